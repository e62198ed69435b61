package lanrivik;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

/**
 * A custom leaf painting a vertical strip of small tile images, one per piece
 * counted by the backing {@link PieceView}.
 * <p>
 * The strip grows upwards or downwards depending on the model's
 * {@code finishIndex}.
 * </p>
 */
final class TileStripLeaf extends SGLeaf {

    private PieceView model;

	TileStripLeaf(PieceView model) {
        this.model = model;
    }

    /**
     * Paints one tile image per piece of the associated model.
     *
     * @param d graphics context supplied by the scenegraph
     */
    @Override
    public final void paint(Graphics2D d) {
        d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // A finishIndex of 0 stacks UP tiles upwards from the bottom edge at 129.33. Any other
        // value stacks DOWN tiles downwards from the top edge at -129.33.
        if (model.finishIndex == 0) {
            double y = 129.33333333333331;
            for (int i = 0; i < model.pieceNum; i++) {
                d.drawImage((Image) model.board.imageCache.get(Keys.TILE_IMAGE_UP),
                        -25,
                        (int) (y - 17.0) + 1,
                        51,
                        16,
                        null);
                y -= 17.0;
            }
            return;
        }

        double y = -129.33333333333331;
        for (int i = 0; i < model.pieceNum; i++) {
            d.drawImage((Image) model.board.imageCache.get(Keys.TILE_IMAGE_DOWN),
                    -25, (int) y,
                    51,
                    16, null);
            y += 17.0;
        }

    }

    /**
     * Returns the painting bounds of the tile strip in scenegraph space.
     *
     * @param trn optional transform applied to the geometry
     * @return the bounding rectangle covering the full strip
     */
    @Override
    public final Rectangle2D getBounds(AffineTransform trn) {
        Rectangle2D rv;
        // These bounds are fixed and do not depend on pieceNum. They span x -29.83 to 29.83, which
        // covers the 51-wide tiles at x -25, and y -129.33 to 129.33.
        rv = new Rectangle2D.Double(
                -29.833333333333332,
                -129.33333333333331,
                59.666666666666664,
                258.66666666666663);
        // With a null or identity transform, the untransformed rectangle is returned as is.
        if (trn != null && !trn.isIdentity()) {
            Shape s = trn.createTransformedShape(rv);
            rv = s.getBounds2D();
        }
        return rv;
    }

    /**
     * Triggers a repaint of this scenegraph node, typically after the backing
     * {@link PieceView} model updates.
     */
    public final void requestRepaint() {
        super.repaint(false);
    }

}
