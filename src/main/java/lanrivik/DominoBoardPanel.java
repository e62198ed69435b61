package lanrivik;

import base.game.domino.DomStateMachine;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import scenario.animation.Animation;
import scenario.animation.Clip;
import scenario.scenegraph.JSGPanel;
import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
*	 The full panel containing player hands and piece board.
*/
public final class DominoBoardPanel extends JSGPanel
{
	static Random random;					// random number generator for various randomization tasks
	private SGGroup sceneRoot;				// the root of the scene graph displayed by this panel
	SGGroup playerLayer;				// group for the background and player panels
	SGGroup pieceLayer;					// group for the arranged pieces and drop targets
	private DominoHandGroup handGroup;		// group where dragged pieces and the bubble are displayed
	BoardGroup handLayout;			// group where pieces are arranged
	private SGNode backgroundNode;		// background node
	private SGTransform.Translate translation;	// appropriate transformation to be applied
	private SGTransform.Scale scale;				// to the root above, depending on panel size
	public DomStateMachine stateMachine;				// the current game state
	private Animation animation;			// holds any running animations, so that they can be stopped
	MoveCallback moveListener;				// object that responds to any player moves
	private MessageLabel centerMessage;
	private boolean messageVisible = false;
	
	/**
	 * Indexed by piece number, 0..27.
	 */
	private DominoPiece[] pieceNodes = new DominoPiece[28];
	PlayerBubble bubble;
	public PlayerPanel[] playerSeats = new PlayerPanel[4];
	private PlayerPanelNode[] playerLabels = new PlayerPanelNode[4];
	/**
	 * 4 matches no turn and is not 5, so by default no seat may act. 5 means any seat.
	 */
	int controlledSeat = 4;
	
