package lanrivik;

import java.awt.Color;

import scenario.animation.Composer;
import scenario.scenegraph.SGNode;

/**
 * A domino piece of the scene graph.
 */
public final class DominoPiece extends TransformGroup {

	int pieceNum;

	boolean hidden = false;

	double rotation;

	private double size;

	private DominoTileNode view;

	/** Half the diagonal of a 1200 by 2400 rectangle. */
	static final double ORBIT_RADIUS = (1200*Math.sqrt(5))/2;

	/** Horizontal offset of 150 units at -45 degrees. */
	static float offsetX = (float) (150 * Math.sin(-Math.PI / 4));

	/** Vertical offset of 150 units at -45 degrees. */
	static float offsetY = (float) (150 * Math.cos(-Math.PI / 4));

	/** Light color of the pieces. */
	static Color lightColor = new Color(255, 250, 240);

	/** Medium color of the pieces. */
	static Color mediumColor = new Color(220, 215, 210);

	/** Dark color of the pieces. */
	static Color darkColor = new Color(190, 185, 170);

	static {
		// Runs once when the class is loaded. It registers PlacementComposer for Placement values
		// in the animation framework.
		Composer.register(Placement.class, PlacementComposer.class);
	}

	public DominoPiece(int pieceNum) {
		this.pieceNum = pieceNum;
	}

	protected SGNode createContent() {
		view = new DominoTileNode(this);
		return view;
	}

	public int getPieceNum() {
		return pieceNum;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * The setters redraw the tile only when the value actually changes.
	 */
	public void setHidden(boolean hidden) {
		if (this.hidden != hidden) {
			this.hidden = hidden;
			view.refresh();
		}
	}

	public void setSize(double size) {
		if (this.size != size) {
			this.size = size;
			// Size is in thousandths of the scale. For example, 1000 gives scale 1.0 and 500 gives
			// 0.5.
			setScale(size/1000);
			view.refresh();
		}
	}

	public double getSize() {
		return size;
	}

	@Override
	public void setRotation(double rotation) {
		if (this.rotation != rotation) {
			this.rotation = rotation;
			view.refresh();
		}
	}

	public double getRotation() {
		return rotation;
	}

	/**
	 * A Placement carries the size in z and the rotation in angle.
	 */
	public void setPosition(Placement position) {
		translateTo(position.getX(), position.getY());
		setRotation(position.getAngle());
		setSize(position.getZ());
	}

	public Placement getPosition() {
		return new Placement(getX(), getY(), getSize(), getRotation());
	}

	/**
	 * Returns the quarter (0 to 3) of the full turn
	 * in which the given angle lies.
	 */
	static int getQuadrant(double angle) {
		// Exactly 2π is not reduced and falls in quadrant 3. For example, -π/4 becomes 7π/4, which
		// is quadrant 3, and 3π/4 is quadrant 1.
		double normalized = angle;
		while (normalized > 2 * Math.PI) {
			normalized -= 2 * Math.PI;
		}
		while (normalized < 0.0) {
			normalized += 2 * Math.PI;
		}
		if (normalized < Math.PI / 2) {
			return 0;
		}
		if (normalized < Math.PI) {
			return 1;
		}
		if (normalized < 3 * Math.PI / 2) {
			return 2;
		}
		return 3;
	}
}
