/*
 * Handles presses on the player layer, outside the pieces, according to the panel's action state.
 * Action state 1 sends a null move (pass), and action state 2 draws a tile. Any other state does
 * nothing.
 */
package lanrivik;

import java.awt.event.MouseEvent;
import java.util.List;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.event.SGMouseAdapter;

final class DrawPileClickListener extends SGMouseAdapter
{
	private DominoHandGroup hand;

	DrawPileClickListener(DominoHandGroup hand)
	{
		super();
		this.hand = hand;
	}
	
	public final void mousePressed(MouseEvent e, SGNode node)
	{
		int state = hand.board.getActionState();
		if(state == 1)
			hand.board.getMoveListener().applyMove(null);
		else if(state == 2)
		{
			// draw random tile
			int random;
			// Starts at a random index and steps forward, wrapping at 28, until a piece whose
			// pieces entry is 0 is found.
			for (random = (int)(DominoBoardPanel.random.nextDouble() * 28.0);
                     hand.stateMachine.pieces[random] != 0;
                     random = (random + 1) % 28);
			
			// determine move
			List list = hand.stateMachine.getPlayerPieces(hand.stateMachine.turn);
			int p;
			// With an empty hand the destination is turn times 20 plus 1, so turn 2 gives 41.
			// Otherwise it is one past the last listed piece's entry.
			if (list.isEmpty())
			  p = hand.stateMachine.turn * 20 + 1;
			else
			  p = hand.stateMachine.pieces[((Integer)list.get(list.size() - 1)).intValue()] + 1;
			hand.board.getMoveListener().applyMove(new int[] {random, p});
		}
	}
	
}
