/*
 * Gives index 0 the first-row label and every other index, negatives included, the other-row
 * label; flags pass unchanged to LabelBase.
 */
package lanrivik;

public final class NamedRowPanel extends LabelBase {
    
    public NamedRowPanel(int flags) {
        super(flags);
    }
    
    @Override
    protected String getLabel(int index) {
        String label;
        
        if (index == 0)
            label = Keys.FIRST_ROW_LABEL;
        else
            label = Keys.OTHER_ROW_LABEL;
        
        return label;
    }
    
}
