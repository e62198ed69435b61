/*
 * When a cancelled piece's return animation ends, removes the piece from the drag group. It then
 * asks the board layout to update its tiles again.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;
import scenario.scenegraph.SGNode;

final class PieceRemoveListener extends TimingTargetAdapter
{
	private SGNode node;
	private DominoHandGroup hand;
	
	public PieceRemoveListener(DominoHandGroup h, SGNode node)
	{
		super();
		this.hand = h;
		this.node = node;
	}

	/**
	 * @see scenario.animation.TimingTargetAdapter#end()
	 */
	public final void end()
	{
		hand.remove(node);
		hand.board.handLayout.updateTiles(false);
	}
}
