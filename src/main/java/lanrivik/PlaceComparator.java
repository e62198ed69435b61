package lanrivik;

import java.util.Comparator;

/**
 * Comparator used to sort {@link PieceNode} instances according to their
 * places.
 */
public final class PlaceComparator implements Comparator {

    public PlaceComparator() {

    }

    /**
     * Compares two piece nodes based on their assigned place, breaking ties
     * using hash codes.
     */
	@Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be PieceNode instances, or the cast throws ClassCastException.
        PieceNode p1 = (PieceNode) o1;
        PieceNode p2 = (PieceNode) o2;
        if (p1.getPlace() < p2.getPlace()) {
            return -1;
        }
        if (p1.getPlace() > p2.getPlace()) {
            return 1;
        }
        // Hash codes break ties, so two distinct nodes on the same place seldom compare as 0.
        return new Integer(p1.hashCode()).compareTo(p2.hashCode()); // if
                                                                    // place are
                                                                    // equals
    }

}
