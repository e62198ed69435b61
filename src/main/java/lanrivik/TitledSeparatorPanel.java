package lanrivik;

import org.jdesktop.swingx.JXTitledSeparator;

/** 
 * Pannello che aggiunge un separatore titolato ai componenti di base.
 */
public final class TitledSeparatorPanel extends RankLegendPanel {

  /** Initializes components. */
  @Override
  protected final void buildContent() {
    // The base components are added first, so the separator comes after them.
    super.buildContent();
    add(new JXTitledSeparator(Keys.EMPTY), Keys.SEPARATOR_CONSTRAINTS);
  }

}
