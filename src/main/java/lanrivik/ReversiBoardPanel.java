/*
 * Shows a Reversi game on a scene-graph panel in which every node works in an 800 by 800 space,
 * and a translate over a scale maps that space onto the component. setState rebuilds one StoneCell
 * per square behind the background layer, which stays the group's first child, and can add the
 * message box after the cells. Mouse movement over the background sets a hand cursor on legal
 * squares, and a press reports the square to the move listener. playMove animates the placed and
 * flipped stones and then applies the move to the state.
 */
package lanrivik;

import base.game.reversi.RevContract;
import base.game.reversi.RevStateMachine;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import scenario.animation.Clip;
import scenario.animation.Interpolators;
import scenario.animation.Timeline;
import scenario.scenegraph.JSGPanel;
import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;
import scenario.scenegraph.event.SGMouseListener;

public final class ReversiBoardPanel extends JSGPanel implements SGMouseListener {
	static final Color    boardColor = new Color(145, 147, 95);
	/**
	 * Stone images by index 0 to 30: index 0 is shown for the first player's stone and 30 for the
	 * second, and the flip clips animate the image index between them.
	 */
	BufferedImage[]       images     = new BufferedImage[31];
	private SGGroup       rootGroup;
	private SGTransform.Translate       translation;
	private SGTransform.Scale   scale;
	private BoardBackground2 backgroundLayer;
	private StoneCell[][]    cells;
	RevStateMachine       state;
	int                   boardSize;
	private Timeline        timeline;
	private MoveListener2    moveListener;
	private MessageBox      messageBox;
	private boolean         messageVisible;
	// compared with the current turn; 3 allows moves on either turn
	private int             side = 2;

	public ReversiBoardPanel() {
		setPreferredSize(new Dimension(400, 400));
		rootGroup = new SGGroup();
		loadImages();
		// The translation wraps the scale, so doLayout's inset offset is applied in pixels after
		// the board has been scaled.
		scale = SGTransform.createScale(1, 1, rootGroup);
		translation = SGTransform.createTranslation(0, 0, scale);
		setScene(translation);
		backgroundLayer = new BoardBackground2(this);
		rootGroup.add(backgroundLayer);
		// Only the background listens for the mouse, so presses and moves are mapped to squares in
		// its 800-unit local space.
		backgroundLayer.addMouseListener(this);
		messageBox = new MessageBox(this);
		messageBox.translateTo(400, 400);
		messageBox.setText(Resources.get(Assets.initialMessage));
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}

	public final void setSide(int side) {
		this.side = side;
	}

	public final void setMoveListener(MoveListener2 l) {
		moveListener = l;
	}

	public final void setMessageVisible(boolean b) {
		if (messageVisible != b) {
			messageVisible = b;
			// Rebuilds the scene from the same state so that the message box is added or left out.
			setState(state);
		}
	}

	private boolean isValidMove(int x, int y) {
		if (side == state.getTurn() || side == 3) {
			if (state.isPossibleMove(x, y))
				return true;
		}
		return false;
	}

	public final void setState(RevStateMachine s) {
		state = s;
		List list;
		List list1;
		// Child 0 is the background layer and is kept, while every later child is removed. The
		// list is copied first so that removing children does not disturb the loop.
		list = new ArrayList<SGNode>(rootGroup.getChildren());
		for (int i = 1; i < list.size(); i++) {
			rootGroup.remove((SGNode) list.get(i));
		}
		// Because cells is cleared here, the rebuild below runs for every non-null state, even
		// when the board size is unchanged.
		cells = null;
		if (s == null)
			return;
		// A large contract gives a 10 by 10 board, and any other contract an 8 by 8 board.
		int size = ((RevContract) s.getContract()).isLarge() ? 10 : 8;
		if ((size != boardSize || cells == null) && s != null) {
			list1 = new ArrayList<SGNode>(rootGroup.getChildren());
			boardSize = size = ((RevContract) s.getContract()).isLarge() ? 10 : 8;
			for (int j = 1; j < list1.size(); j++) {
				rootGroup.remove((SGNode) list1.get(j));
			}

			cells = new StoneCell[size][size];
			for (int j = 0; j < size; j++) {
				for (int k = 0; k < size; k++) {
					StoneCell cell;
					cell = new StoneCell(this);
					// Integer division gives 100 units per square on an 8 board and 80 on a 10
					// board. For example, on an 8 board the cell at column 3, row 1 is centered at
					// (350, 150).
					double d = 800 / boardSize;
					cell.setAnchor(d / 2, d / 2);
					cell.translateTo(d * k + d / 2, d * j + d / 2);
					cell.setSize(d, d);
					// cells is indexed [column][row], matching s.get(k, j) and the x, y used by
					// playMove.
					cells[k][j] = cell;
					rootGroup.add(cell);
					// An empty square still gets a hidden cell, so that playMove can reveal a
					// stone in place.
					if (s.get(k, j) == 0)
						cell.setVisible(false);
					else if (s.get(k, j) == 1) {
						cell.setVisible(true);
						cell.showFirstStone();
					} else if (s.get(k, j) == 2) {
						cell.setVisible(true);
						cell.showSecondStone();
					}
				}
			}

		}
		// The message box is added after every cell, as the group's last child.
		if (messageVisible)
			rootGroup.add(messageBox);
		repaint();
	}

