/*
 * Draws a pulsing highlight image on one board cell, built as a composite for opacity over a clip
 * over a scale over the image. place computes the cell centre from the board's scene geometry,
 * sizes the image to 1.28 cells, clips the overhang along board edges and starts a fade. The board
 * calls stopAnimation before removing a marker.
 */
package lanrivik;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import scenario.animation.Animation;
import scenario.animation.Clip;
import scenario.scenegraph.SGClip;
import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGImage;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * Marker highlighting a cell the selected piece may move to.
 */
public final class Marker extends TransformGroup
{
  private double width;
  
  private double height;
  
  private SGImage image;
  
  private SGTransform.Scale scale;
  
  private SGComposite composite;
  
  private SGClip clip;
  
  private Animation animation;
  
  private CheckersBoard board;
  
  public Marker(CheckersBoard board)
  {
    super(false);
    this.board = board;
  };
  
  protected final SGNode createContent()
  {
    image = new SGImage();
    scale = SGTransform.createScale(1.0, 1.0, image);
    clip = new SGClip();
    clip.setChild(scale);
    composite = new SGComposite(1.0f, clip);
    image.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    return composite;
  };
  
  private void setImage(Image image)
  {
    this.image.setImage(image);
    // The stored size is reapplied because the scale factors depend on the new image's pixel size.
    setSize(width, height);
  };
  
  private void setSize(double width, double height)
  {
    this.width = width;
    this.height = height;
    Image picture;
    if ((picture = this.image.getImage()) != null)
    {
      int imageWidth = picture.getWidth(null), imageHeight = picture.getHeight(null);
      if (imageWidth != 0 && imageHeight != 0) scale.setScale(this.width / (double)imageWidth, this.height / (double)imageHeight);
    };
    setAnchor(this.width / 2, this.height / 2);
  };
  
  public final void stopAnimation()
  {
    if (animation != null) { animation.stop(); animation = null; };
  };

  /**
   * Places this marker in the specified destination.
   */
  public final void place(int side, int location, boolean alternate)
  {
    double offset = (1200 - board.boardSize()) / 2.0;
    double size = board.boardSize() / side;
    int x, y;
    // Locations are row-major with row 0 at the bottom of the board: on side 8, location 9 is
    // column 1, drawn in row 6 counted from the top.
    x = location % side;
    y = side - 1 - location / side;
    translateTo(offset + x * size + (size / 2), offset + y * size + (size / 2));
    setImage((alternate)?(Image)board.images.get(Keys.ALTERNATE_MARKER_IMAGE):(Image)board.images.get(Keys.MARKER_IMAGE));
    double cellSize = size;
    // The marker overhangs its cell: a 127.5-unit cell gets a 163.2-unit marker.
    size = 1.28 * size;
    setSize(size, size);
    
    /* Shape clip to display marker. */
    double clipX, clipY, clipWidth, clipHeight;
    // Each overhang is widened by 1.18 on an 8-cell side, or 1.3 on other sides, and trimmed from
    // the marker's outer sides on edge rows and columns; for 163.2 on 127.5 that is 17.85 * 1.18,
    // about 21.06.
    double edge = (size - cellSize) / 2 * ((side == 8)?1.18:1.3); clipX = clipY = 0.0; clipWidth = clipHeight = size;
    if (y == 0) { clipY += edge; clipHeight -= edge; }
    else if (y == side - 1) clipHeight -= edge;
    if (x == 0) { clipX += edge; clipWidth -= edge; }
    else if (x == side - 1) clipWidth -= edge;
    this.clip.setShape(new Rectangle2D.Double(clipX, clipY, clipWidth, clipHeight));

    /* Start animation. */
    stopAnimation();
    // The marker's ALPHA_PROPERTY is animated from 0 to 0.5 over 500 ms until stopAnimation ends
    // it.
    animation = Clip.create(500, -1.0f, this, Keys.ALPHA_PROPERTY, new Float[] { new Float(0.0f), new Float(0.5f) });
    animation.start();
  };
  
  public final float getAlpha()
  {
    return composite.getOpacity();
  };
  
  /**
   * Set alpha.
   */
  public final void setAlpha(float opacity)
  {
    composite.setOpacity(opacity);
  };
};