	static {
		try {
			// initialize random number generator
			random = new Random();
			random.setSeed(new Long(System.currentTimeMillis()).hashCode());
			
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Constructs the component and graphics framework.
	 */
	public DominoBoardPanel()
	{
		// All nodes use a 700x700 logical space, which doLayout scales to the panel size.
		setPreferredSize(new Dimension(700, 700));
		
		// store important nodes
		sceneRoot = new SGGroup();
		scale = SGTransform.createScale(1.0, 1.0, sceneRoot);
		// The translation wraps the scale, so inset offsets are applied in unscaled pixels.
		translation = SGTransform.createTranslation(0.0, 0.0, scale);
		setScene(translation);
		
		// set background
		setBackground(new Color(70, 130, 70));
		
		// create background layer node
		playerLayer = new SGGroup();
		
		// create message
		centerMessage = new MessageLabel();
		// Centre of the 700x700 space.
		centerMessage.translateTo(350.0, 350.0);
		centerMessage.setText(Resources.get(Assets.centerMessageKey));
		
		// setup piece layer
		pieceLayer = new SGGroup();
		
		// setup scene graph
		sceneRoot.add(playerLayer);
		// Later children paint above earlier ones: player layer, then pieces, then dragged pieces
		// and bubble, then the centre message.
		sceneRoot.add(pieceLayer);
		
		// add background and game panels
		backgroundNode = new BackgroundNode();
		playerLayer.add(backgroundNode);
		
		// create piece nodes
		for(int i = 0 ; i < 28 ; i++) {
			DominoPiece dn = new DominoPiece(i);
			dn.setSize(50.0);
			pieceNodes[i] = dn;
		}
		
		handGroup = new DominoHandGroup(pieceNodes, this);
		sceneRoot.add(handGroup);
		
		handLayout = new BoardGroup(pieceNodes, this);
		pieceLayer.add(handLayout);
		
		bubble = new PlayerBubble();
		handGroup.add(bubble);
		// Starts hidden. updateStatus fades it in when needed.
		bubble.setVisible(false);
		
		for(int i = 0 ; i < 4 ; i ++) {
			playerSeats[i] = new PlayerPanel(i);
			playerLabels[i] = new PlayerPanelNode(this, i);
			playerLayer.add(playerLabels[i]);
		}
		
		sceneRoot.add(centerMessage);
		
		// Required so processComponentEvent receives resize events.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}

	public final void setMessageVisible(boolean b)
	{
		if(messageVisible != b) {
			messageVisible = b;
			// Reapplying the same machine refreshes the message and labels. It also stops
			// animations and drops any drag.
			setStateMachine(stateMachine);
		}
	}
	
	public final void setControlledSeat(int c)
	{
		if(controlledSeat != c) {
			controlledSeat = c;
			setStateMachine(stateMachine);
		}
	}
	
	public final void setMoveListener(MoveCallback listener)
	{
		this.moveListener = listener;
	}
	
	public final MoveCallback getMoveListener()
	{
		return moveListener;
	}
	
	/**
	 * Associates the given state machine with this component, and updates
	 * any internal display related to the object.
	 * 
	 * @param machine the new state machine, or null
	 */
	public final void setStateMachine(DomStateMachine machine)
	{
		// stop any running animations
		if(animation != null)
		{
			animation.stop();
			animation = null;
		}
		
		// set the state machine
		stateMachine = machine;
		handLayout.setState(machine);
		handGroup.setState(machine);
		
		// update bubble
		updateStatus();
		
		// show or hide message
		if(stateMachine != null && messageVisible)
			centerMessage.setVisible(true);
		else
			centerMessage.setVisible(false);
		
		// update the location of playerLabels and make them visible if necessary
		if(machine != null)
		{
			// Seats with no player keep their label hidden.
			boolean[] positionsTaken = new boolean[4];
			for(int i = 0 ; i < stateMachine.playerNum ; i++)
				positionsTaken[seatOf(i)] = true;
			for(int i = 0 ; i < 4 ; i++) {
				playerLabels[i].reposition();
				playerLabels[i].setVisible(positionsTaken[i]);
			}
		}
		else
			for(int i = 0 ; i < 4 ; i ++)
				playerLabels[i].setVisible(false);
	}

	/**
	 * Returns null while no state machine is set.
	 */
	public final PlayerPanel getPlayerSeat(int p)
	{
		if(stateMachine != null)
			return playerSeats[seatOf(p)];
		else
			return null;
	}
	
	/**
	 * Maps a player to a display seat from handLayout.toSeat. With 2 players: 0 becomes 1, any
	 * other becomes 3. With 3 players: 0 becomes 1, 2 becomes 3, any other becomes 0. Otherwise
	 * the seat rotates by one, so 3 becomes 0. Returns -1 without a state machine.
	 */
	private int seatOf(int player)
	{
		int seat = handLayout.toSeat(player);
		if(stateMachine != null)
		{
			if(stateMachine.playerNum == 2)
				if(seat == 0)
					seat = 1;
				else
					seat = 3;
			else if(stateMachine.playerNum == 3)
				if(seat == 0)
					seat = 1;
				else if(seat == 2)
					seat = 3;
				else
					seat = 0;
			else
				if(seat == 0)
					seat = 1;
				else if(seat == 1)
					seat = 2;
				else if(seat == 2)
					seat = 3;
				else
					seat = 0;
		}
		else
			seat = -1;
		return seat;
	}
	
	/**
	 * Updates the current state machine by applying the given move.  Any
	 * running animation is stopped.
	 * 
	 * @param piece the piece to be moved
	 * @param dest the destination of the move
	 * 
	 * @see DomStateMachine#getPossibleMoves(int)
	 */
	public final void applyMove(int piece, int dest)
	{
		// terminate any running animations
		if(animation != null)
		{
			animation.stop();
			animation = null;
		}
		
		// apply the given move
		stateMachine.applyTransition(new int[]{piece, dest});
		// Only the played piece is passed to the layout. A pass or a deal lays out the whole state
		// instead.
		handLayout.playPiece(stateMachine, piece);
		handGroup.setState(stateMachine);
		
		// update status
		this.updateStatus();
	}
	
	/**
	 * Updates the state machine by applying a "pass" move, and updates the 
	 * current display.
	 */
	public final void applyPass()
	{
		// terminate any running animations
		if(animation != null)
		{
			animation.stop();
			animation = null;
		}
		
		// apply the given move
		stateMachine.applyTransition(null);
		handLayout.setState(stateMachine);
		handGroup.setState(stateMachine);
		
		// update status
		this.updateStatus();
	}
	
	/**
	 * Updates the state machine with the given moves, and lays out the
	 * dealt tiles again.
	 * 
	 * @param moves the moves to be dealt
	 */
	public final void applyTransitions(int[][] moves)
	{
		// terminate any running animations
		if(animation != null)
		{
			animation.stop();
			animation = null;
		}
		
		// apply the given moves
		stateMachine.applyTransition(moves);
		handLayout.dealPieces(stateMachine);
		handGroup.setState(stateMachine);
		
		// update status
		this.updateStatus();
	}
	
	/**
	 * Updates the bubble.
	 */
	private void updateStatus()
	{
		// Picks the bubble text and its player. No moves gives pass. A move from the draw pile
		// gives draw. After game over with scores, it gives domino for the first player with an
		// empty hand, or blocked when no candidate can move.
		boolean showBubble = false;
		int player = 0;
		if(stateMachine != null)
		{
			player = stateMachine.turn;
			bubble.setComment(null);
			if(!stateMachine.isGameOver())
			{
				List moves = stateMachine.getPossibleMoves(stateMachine.turn);
				if(moves.isEmpty())
				{
					showBubble = true;
					bubble.setText(Resources.get(Assets.passKey));
				}
				else
				{
					Iterator iter = moves.iterator();
					while(iter.hasNext())
					{
						int[] m1 = (int[]) iter.next();
						// A piece valued 0 in pieces is one a draw takes, as DrawPileClickListener
						// also assumes. The comment shows the number of possible moves.
						if(stateMachine.pieces[m1[0]] == 0) {
							showBubble = true;
							bubble.setText(Resources.get(Assets.drawKey));
						    bubble.setComment(Resources.get(Assets.remainingKey) + Assets.remainingSeparator + moves.size());
							break;
						}
					}
				}
			}
			else if(stateMachine.scores.size() > 0)
			{
				// Counts players whose winners entry is 0. The bubble appears only if more than
				// one has that entry.
				int gameOngoing = 0;
				for(int i = 0 ; i < 4 ; i++)
					if(stateMachine.winners[i] == 0)
						gameOngoing++;

				if(gameOngoing > 1)
				{
					showBubble = true;
					int tilesLeft[] = new int[4];
					for(int i = 0 ; i < 28 ; i++)
					{
						int former;
						// A negative result means no player holds the piece.
						if((former = stateMachine.getPlayerHavingPiece(i)) >= 0)
							tilesLeft[former]++;
					}
					gameOngoing = 0;
					for(int i = 0 ; i < 4 ; i++)
					{
						// Only players with winners below 100 are checked. The first with no tiles
						// ends the search.
						if(stateMachine.winners[i] < 100)
						{
							if(tilesLeft[i] == 0)
							{
								player = i;
								showBubble = true;
								bubble.setText(Resources.get(Assets.dominoKey));
								gameOngoing = 1;
								break;
							}
							else if(gameOngoing == 0 && stateMachine.getPossibleMoves(i).size() > 0) {
								gameOngoing = 1;
							}
						}
					}
					if(gameOngoing == 0)
					{
						showBubble = true;
						bubble.setText(Resources.get(Assets.blockedKey));
						// A blocked game is shown at the player of the previous turn.
						player = stateMachine.oldTurn;
					}
				}
			}
		}

		// Anchors per seat in the 700 space: seats 0 and 1 at the bottom, 2 and 3 at the top. This
		// matches BubbleNode, where seats 0 and 1 get a downward tail.
		Point2D[] bubblePositions = new Point2D[] {
				new Point2D.Double(120, 550),
				new Point2D.Double(580, 550),
				new Point2D.Double(580, 150),
				new Point2D.Double(120, 150) };
		if(showBubble)
		{
			player = handLayout.toSeat(player);

			bubble.setPlayerIdx(player);
			Point2D location = bubblePositions[player];
			bubble.setLocation(location);
			int duration = 300;
			// Fades in only from hidden. An already visible bubble just moves and changes text.
			if(!bubble.isVisible())
			{
				bubble.setAlpha((double) 0);
				bubble.setVisible(true);
				animation = Clip.create(duration, bubble, Assets.alphaProperty, new Double[]{0d, 1d});
				animation.start();
			}
		}
		else
		{
			if(bubble.isVisible()) {
				bubble.setAlpha(1d);
				// Hiding waits for the fade-out end through BubbleHideListener, so the bubble
				// stays visible while fading.
				Clip rc = Clip.create(300, bubble, Assets.alphaProperty, new Double[]{1d, 0d});
				rc.addTarget(new BubbleHideListener(this));
				animation = rc;
				animation.start();
			}
		}
	}
	
	/**
	 * Returns whether the given possible move in the current state machine can
	 * be made by the user controller of this component.  A move listener must
	 * be set, the move must be possible, and the controlled seat (or 5 for any
	 * seat) must be on turn.
	 * 
	 * @param p1 the first element of a possible move in <code>stateMachine</code>
	 * @param p2 the second element
	 * @return <code>true</code> if the given move can be made with current
	 * 		game state
	 * 
	 * @see #setMoveListener(MoveCallback)
	 * @see #setStateMachine(DomStateMachine)
	 * @see DomStateMachine#getPossibleMoves(int)
	 */
	final boolean canMove(int p1, int p2)
	{
		// turn -1 is rejected here even when the move is possible.
		return moveListener != null 
			&& stateMachine.isPossibleMove(p1, p2) 
			&& (controlledSeat == stateMachine.turn ||controlledSeat == 5)
			&& stateMachine.turn >= 0;
	}
	
	/**
	 * Returns the actions the player can currently make, with no selected tile.
	 * If not applicable, 0; if a click sends an empty move (pass, or no turn
	 * yet), 1; if a tile must be drawn, 2; if a tile from the hand can be
	 * played, 3.
	 * 
	 * @return the actions the player can currently make, with no selected tile 
	 */
	final int getActionState()
	{
		if(stateMachine==null)
			return 0;
		boolean myTurn = moveListener != null 
			&& (controlledSeat == stateMachine.turn || controlledSeat == 5 ||(stateMachine.turn==-1 && controlledSeat<4));
		if(!myTurn)
			return 0;
		if(stateMachine.turn == -1)
			return 1;
		List moves = stateMachine.getPossibleMoves(stateMachine.turn);
		if(moves.isEmpty())
			return 1;
		// Only the first possible move is checked to tell drawing from playing.
		int move[] = (int[])moves.get(0);
		if(stateMachine.pieces[move[0]] == 0)
			return 2;
		else
			return 3;
	}
	
	/**
	 * Returns whether the given piece can be selected by the user controller
	 * of this component.  A move listener must be set, the controlled seat
	 * (or 5 for any seat) must be on turn, and the piece must be in the hand
	 * of the player on turn.
	 * 
	 * @param p1 the first element of a possible move in <code>stateMachine</code>
	 * @return <code>true</code> if  the given piece can be selected with current game state
	 * 
	 * @see #setMoveListener(MoveCallback)
	 * @see #setStateMachine(DomStateMachine)
	 * @see DomStateMachine#getPossibleMoves(int)
	 */
	final boolean canSelectPiece(int p1)
	{
		return moveListener != null 
			&& (controlledSeat == stateMachine.turn ||controlledSeat == 5)
			&& stateMachine.getPlayerHavingPiece(p1) == stateMachine.turn
			&& stateMachine.turn >= 0;
	}
	
	/**
	 * @see scenario.scenegraph.JSGPanel#paintComponent(Graphics)
	 */
	protected final void paintComponent(Graphics g)
	{
		// Paint failures are printed and swallowed, not passed up to Swing.
		try { super.paintComponent(g); }
		catch(Exception e) {System.err.println(Assets.paintErrorText);}
	}
	
	/**
	 * Updates the bounds of this component.
	 * 
	 * @see scenario.scenegraph.JSGPanel#processComponentEvent(ComponentEvent)
	 */
	protected final void processComponentEvent(ComponentEvent e)
	{
		doLayout();
	}
	
	/**
	 * Does Java Swing Layout.
	 * 
	 * @see java.awt.Container#doLayout()
	 */
	public final void doLayout()
	{
		// fill root area to new size
		Insets in = getInsets();
		Dimension d = getSize();
		
		translation.setTranslation(in.left, in.top);
		// Each axis scales separately. A 1400x700 panel without insets gives 2.0 by 1.0,
		// stretching the scene horizontally.
		double scaleX = (double)(d.width - in.left - in.right) / 700.0;
		double scaleY = (double)(d.height - in.top - in.bottom) / 700.0;
		scale.setScale(scaleX, scaleY);
	}
}
