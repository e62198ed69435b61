package lanrivik;

/**
 * Etichetta il cui testo dipende dalla posizione.
 */
public final class TabTitledPanel extends LabelBase {
    
  /** {@inheritDoc} */
  protected final String getLabel(int pos) {
    // Position 0 gets the first title; every other position gets the second.
    return (pos == 0 ? Keys.TAB_TITLE_FIRST : Keys.TAB_TITLE_SECOND);
  }

  /** @param pos la posizione del tab */
  public TabTitledPanel(int pos) {
    super(pos);
    label.setIconTextGap(6);
  }
    
}
