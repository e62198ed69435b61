/*
 * Shows the board background picture in the scene and scales it to a 1200 by 1200 area. setConfig
 * picks one of three images from the board's image map by state and option flag, and reloads only
 * when either value changed. reset clears the picture and stores state 20, which differs from the
 * 8 and 10 that CheckersBoard passes, so the next setConfig call always reloads.
 */
package lanrivik;

import java.awt.Image;

import scenario.scenegraph.SGImage;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class BoardImage extends TransformGroup
{
  private int state;
  private boolean hasOption;
  private CheckersBoard board;
    
  private SGImage image;
  private SGTransform.Scale scale;
  
  public BoardImage(CheckersBoard board)
  {
    super(false);
    this.board = board;
  };
  
  @Override
  protected final SGNode createContent()
  {
    image = new SGImage();
    scale = SGTransform.createScale(1.0, 1.0, image);
    return scale;
  };
  
  private void setImage(Image image)
  {
    this.image.setImage(image);
    if ((image = this.image.getImage()) != null)
    {
      int width = image.getWidth(null), height = image.getHeight(null);
      // The factors stretch any image to 1200 units, so a 600 by 600 picture gets 2.0 on both
      // axes; a zero size leaves the previous scale untouched.
      if (width != 0 && height != 0) scale.setScale((double)1200 / (double)width, (double)1200 / (double)height);
    };
  };
  
  public final void setConfig(int state, boolean hasOption)
  {
    if (this.state != state || this.hasOption != hasOption)
    {
      this.state = state;
      this.hasOption = hasOption;
      if (state == 10) setImage((Image)board.images.get(Keys.LARGE_BOARD_IMAGE));
      else
      {
        if (hasOption) setImage((Image)board.images.get(Keys.ALTERNATE_BOARD_IMAGE));
        else setImage((Image)board.images.get(Keys.BOARD_IMAGE));
      };
    };
  };
  
  /**
   * Reset the board background.
   */
  public final void reset()
  {
    setImage(null);
    state = 20;
  };
};
