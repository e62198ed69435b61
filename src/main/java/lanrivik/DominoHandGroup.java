package lanrivik;

import base.game.domino.DomStateMachine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import scenario.animation.Clip;
import scenario.animation.Interpolators;
import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.event.SGMouseListener;

/**
 * When the user interacts with the pieces on the layout node, the pieces are
 * "grouped" in this class and displayed with an animation.
 */
public final class DominoHandGroup extends SGGroup implements SGMouseListener
{
	DomStateMachine stateMachine;
	private PieceSprite primaryTarget, secondaryTarget;	// drop targets shown for the selected piece
	DominoBoardPanel board;
	private Clip animClip;					// running animation of the targets or of a returning piece
	private double grabOffsetX, grabOffsetY;//grab offsets when dragging
	private DominoPiece draggedPiece;				// the piece being dragged
	
	/**
	 * Binds this listener to the given array of piece nodes.
	 * 
	 * @param pieceNodes the array of piece nodes, indexed by their index
	 * @param board the panel this group belongs to
	 */
	public DominoHandGroup(DominoPiece[] pieceNodes, DominoBoardPanel board)
	{
		this.board = board;
		for(DominoPiece x: pieceNodes)
			x.addMouseListener(this);
		
		// Presses on the player layer, the background and seat labels, go to the draw-pile
		// handling.
		board.playerLayer.addMouseListener(new DrawPileClickListener(this));
	}
	
	/**
	 * Sets the given state machine for this board.
	 * 
	 * @param machine the new state machine
	 */
	public final void setState(DomStateMachine machine)
	{
		// A new state drops any drag at once, with no return animation.
		clearDrag(false);
		this.stateMachine = machine;
	}
	
	/**
	 * Stops running animations, removes the drop targets and releases the
	 * dragged piece, animating it back when <code>cancel</code> is set.
	 */
	private void clearDrag(boolean cancel)
	{
		// stop animations
		if(animClip != null)
		{
			animClip.stop();
			animClip = null;
		}
		
		// remove temporary arrows
		if(primaryTarget != null)
			board.pieceLayer.remove(primaryTarget);
		if(secondaryTarget != null)
			board.pieceLayer.remove(secondaryTarget);
		
		// move back any piece
		if(draggedPiece != null) {
			if(cancel) {
				// The piece animates from where it is to its slot in a fresh layout.
				// PieceRemoveListener then removes it and lays out the tiles again.
				Placement[] positions = board.handLayout.computeLayout(false);
				Placement p1 = draggedPiece.getPosition();
				Placement p2 = positions[draggedPiece.getPieceNum()];
				animClip = Clip.create(300, draggedPiece, Assets.positionProperty,
						new Placement[]{p1, p2});
				animClip.setInterpolator(Interpolators.getEasingInstance(0.1f, 0.5f));
				animClip.addTarget(new PieceRemoveListener(this, draggedPiece));
				animClip.start();
			}
			else
				remove(draggedPiece);
			draggedPiece = null;
		}
	}
	
	/**
	Keeps the grabbed piece under the cursor.
	*/
	public final void mouseDragged(MouseEvent e, SGNode node)
	{
		// Only the piece picked up in mousePressed follows the cursor.
		if (draggedPiece != node) return;
		DominoPiece piece = (DominoPiece)node;
		Point2D.Float p2 = new Point2D.Float();
		node.globalToLocal(new Point2D.Float(e.getX(), e.getY()),p2);
		piece.translateTo(p2.getX() + grabOffsetX, p2.getY() + grabOffsetY);
		e.consume();
	}

