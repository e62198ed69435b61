package lanrivik;

import java.util.Comparator;

/**
 * Orders nodes for painting from top-left to bottom-right.
 */
final class ZOrderComparator implements Comparator {
    ZOrderComparator() {
    }
    
    /**
     * Compares along whichever axis separates the two nodes more. Sorted ascending, nodes further
     * right or lower come later and are added after the others.
     */
    public final int compare(Object o1, Object o2) {
        TransformGroup dp1 = (TransformGroup) o1,
                dp2 = (TransformGroup) o2;
        
        int xOrder = dp1.getX() > dp2.getX() ? 1 : -1;
        int yOrder = dp1.getY() > dp2.getY() ? 1 : -1;
        
        // Compare along the axis on which the nodes are farther apart
        if (Math.abs(dp1.getX() - dp2.getX()) > Math.abs(dp1.getY() - dp2.getY())) {
            if (xOrder == 1) {
                return 1;
            }
            return -1;
        }
        if (yOrder == 1) {
            return 1;
        }
        return -1;
    }
}
