package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;

import scenario.effect.DropShadow;
import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGEffect;
import scenario.scenegraph.SGImage;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGRenderCache;
import scenario.scenegraph.SGTransform;

/**
 * The checker scene node. This class creates a SGImage to represent it on
 * screen and adds to it a DropShadow effect.
 */
public final class PieceNode extends TransformGroup {

    private SGImage image;
    private SGComposite composite;

    private double height;
    private double width;
    private SGTransform.Scale scale;
    private DropShadow shadow;
    private BackgammonPanel assets;

    /**
     * Stores the logical field this piece occupies.
     */
    private int field;
    /**
     * Slot within the field, used to order pieces sharing the same field.
     */
    private int place;

    /**
     * Creates the checker node bound to the provided {@code assets} cache.
     *
     * @param assets asset provider used to retrieve checker artwork
     */
    public PieceNode(BackgammonPanel assets) {
        super(false);
        this.assets = assets;
    }

    /**
     * @see TransformGroup#createContent()
     */
    @Override
    protected final SGNode createContent() {
        // The node chain runs composite (opacity), then scale, then render cache, then effect
        // (drop shadow), then image. The scale sits outside the cache.
        image = new SGImage();
        SGEffect effect = new SGEffect();
        shadow = new DropShadow();
        effect.setEffect(shadow);

        // The shadow starts offset by 1 on both axes. setShadowOffset always moves both axes
        // together.
        shadow.setOffsetX(1);
        shadow.setOffsetY(1);
        shadow.setRadius(2);
        // This is black at alpha 150 out of 255.
        shadow.setColor(new Color(0, 0, 0, 150));
        effect.setChild(image);
        scale = SGTransform.createScale(1, 1,
                SGRenderCache.createCache(effect));
        // The composite starts fully opaque, at opacity 1.
        composite = new SGComposite(1f, scale);

        image.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        return composite;
    }

    /**
     * Updates the underlying image used to depict the checker.
     *
     * @param img new checker artwork to render
     */
    public final void setImage(Image img) {
        image.setImage(img);
        // This reapplies the stored size so the scale fits the new image's pixel size. Until
        // dimensions are set, width and height are 0, which gives a zero scale.
        applySize(width, height);
    }

    /**
     * Sets the dimensions a checker must use.
     *
     * @param w new width expressed in model units
     * @param h new height expressed in model units
     */
    public final void setDimensions(double w, double h) {
        // An unchanged size skips the work. setImage bypasses this check, so a new image always
        // rescales.
        if (width != w || height != h) {
            applySize(w, h);
        }
    }

    /**
     * Applies the supplied dimensions to the checker scale transform, keeping
     * track of the current width/height.
     *
     * @param w new width expressed in model units
     * @param h new height expressed in model units
     */
    private void applySize(double w, double h) {
        width = w;
        height = h;

        Image img = image.getImage();
        if (img != null) {
            int imgw = img.getWidth(null);
            int imgh = img.getHeight(null);
            // A zero image dimension leaves the previous scale in place instead of producing an
            // infinite factor.
            if (imgw != 0 && imgh != 0) {
                // Example: a 60x60 image sized to 30x30 gets a scale of 0.5 on both axes.
                scale.setScale(w / imgw, h / imgh);
            }
        }
        // The centre is the middle of the requested size, for example (15, 15) for 30x30.
        setAnchor(w / 2, h / 2);
    }

    /**
     * Assigns dimensions using a {@link Dimension2D} instance.
     */
    public final void setSize(Dimension2D d) {
        // d must not be null.
        setDimensions(d.getWidth(), d.getHeight());
    }

    /**
     * Retrieves the node size represented as a {@link Dimension}.
     */
    public final Dimension2D getSize() {
        // Dimensions are truncated to int, so 30.7 becomes 30.
        return new Dimension((int) width, (int) height);
    }

    /**
     * @return the field slot occupied by this piece
     */
    public final int getField() {
        return field;
    }

    /**
     * Stores the field slot represented by this piece.
     */
    public final void setField(int field) {
        this.field = field;
    }

    /**
     * Assigns the slot used to order nodes occupying the same field.
     */
    public final void setPlace(int layoutPlace) {
        this.place = layoutPlace;
    }

    /**
     * @return the slot assigned to the checker
     */
    public final int getPlace() {
        return place;
    }

    private int color;

    /**
     * @return colour identifier used to select the appropriate artwork
     */
    public final int getColor() {
        return color;
    }

    /**
     * Selects the artwork representing this checker based on its colour.
     *
     * @param color identifier mapped to {@code Keys.FIRST_CHECKER_IMAGE} /
     *            {@code Keys.SECOND_CHECKER_IMAGE}
     */
    public final void setColor(int color) {
        this.color = color;
        // Colour 0 selects the first checker image. Any other value selects the second.
        String imageKey = color == 0 ? Keys.FIRST_CHECKER_IMAGE : Keys.SECOND_CHECKER_IMAGE;
        setImage((Image) assets.imageCache.get(imageKey));
        // The node becomes visible only once a colour, and therefore an image, has been assigned.
        setVisible(true);
    }

    /**
     * Updates drop shadow offsets used when rendering the checker.
     *
     * @param shadowOffset pixel distance applied to both axes
     */
    public final void setShadowOffset(int shadowOffset) {
        shadow.setOffsetX(shadowOffset);
        shadow.setOffsetY(shadowOffset);
    }

    /**
     * Sets the opacity that should be applied while rendering the checker.
     *
     * @param alpha value between {@code 0} and {@code 1}
     */
    public final void setAlpha(float alpha) {
        composite.setOpacity(alpha);
    }

    /**
     * @return the currently configured opacity for the piece
     */
    public final float getAlpha() {
        return composite.getOpacity();
    }
}
