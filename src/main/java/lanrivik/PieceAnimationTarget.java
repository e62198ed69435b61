/*
 * Holds a piece's final state and writes all of it onto the piece when the animation it is
 * attached to ends, so the piece settles exactly there. CheckersBoard uses it for fade-outs, which
 * end invisible with value 0, for fades of captured pieces and for capture moves.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

public final class PieceAnimationTarget extends TimingTargetAdapter
{
  private PieceView2 piece;
  private double x, y;
  private float alpha;
  private double scale;
  private boolean visible;
  private double shadowShift;
  private byte value;
  
  public PieceAnimationTarget(PieceView2 piece, double x, double y, double scale, float alpha, boolean visible, double shadowShift, byte value)
  {
    this.piece = piece;
    this.x = x;
    this.y = y;
    this.alpha = alpha;
    this.scale = scale;
    this.visible = visible;
    this.shadowShift = shadowShift;
    this.value = value;
  };
  
  @Override
  public final void end()
  {
    piece.setX(x);
    piece.setY(y);
    piece.setAlpha(alpha);
    piece.setVisible(visible);
    piece.setScale(scale);
    piece.setShadowShift(shadowShift);
    piece.setValue(value);
  };
}
