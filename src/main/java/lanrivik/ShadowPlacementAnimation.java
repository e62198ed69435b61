package lanrivik;

import scenario.animation.TimingTargetAdapter;

/**
 * Moves a piece to its final location when the animation ends,
 * setting its visibility and resetting its shadow offset.
 */
public final class ShadowPlacementAnimation extends TimingTargetAdapter
{
	private PieceNode piece;
	private double x;
	private double y;
	private boolean visible;

	public ShadowPlacementAnimation(PieceNode piece, double x, double y, boolean visible)
	{
		this.piece = piece;
		this.visible = visible;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void end()
	{
		piece.setVisible(visible);
		piece.setX(x);
		piece.setY(y);
		// The shadow offset is always reset to 1 at the end, whatever it was during the move.
		piece.setShadowOffset(1);
	}
}
