/*
 * Places the node from createContent inside a fixed chain of scene-graph transforms so it can be
 * anchored, scaled, sheared, rotated and moved as one unit. The constructor nests anchor, scale,
 * shear and rotation around the content, optionally behind a render cache, under an outer
 * translation that is the group's only direct child. Each setter changes one link of that chain
 * and skips the call when the value is already set.
 */
package lanrivik;

import java.awt.geom.Point2D;

import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGRenderCache;
import scenario.scenegraph.SGTransform;

public abstract class TransformGroup extends SGGroup {

	/**
	 * This runs during field initialization, before any subclass constructor body, so
	 * createContent must not rely on subclass instance fields.
	 */
	private SGNode content = createContent();
	private SGTransform.Scale scaling;
	private SGTransform.Rotate rotation;
	private SGTransform.Shear shear;
	private SGTransform.Translate anchor;
	protected SGTransform.Translate translation;
	private SGRenderCache renderCache;

	public TransformGroup() {
		this(true);
	}

	public TransformGroup(boolean useCache) {
		// The anchor shift is applied to the content first, so scale, shear and rotation pivot
		// around the anchor point; the outer translation then places that point at the group's
		// location.
		anchor = SGTransform.createTranslation(0, 0, content);
		scaling = SGTransform.createScale(1.0, 1.0, anchor);
		shear = SGTransform.createShear(0.0, 0.0, scaling);
		rotation = SGTransform.createRotation(0.0, shear);
		if (useCache) {
			renderCache = new SGRenderCache();
			renderCache.setChild(rotation);
			translation = SGTransform.createTranslation(0, 0, renderCache);
		} else {
			translation = SGTransform.createTranslation(0, 0, rotation);
		}
		add(translation);
	}

	protected abstract SGNode createContent();

	/**
	 * A general scaling setter.
	 */
	public void setScale(double value) {
		if (scaling.getScaleX() != value || scaling.getScaleY() != value) {
			scaling.setScale(value, value);
		}
	}

	/**
	 * A general scaling getter. Only returns the X scale.
	 */
	public double getScale() {
		return scaling.getScaleX();
	}

	public double getScaleX() {
		return scaling.getScaleX();
	}

	public double getScaleY() {
		return scaling.getScaleY();
	}

	public final void translateTo(double x, double y) {
		if (translation.getTranslateX() != x || translation.getTranslateY() != y) {
			translation.setTranslation(x, y);
		}
	}

	public void setLocation(Point2D p) {
		translateTo(p.getX(), p.getY());
	}

	public Point2D getLocation() {
		return new Point2D.Double(translation.getTranslateX(), translation.getTranslateY());
	}

	public void setX(double x) {
		if (translation.getTranslateX() != x) {
			translation.setTranslateX(x);
		}
	}

	public void setY(double y) {
		if (translation.getTranslateY() != y) {
			translation.setTranslateY(y);
		}
	}

	public double getX() {
		return translation.getTranslateX();
	}

	public double getY() {
		return translation.getTranslateY();
	}

	public final void setAnchor(double dx, double dy) {
		// Stored negated: setAnchor(10, 5) shifts the content by (-10, -5), putting content point
		// (10, 5) at the pivot, and the getters negate it back.
		if (anchor.getTranslateX() != -dx || anchor.getTranslateY() != -dy) {
			// the anchor is stored as a negated translation of the content
			anchor.setTranslation(-dx, -dy);
		}
	}

	public double getAnchorX() {
		return -anchor.getTranslateX();
	}

	public double getAnchorY() {
		return -anchor.getTranslateY();
	}

	public void setRotation(double rot) {
		if (rotation.getRotation() != rot) {
			rotation.setRotation(rot);
		}
	}

	public double getRotation() {
		return rotation.getRotation();
	}

}