	/**
	Picks up the pressed piece and displays possible ends
	*/
	public final void mousePressed(MouseEvent e, SGNode node)
	{
		// Presses are ignored while another piece is held.
		if (stateMachine == null || draggedPiece != null) return;
		DominoPiece piece = (DominoPiece)node;
		Point2D.Float relativePoint = new Point2D.Float();
		piece.globalToLocal(new Point2D.Float(e.getX(), e.getY()), relativePoint);
		if(board.canSelectPiece(piece.getPieceNum()))
		{
			// get moves and layout
			List moves = stateMachine.getPossibleMoves(stateMachine.turn);
			boolean isDouble = DomStateMachine.isDouble(piece.getPieceNum());
			
			int t1 = 0;
			int t2 = 0;
			boolean possi=false;
			
			// configure target points
			primaryTarget = null;
			secondaryTarget = null;
			Iterator iter = moves.iterator();
			while(iter.hasNext())
			{
				int move[] = (int[])iter.next();
				if(move[0] == piece.getPieceNum())
				{
					possi=true;
					// Keeps up to two destinations: the first goes in t1, later ones overwrite t2.
					// A destination of 0 counts as none.
					if(t1 != 0)
						t2 = move[1];
					else
						t1 = move[1];
				}
			}
			//display possible ends
			if(possi) 
			{
				Placement execute[];
				// The layout returns two extra placements, at 28 and 29, for the possible ends.
				Placement final1 = (execute = (board.handLayout.computeLayout(isDouble)))[28];
				Placement final2 = execute[29];
				Placement afterMove[] = {final1, final2};
				primaryTarget = new PieceSprite(t1);
				// Destinations with magnitude up to 200 use slot 28. Others use slot 29.
				primaryTarget.setPosition((Math.abs(t1) <= 200) ? afterMove[0] : afterMove[1]);
				// Index 0 makes the targets paint beneath the laid-out pieces.
				board.pieceLayer.add(0, primaryTarget);
				animClip = Clip.create(500, -1f, primaryTarget, Assets.alphaProperty,
						new Float[]{0f, 0.5f});
				if(t2 != 0)
				{
					secondaryTarget = new PieceSprite(t2);
					secondaryTarget.setPosition((Math.abs(t2) >= 200) ? afterMove[1] : afterMove[0]);
					animClip.addBeginAnimation(Clip.create(500, -1f, secondaryTarget,
							Assets.alphaProperty, new Float[]{0f, 0.5f}));
					board.pieceLayer.add(0, secondaryTarget);
				}
				animClip.start();
			}
			{
				Point2D.Float p2 = new Point2D.Float();
				piece.globalToLocal(
						new Point2D.Float(e.getX(), e.getY()),p2);
				// The grab offset keeps the point where the piece was grabbed under the cursor.
				grabOffsetX = piece.getX() - p2.getX();
				grabOffsetY = piece.getY() - p2.getY();
				//move the grabbed piece to the drag group
				board.handLayout.remove(piece);
				add(piece);
				draggedPiece = piece;
			}
			e.consume();
		}
	}
	//drops the dragged piece: plays the move if it lands on a valid target, otherwise animates the piece back
	public final void mouseReleased(MouseEvent e, SGNode node)
	{
		Point2D.Float p2 = new Point2D.Float();
		e.consume();
		// The event is consumed before this check, so releases on any piece are consumed.
		if (draggedPiece != node) return;
		{
			draggedPiece.globalToLocal(
					new Point2D.Float(e.getX(), e.getY()),p2);
			int list1 = 0;
			if(primaryTarget != null && primaryTarget.getBounds().contains(p2))
				list1 = primaryTarget.getDest();
			// If both targets contain the point, the secondary one wins.
			if(secondaryTarget != null && secondaryTarget.getBounds().contains(p2))
				list1 = secondaryTarget.getDest();
			if(list1 != 0 && board.canMove(draggedPiece.getPieceNum(), list1))
			{
				int pieceNum = draggedPiece.getPieceNum();
				// The drag is cleared before the callback, which may set a new state and clear it
				// again.
				clearDrag(false);
				board.moveListener.applyMove(new int[] {pieceNum, list1});
			}
			else
				clearDrag(true);
			return;
		}
	}

	public final void mouseClicked(MouseEvent e, SGNode node)	{}
	public final void mouseEntered(MouseEvent e, SGNode node)	{}
	public final void mouseExited(MouseEvent e, SGNode node)	{}
	public final void mouseMoved(MouseEvent e, SGNode node)	{}
	public final void mouseWheelMoved(MouseWheelEvent e, SGNode node)	{}
}
