/*
 * Shows one checkers piece as an image with a drop shadow, rendered through a cache under a scale
 * transform and an opacity composite that createContent assembles. setValue picks the image from
 * the owning board's image map by piece color and king flag. setImage, setSize and setShadowShift
 * all end in updateSize, which scales the image to the requested width and height, sizes the
 * shadow offset and anchors the node at its center. Cell and value are stored for the board to
 * read back.
 */
package lanrivik;

import base.game.checkers.CheckEngine;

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

public final class PieceView2 extends TransformGroup {

	private SGTransform.Scale scale;
	private SGImage image;
	private SGComposite composite;
	private DropShadow shadow;
	private CheckersBoard owner;
	private byte pieceValue;
	private int cell;
	private double width;
	private double height;
	private double shadowShift;

	public PieceView2(CheckersBoard o) {
		super(false);
		owner = o;
		setShadowShift(0.03);
	}

	@Override
	protected final SGNode createContent() {
		image = new SGImage();
		SGEffect effect = new SGEffect();
		shadow = new DropShadow();
		shadow.setOffsetX(5);
		shadow.setOffsetY(5);
		shadow.setRadius(5f);
		shadow.setColor(new Color(0, 0, 0, 200));
		effect.setEffect(shadow);
		effect.setChild(image);
		scale = SGTransform.createScale(1.0, 1.0, SGRenderCache.createCache(effect));
		composite = new SGComposite(1.0f, scale);
		image.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		return composite;
	}

	private void setImage(Image img) {
		image.setImage(img);
		updateSize(width, height);
	}

	/**
	 * The requested size is stored even with no image yet, so a later setImage rescales to it; a
	 * zero image dimension skips scaling to avoid dividing by zero.
	 */
	public final void updateSize(double w, double h) {
		this.width = w;
		this.height = h;
		Image img = image.getImage();
		if (img != null) {
			int imageW = img.getWidth(null);
			int imageH = img.getHeight(null);
			if (imageW != 0 && imageH != 0) {
				scale.setScale(w / imageW, h / imageH);
			}
			// shadow offset is a fraction of the image size
			int shx = (int) (imageW * shadowShift);
			int shy = (int) (imageH * shadowShift);
			if (shx != shadow.getOffsetX()) {
				shadow.setOffsetX(shx);
			}
			if (shy != shadow.getOffsetY()) {
				shadow.setOffsetY(shy);
			}
		}
		// e.g. a 60 by 60 piece is anchored at 30, 30.
		setAnchor(w / 2, h / 2);
	}

	public final void setShadowShift(double newShr) {
		if (this.shadowShift != newShr) {
			this.shadowShift = newShr;
			updateSize(width, height);
		}
	}

	public final double getShadowShift() {
		return shadowShift;
	}

	public final void setSize(Dimension2D size) {
		updateSize(size.getWidth(), size.getHeight());
	}

	public final Dimension2D getSize() {
		return new Dimension((int) width, (int) height);
	}

	public final int getCell() {
		return cell;
	}

	public final void setCell(int cell) {
		this.cell = cell;
	}

	public final byte getValue() {
		return pieceValue;
	}

	public final void setValue(byte v) {
		// Value 0 is stored without touching the image or the visibility.
		if (v == 0) {
			pieceValue = v;
			return;
		}
		// The image is reloaded only for a new value, but any nonzero value makes the piece
		// visible.
		if (this.pieceValue != v) {
			String key;
			if (!CheckEngine.Position.isKing(v)) {
				if (CheckEngine.Position.getPieceColor(v) == 0) {
					key = Assets.FIRST_COLOR_PIECE_IMAGE;
				} else {
					key = Assets.SECOND_COLOR_PIECE_IMAGE;
				}
			} else {
				if (CheckEngine.Position.getPieceColor(v) == 0) {
					key = Assets.FIRST_COLOR_KING_IMAGE;
				} else {
					key = Assets.SECOND_COLOR_KING_IMAGE;
				}
			}
			setImage((Image) owner.images.get(key));
			this.pieceValue = v;
		}
		setVisible(true);
	}

	public final void setAlpha(float alpha) {
		composite.setOpacity(alpha);
	}

	public final float getAlpha() {
		return composite.getOpacity();
	}
}
