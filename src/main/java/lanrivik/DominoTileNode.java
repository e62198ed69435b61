/*
 * Paints one domino tile as a scene-graph leaf. It works in a local frame where the tile body
 * spans -500..500 by -1000..1000 around the origin and is turned by the piece's rotation. paint
 * first builds one outline from the rotated tile, a copy shifted by (100, 100) and quads joining
 * their corners, so the tile looks like a solid block. It then fills a faint drop shadow, three
 * gradient layers and a black edge. Unless the piece is hidden, it adds the centre separator, the
 * pips of both halves through drawPips and drawPip, and a gold centre stud.
 */
package lanrivik;

import base.game.domino.DomStateMachine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.jdesktop.swingx.color.ColorUtil;

import scenario.scenegraph.SGLeaf;

final class DominoTileNode extends SGLeaf {
	
	/**
	 * Piece whose rotation, hidden flag and pieceNum are read on every paint, so changes to it
	 * show on the next repaint.
	 */
	private DominoPiece state;

	DominoTileNode(DominoPiece state) {
		this.state = state;
	}

	@Override
	public final void paint(final Graphics2D g) {
		// Centres of the four corner arcs: the tile's arc width of 300 gives a corner radius of
		// 150, so -500 + 150 = -350 and -1000 + 150 = -850.
		final Point2D[] p = new Point2D[] {
				new Point2D.Double(-350, -850),
				new Point2D.Double(350, -850),
				new Point2D.Double(350, 850),
				new Point2D.Double(-350, 850) };

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Transforms
		final AffineTransform origTransform = g.getTransform();
		// Shadow copy: rotated first, then shifted by (100, 100) in screen-aligned axes, so the
		// shift direction stays the same whatever the rotation.
		final AffineTransform shadowTransform = AffineTransform
				.getTranslateInstance(100, 100);
		shadowTransform.concatenate(AffineTransform
				.getRotateInstance(state.rotation));
		final AffineTransform transform = AffineTransform
				.getRotateInstance(state.rotation);
		final int rotationFactor = DominoPiece.getQuadrant(state.rotation - Math.PI / 4);

		// Tile shape
		final RoundRectangle2D.Double shape0 = new RoundRectangle2D.Double(-500,
				-1000, 1000, 2000, 300, 300);
		// Shadow shape
		final Shape transformedShadowShape = shadowTransform
				.createTransformedShape(shape0);
		final Shape transformedTileShape = transform
				.createTransformedShape(shape0);
		final Area shape = new Area(transformedShadowShape);
		shape.add(new Area(transformedTileShape));

		// Add the edges joining the tile and its shadow
		for (int i = 0; i < 4; i++) {
			final Point2D.Float point1 = new Point2D.Float();
			shadowTransform.transform(p[i], point1);
			final Point2D.Float point2 = new Point2D.Float();
			transform.transform(p[i], point2);

			float offsetX = 0;
			float offsetY = 0;

			// Each branch sets a non-zero offset only for some quadrants. With both offsets zero
			// the path collapses to a line segment and adds no area, so those corners contribute
			// nothing.
			if (i == 0) {
				if (rotationFactor == 0 || rotationFactor == 2) {
					offsetX = DominoPiece.offsetY;
					offsetY = DominoPiece.offsetX;
				}
			} else if (i == 1) {
				if (rotationFactor == 1 || rotationFactor == 3) {
					offsetX = -DominoPiece.offsetX;
					offsetY = -DominoPiece.offsetY;
				}
			} else if (i == 2) {
				if (rotationFactor == 0 || rotationFactor == 2) {
					offsetX = -DominoPiece.offsetY;
					offsetY = -DominoPiece.offsetX;
				}
			} else if (rotationFactor == 1 || rotationFactor == 3) {
				offsetX = DominoPiece.offsetX;
				offsetY = DominoPiece.offsetY;
			}

			// Quad with one side across the shadow corner and the other across the tile corner,
			// each widened by plus and minus the offset.
			final GeneralPath gp = new GeneralPath();
			gp.moveTo(point1.x + offsetX, point1.y + offsetY);
			gp.lineTo(point1.x - offsetX, point1.y - offsetY);
			gp.lineTo(point2.x - offsetX, point2.y - offsetY);
			gp.lineTo(point2.x + offsetX, point2.y + offsetY);
			gp.closePath();
			shape.add(new Area(gp));
		}

		final Paint origPaint = g.getPaint();

		// Draw shadow and tile body
		final AffineTransform shadowOffset = AffineTransform.getTranslateInstance(100, 100);
		// Alpha 50 of 255 gives a faint shadow. The whole solid outline is shifted by another
		// (100, 100), so the shadow sits past the shifted copy.
		g.setColor(new Color(0, 0, 0, 50));
		g.fill(shadowOffset.createTransformedShape(shape));
		final float scaledOrbitRadius = (float) (Math.sqrt(2) / 2 * DominoPiece.ORBIT_RADIUS) / 2;
		// Gradient points are in unrotated coordinates, so the body shades top to bottom on screen
		// whatever the tile's rotation.
		g.setPaint(new GradientPaint(0, -1000, DominoPiece.darkColor, 0, 1000,
				ColorUtil.setBrightness(DominoPiece.darkColor, 0.65f)));
		g.fill(shape);
		g.setPaint(new GradientPaint(0, -scaledOrbitRadius,
				DominoPiece.mediumColor, 0, scaledOrbitRadius, ColorUtil
						.setBrightness(DominoPiece.mediumColor, 0.75f)));
		// Face layer covers only the rotated tile, leaving the shifted copy and joining quads in
		// the darker body colour as the block's side.
		g.fill(transform.createTransformedShape(new RoundRectangle2D.Float(-500,
				-1000, 1000, 2000, 300, 300)));
		g.setPaint(new GradientPaint(-scaledOrbitRadius, -scaledOrbitRadius,
				ColorUtil.setBrightness(DominoPiece.lightColor, 1),
				scaledOrbitRadius, scaledOrbitRadius, ColorUtil
						.setBrightness(DominoPiece.lightColor, 0.85f)));
		g.fill(transform.createTransformedShape(new RoundRectangle2D.Float(-460,
				-960, 920, 1920, 300, 300)));

		g.setPaint(origPaint);

		// Draw outer edge
		g.setStroke(new BasicStroke(15));
		g.setColor(Color.BLACK);
		g.draw(shape);

		g.rotate(state.rotation);

		// Draw separators
		if (!state.hidden) {
			// Quadrant after turning forward by a quarter of PI. It picks whether the white line
			// sits below the dark bar at y 15 (quadrants 0 and 3) or above it at y -45.
			final int separatorFactor = DominoPiece.getQuadrant(state.rotation + Math.PI / 4);
			g.setColor(DominoPiece.darkColor);
			g.fillRoundRect(-740 / 2, -30 / 2, 740, 30, 15, 15);
			if (separatorFactor == 0 || separatorFactor == 3) {
				g.setColor(Color.WHITE);
				g.fillRoundRect(-740 / 2, +30 / 2, 740, 30, 15, 15);
			} else {
				g.setColor(Color.WHITE);
				g.fillRoundRect(-740 / 2, -50 / 2 - 20, 740, 30, 15, 15);
			}
			// Pips get the rotation passed in explicitly, so the graphics rotation is undone
			// first.
			g.setTransform(origTransform);

			// Draw pips
			final int[] values = DomStateMachine.numToPiece(state.pieceNum);
			drawPips(g, transform, -500, values[0]);
			drawPips(g, transform, 500, values[1]);

			Color centralBlobColor = new Color(203, 172, 0);
			Color centralLightBlobColor = new Color(255, 229, 82);
			g.setPaint(new GradientPaint(-55, -55, centralBlobColor,
					55, 55, ColorUtil.setBrightness(centralBlobColor,
							0.6f)));
			g.fillArc(-70, -70, 140, 140, 0, 360);
			g.setPaint(new GradientPaint(-30 * 2, -30 * 2,
					centralLightBlobColor, 0, 0, centralBlobColor));
			g.fillArc(-50, -50, 70, 70, 0, 360);
			g.setPaint(origPaint);

			g.setStroke(new BasicStroke(5 * 2));
			g.setColor(ColorUtil.setBrightness(centralBlobColor, 0.5f));
			g.drawArc(-70, -70, 140, 140, 0, 360);
		}
	}

