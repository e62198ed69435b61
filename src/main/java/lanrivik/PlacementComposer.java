package lanrivik;

import scenario.animation.Composer;

/**
 * A simple composer for placements, which decomposes a Placement into four
 * independent components: x, y, z and angle.
 * 
 */
public class PlacementComposer extends Composer {

    /**
     * Create the composer.
     */
    public PlacementComposer() {
        // The 4 passed to the superclass is the component count; compose and decompose use exactly
        // indices 0 to 3, in the order x, y, z, angle.
        super(4);
    }

    /**
     * Compose an object from the individual components.
     * 
     * @param comp
     *            the components (must be an array of 4 values)
     * @return the composed object which is a Placement
     */
    public Object compose(double[] comp) {
        // Components map to constructor order (x, y, z, angle), so an angle component outside
        // -PI..PI comes back wrapped into that range.
        return new Placement(comp[0], comp[1], comp[2], comp[3]);
    }

    /**
     * Decompose a placement into its components.
     * 
     * @param object
     *            the object to decompose (must be a Placement).
     * @param result
     *            the components array to fill (must have 4 elements).
     * @return the result components
     */
    public double[] decompose(Object object, double[] result) {
        // Anything but a Placement throws ClassCastException; result is filled in place and
        // returned, not a new array.
        Placement val = (Placement) object;
        result[0] = val.getX();
        result[1] = val.getY();
        result[2] = val.getZ();
        result[3] = val.getAngle();
        return result;
    }
}
