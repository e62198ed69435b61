/*
 * Transform group for a text banner: the leaf it creates reads this banner's text, size and font
 * when it paints. setText stores new text and repaints the owning board.
 */
package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class TextBanner2 extends TransformGroup {
  String  text = Assets.defaultText;
  int width = 300, height = 100;
Font font = new Font("Dialog", Font.BOLD, 24);
private ParchisBoard canvas;

  public TextBanner2(ParchisBoard c) {
    super(false);
this.canvas = c;
// Anchors at the center of the default 300x100 box, which is (150, 50).
setAnchor(width/2, height/2);
  }
private SGNode node;
protected final SGNode createContent() { double aa=1.0;
    SGTransform.createScale(aa,aa,node);
    // The leaf keeps a reference to this banner, so later changes to these fields reach the
    // drawing.
    node =new BannerLeaf2(this);
    return node;
}

public final double getWidth() { return 0; }
public final double getHeight() { return 0; }

public final void setText(String s) { this.text = s; this.canvas.repaint(); }
}