	/**
	 * Lays out 1 to 6 pips on a grid 250 apart around (0, offset); any other value, 0 included,
	 * draws nothing. Example: 3 gives the two diagonal corners plus the centre.
	 */
	private static void drawPips(final Graphics2D g,
			final AffineTransform transform, final int offset, final int pips) {
		switch (pips) {
			case 2:
				drawPip(g, transform, -250, offset - 250);
				drawPip(g, transform, 250, offset + 250);
				break;
			case 1:
				drawPip(g, transform, 0, offset);
				break;
			case 3:
				drawPip(g, transform, -250, offset - 250);
				drawPip(g, transform, 250, offset + 250);
				drawPip(g, transform, 0, offset);
				break;
			case 4:
				drawPip(g, transform, -250, offset - 250);
				drawPip(g, transform, 250, offset + 250);
				drawPip(g, transform, -250, offset + 250);
				drawPip(g, transform, 250, offset - 250);
				break;
			case 5:
				drawPip(g, transform, -250, offset - 250);
				drawPip(g, transform, 250, offset + 250);
				drawPip(g, transform, -250, offset + 250);
				drawPip(g, transform, 250, offset - 250);
				drawPip(g, transform, 0, offset);
				break;
			case 6:
				drawPip(g, transform, -250, offset - 250);
				drawPip(g, transform, 250, offset + 250);
				drawPip(g, transform, -250, offset + 250);
				drawPip(g, transform, 250, offset - 250);
				drawPip(g, transform, -250, offset);
				drawPip(g, transform, 250, offset);
				break;
		}
	}

