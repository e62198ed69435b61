/*
 * Returns one label for option id 0 and a shared label for every other id.
 */
package lanrivik;

public final class OptionLabelProvider extends LabelBase {
protected final String getLabel(int id) { if (id == 0) return Assets.firstOptionLabel; return Assets.otherOptionLabel; }

  public OptionLabelProvider(int n) {
    super(n);
  }
}