	public final void playMove(int x, int y) {
		// A move that arrives mid-animation stops the animation and rebuilds the scene from the
		// state. The state already holds the earlier move, so the cells jump to their final look
		// before the new animation starts.
		if (timeline != null && timeline.isRunning()) {
			timeline.stop();
			setState(state);
		}
		if (state == null)
			return;
		// The affected cells and the turn are read before applyTransition below, so they describe
		// the move about to be made.
		int[] affectedCells = state.getAffectedCells(x, y);
		int turn = state.getTurn();
		StoneCell cell = cells[x][y];
		if (turn == 0)
			cell.showFirstStone();
		else
			cell.showSecondStone();
		cell.setAlpha(0);
		cell.setVisible(true);
		timeline = new Timeline();
		// The new stone fades from alpha 0 to 1 over 300 ms. A scale clip shrinks it from 3 to 1
		// alongside the fade, and the flips are chained to the end of that scale clip.
		timeline.schedule(Clip.create(300, cell, Assets.alphaProperty, new Float[] { Float.valueOf(0.0F), Float.valueOf(1.0F) }));
		Clip clip = Clip
				.create(300,cell,Assets.scaleProperty,new Double[] 
						{ Double.valueOf(3D), Double.valueOf(1.0D) });
		clip.setInterpolator(Interpolators.getEasingInstance(1.0F, 0.0F));
		for (int i = 0; i < affectedCells.length; i++) {
			int cellIndex = affectedCells[i];
			// Affected cells are flat indices of the form row * boardSize + column. On an 8 board,
			// index 19 is column 3, row 2.
			int cellX = cellIndex % boardSize;
			int cellY = cellIndex / boardSize;
			// On turn 0 the flipped stones animate the image index from 29 down to 0, and
			// otherwise from 1 up to 30, ending on the placing player's image.
			if (state.getTurn() == 0)
				clip.addEndAnimation(Clip.create(700, cells[cellX][cellY],
						Assets.imageIndexProperty,
						new Integer[] {Integer.valueOf(29), Integer.valueOf(0)}));
			else
				clip.addEndAnimation(Clip.create(700, cells[cellX][cellY],
						Assets.imageIndexProperty,
						new Integer[] {Integer.valueOf(1), Integer.valueOf(30)}));
			// While its image changes, each flipped stone also swells to 1.7 and back over 700 ms.
			Clip clip1 = Clip
					.create(700, cells[cellX][cellY], Assets.scaleProperty,
						new Double[] { 1.0D, 1.7D, 1.0D });
			clip1.setInterpolator(Interpolators.getEasingInstance(0.5F, 0.5F));
			clip.addEndAnimation(clip1);
		}
		timeline.schedule(clip);
		// The move is applied with the same flat index form, y * boardSize + x, only after every
		// clip has been built from the pre-move state.
		state.applyTransition(y * boardSize + x);
		timeline.start();
	}

	public final void doLayout() {
		Insets insets = getInsets();
		Dimension dimension = getSize();
		// Each axis is scaled separately. On a 400 by 400 panel with no insets both factors are
		// 0.5, so the 800-unit board fills the panel, and a non-square panel stretches it.
		translation.setTranslation(insets.left, insets.top);
		scale.setScale(
				(double) (dimension.width - insets.left - insets.right) / (double) 800,
				(double) (dimension.height - insets.top - insets.bottom) / (double) 800);
	}

	protected final void processComponentEvent(ComponentEvent event) {
		doLayout();
	}

	protected final void paintComponent(Graphics g) {
		try {
			super.paintComponent(g);
		} catch (Exception ex) {
			// A failure while painting is printed and swallowed, so it does not propagate out of
			// paintComponent.
			System.err.println(Assets.paintErrorMessage);
		}
	}

	private void loadImages() {
		try {
			for (int i = 0; i < images.length; i++) {
				// Image names are the prefix, the index and the suffix. The first failure stops
				// the loop and leaves the later entries null.
				InputStream stream = getClass().getClassLoader()
						.getResourceAsStream(Assets.imagePathPrefix + i + Assets.imagePathSuffix);
				BufferedImage image = ImageIO.read(stream);
				images[i] = image;
				stream.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void mouseClicked(MouseEvent event, SGNode node) {}

	public final void mouseDragged(MouseEvent event, SGNode node) {}

	public final void mouseEntered(MouseEvent event, SGNode node) {}

	public final void mouseExited(MouseEvent event, SGNode node) {}

	public final void mouseMoved(MouseEvent event, SGNode node) {
		if (state == null)
			return;
		double d = 800 / boardSize;
		Point2D point = new Point2D.Double();
		// Converting to the background's local space undoes the panel's translate and scale, so
		// the point is in 800-unit board space; dividing by the square size then gives a column
		// and row.
		point = node.globalToLocal(event.getPoint(),
				point);
		int i = (int) (point.getX() / d);
		int j = (int) (point.getY() / d);
		if (isValidMove(i, j))
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());
	}

	public final void mousePressed(MouseEvent event, SGNode node) {
		if (state == null)
			return;
		double d = 800 / boardSize;
		Point2D point = new Point2D.Double();
		point = node.globalToLocal(event.getPoint(),
				point);
		int i = (int) (point.getX() / d);
		int j = (int) (point.getY() / d);
		// A press only reports a legal square; it changes neither the state nor the scene.
		if (isValidMove(i, j) && moveListener != null)
			moveListener.onMoveSelected(i, j);
	}

	public final void mouseReleased(MouseEvent event, SGNode node) {}

	public final void mouseWheelMoved(MouseWheelEvent event,
			SGNode node) {}
}