	/**
	 * (x, y) is in tile coordinates. deltaTransform applies only the rotation, which is enough
	 * because the tile turns about the origin. The method draws a 200-wide black disc, then a
	 * 160-wide grey-to-white highlight.
	 */
	private static void drawPip(final Graphics2D g,
			final AffineTransform transform, final int x, final int y) {
		final Point2D.Float point = new Point2D.Float(x, y);
		transform.deltaTransform(point, point);
		int pipWidth = 200;
		int pipHeight = pipWidth;
		g.setColor(Color.BLACK);
		g.fillArc((int) point.getX() - pipWidth / 2, (int) point.getY()
				- pipHeight / 2, pipWidth, pipHeight, 0, 360);

		final Paint origColor = g.getPaint();
		final int glowSize = 40;
		// Gradient runs from the pip centre toward the lower right, ending 60 units right and
		// below it (100 - 40 on each axis).
		g.setPaint(new GradientPaint((float) point.getX(), (float) point
				.getY(), new Color(100, 100, 100), (float) point.getX()
				+ pipWidth / 2 - glowSize, (float) point.getY() + pipHeight / 2
				- glowSize, new Color(255, 255, 255)));
		pipWidth -= glowSize;
		pipHeight = pipWidth;
		final Area area1 = new Area(new Arc2D.Float((float) point.getX()
				- pipWidth / 2, (float) point.getY() - pipHeight / 2, pipWidth,
				pipHeight, 0, 360, Arc2D.OPEN));
		// Same circle shifted up-left; subtracting it leaves a crescent highlight
		final Area area2 = new Area(new Arc2D.Float((float) point.getX()
				- pipWidth / 2 - 30, (float) point.getY() - pipHeight
				/ 2 - 30, pipWidth, pipHeight, 0, 360, Arc2D.OPEN));
		area1.subtract(area2);
		g.fill(area1);
		g.setPaint(origColor);
	}

	/**
	 * Uses a 1400 by 2400 rectangle, 200 past the 1000 by 2000 tile on every side, the same as the
	 * two 100-unit shifts of shadow copy and drop shadow. The rectangle is rotated, then mapped by
	 * the given transform unless that is null or identity.
	 */
	public final Rectangle2D getBounds(final AffineTransform transform) {
		final AffineTransform rotateTransform = AffineTransform
				.getRotateInstance(state.rotation);
		final Shape shape = rotateTransform
				.createTransformedShape(new Rectangle2D.Double(
						-700, -1200, 1400, 2400));
		return (transform != null && !transform.isIdentity()) ? transform.createTransformedShape(shape).getBounds2D() : shape.getBounds2D();
	}

	public final void refresh() {
		this.repaint(true);
	}
}
