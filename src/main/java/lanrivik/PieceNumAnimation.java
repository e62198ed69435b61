/*
 * Keeps a piece and a number fixed at construction and applies that number only when the animation
 * ends, so the displayed count changes at the end.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

public final class PieceNumAnimation extends TimingTargetAdapter
{
	private PieceView piece;
	private int pieceNum;

	public PieceNumAnimation(PieceView piece, int pieceNum)
	{
		this.piece = piece;
		this.pieceNum = pieceNum;
	}

	@Override
	public final void end()
	{
		piece.setPieceNum(pieceNum);
	}
}
