/*
 * Value object for a position (x, y), a z value and an angle. Only the four-argument constructor,
 * used by PlacementComposer, normalises the angle, and equals compares all four fields exactly.
 */
package lanrivik;

/**
 * Placement in 2D space.
 * Uses (x,y) for position, angle in radians for orientation and an extra z value.
 * 
 */
public class Placement {
    private double x, y, angle, z;

    public Placement() {
    }
    

    public Placement(double x, double y, double z, double angle) {
        this.x = x;
        this.y = y;
        /* Normalize angle to the -PI..PI interval */
        while (angle < -Math.PI) {
        	angle += (2.0 * Math.PI);
        }
        while (angle >= Math.PI) {
        	angle -= (2.0 * Math.PI);
        }
        this.angle = angle; 
        this.z = z;
    }
    
    /**
     * Copies the fields as stored, with no renormalisation.
     */
    public Placement(Placement placement)
    {
    	this.x = placement.x;
    	this.y = placement.y;
    	this.angle = placement.angle;
    	this.z = placement.z;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }
    
    public final void setX(double val) {
    	x = val;
    }

    public final double getAngle() {
        return angle;
    }
    
    public final double getZ() {
        return z;
    }
    
    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof Placement)) {
    		return false;
    	}
    	Placement p = (Placement)o;
    	if ( p.x != x || p.y != y || p.angle != this.angle || p.z != z ) {
    		return false;
    	}
    	return true;
    }
}
