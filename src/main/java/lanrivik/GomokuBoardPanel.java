package lanrivik;

import base.game.gomoku.GomokuStateMachine;

import java.awt.AWTEvent;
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

/**
 * This component represents a Gomoku game board.
 *
 */
public final class GomokuBoardPanel extends JSGPanel implements SGMouseListener {

    /**
     * Fourteen stone frames. Indices 0-6 come from the first image prefix and 7-13 from the
     * second. StoneNode.setImage indexes into this array directly.
     */
    BufferedImage[] stoneImages = new BufferedImage[14];
    /**
     * Four marker frames, indices 0-3, used by MarkerNode.setImage and by the marker fade-in clip.
     */
    BufferedImage[] markerImages = new BufferedImage[4];

    /**
     * Sits under the scale and translation nodes, so everything added here is drawn in an 800 by
     * 800 board space.
     */
    SGGroup contentGroup; // This node is the parent of all added children.
    private SGTransform.Translate translation;
    private SGTransform.Scale scale;

    private BoardBackground gridNode; // This node draws the Gomoku board background.

    /**
     * Indexed as stones[i][j]: column first, then row.
     */
    private StoneNode[][] stones;

    private MarkerNode markerNode;

    GomokuStateMachine game; //The state machine to play the game
    int boardSize;

    //Animation timelines.
    private Timeline stoneTimeline;
    private Timeline markerTimeline;

    private MoveListener2 moveListener; // This listener is notified when the human user clicks on the board.
    private MessageNode messageNode; // This node displays a message over the board.
    private boolean messageVisible; // true, if the message node is visible.

    /**
     * Compared with game.getTurn(). The value 3 lets the human play either side.
     */
    private int humanSide = 2; // The side played by the human user.

    /**
     * Constructs a Gomoku panel with the default configuration.
     */
    public GomokuBoardPanel() {
        super();

        // This is only the initial size. The scene is always drawn in 800 units and scaled to fit
        // in doLayout.
        this.setPreferredSize(new Dimension(400, 400));

        // Create the group node that holds all children of the scene.
        contentGroup = new SGGroup();

        //Load images for stones and markers from resources.
        loadImages();

        // The scale wraps the content group and the translation wraps the scale. Insets are
        // therefore applied in screen pixels, outside the board scaling.
        scale = SGTransform.createScale(1.0, 1.0, contentGroup);
        translation = SGTransform.createTranslation(0.0, 0.0, scale);
        setScene(translation);

        // Create a node of drawing the board background and add it to the scene graph.
        gridNode = new BoardBackground(this);
        contentGroup.add(gridNode);

        // Add a mouse listener to this node.
        gridNode.addMouseListener(this);

        // Create a node for drawing the message; it is added to the scene only while messages are visible.
        messageNode = new MessageNode(this);
        // 400, 400 is the middle of the 800-unit board space.
        messageNode.translateTo(400.0, 400.0);
        messageNode.setText(Resources.getString(Assets.BOARD_MESSAGE_KEY));

        // Enable component events.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Sets the side played by the human user.
     *
     * @param newHumanSide the turn value of the human user's side, or 3 for both sides.
     */
    public final void setHumanSide(final int newHumanSide) {
        this.humanSide = newHumanSide;
    }

    /**
     * Sets the MoveListener for receiving mouse click events.
     *
     * @param newMoveListener a MoveListener that is notified when the human user
     * clicks on the board.
     */
    public final void setMoveListener(final MoveListener2 newMoveListener) {
        this.moveListener = newMoveListener;
    }

    /**
     * Sets the visibility of messages.
     *
     * @param visible true if messages should be visible.
     */
    public final void setMessageVisible(final boolean visible) {
        // Rebuilding the board is what adds or drops the message node, so only a real change
        // triggers a rebuild.
        if (messageVisible != visible) {
            messageVisible = visible;
            setGame(game);
        }
    }


    /**
     * Returns true if the specified position is valid for the human user to
     * play. This method returns false if one of the following conditions holds:
     *
     * <p><ul> <li>The human user should not play because it is the computer's
     * turn. <li>The specified position is out of the boundary of
     * the board. <li>The game does not allow a move at the specified position.
     * </ul>
     * @param i the horizontal position in board coordinate.
     * @param j the vertical position in board coordinate.
     * @return return true if the specified position is valid for the human user
     * to play.
     */
    private boolean isValidMove(final int i, final int j) {
        // The human may move on their own turn, or on any turn when the side is 3.
        if ((humanSide != game.getTurn() && humanSide != 3) ||
                i >= boardSize || j >= boardSize || ! game.isPossibleMove(i, j)) {
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Sets the game and renders its current state on the board.
     * @param game the game to be displayed.
     */
    public final void setGame(final GomokuStateMachine game) {
        this.game = game;


        // Remove all children except for the gridNode to refresh the board.
        final List list = new ArrayList(contentGroup.getChildren());

        // Starts at 1 because child 0 is the grid node added in the constructor. Iterating over a
        // copy keeps removal from disturbing the loop.
        for (int i = 1; i < list.size(); i++) {
            contentGroup.remove((SGNode) list.get(i));
        }

        stones = null;
        markerNode = null;

        // With no game, only the grid node remains, and it paints an empty board.
        if (game == null) {
            // In this case, return without creating and adding any node.
            return;
        }

        // Create nodes represening a game and add them to this scene graph.
        game.getContract();


        // Only create new stones if there are no stones of the same board size.
        if (15 == boardSize && stones != null) {
            ;
        }
        else if (game != null) {
            final List oldList = new ArrayList(contentGroup.getChildren());


            game.getContract();
            // The board size is fixed at 15 whatever the game.
            boardSize = 15;

            // Remove all children except for the gridNode.
            for (int i = 1; i < oldList.size(); i++) {
                contentGroup.remove((SGNode) oldList.get(i));
            }

            // Create nodes for stones.
            stones = new StoneNode[boardSize][boardSize];

            // Every cell gets a node up front, hidden while empty, so playStone only has to change
            // its image and visibility.
            for (int j = 0; j < boardSize; j++) {
                for (int i = 0; i < boardSize; i++) {
                    final StoneNode stone = new StoneNode(this);

                    // Integer division: 800 / 15 = 53, so the cell size is 53.0, not 53.33.
                    double size = 800 / boardSize;

                    stone.setAnchor(size / 2, size / 2);
                    // The i / 2 term spreads stones over the units that truncated cells leave
                    // short (15 * 53 = 795). For i = 14: 742 + 26.5 + 7 + 2 = 777.5.
                    stone.translateTo((size * i + size / 2) + i / 2 + 2, (size * j + size / 2) + j / 2 + 3);
                    // Stones are 7 units smaller than a cell: 53 - 7 = 46.
                    stone.setSize(size - 7, size - 7);

                    stones[i][j] = stone;

                    contentGroup.add(stone);

                    // Cell value 0 is empty, 1 is black and 2 is white. Any other value leaves the
                    // stone as created.
                    if (game.get(i, j) == 0) {
                        stone.setVisible(false);
                    }
                    else if (game.get(i, j) == 1) {
                        stone.setVisible(true);
                        stone.setBlackStone();
                    }
                    else if (game.get(i, j) == 2) {
                        stone.setVisible(true);
                        stone.setWhiteStone();
                    }
                }
            }
        }

        // A fresh marker is created on every rebuild, after the stones, so it is drawn above them.
        markerNode = new MarkerNode(this);
        contentGroup.add(markerNode);

        // Added last so the message is drawn over the stones and the marker.
        if (messageVisible) {
            contentGroup.add(messageNode);
        }

        repaint();
    }

    /**
     * Places a new stone to the board.
     *
     * @param i the x coordinate of the position in board coordinate.
     * @param j the y coordinate of the position in board coordinate.
     */
    public final void playStone(final int i, final int j) {
        // An unfinished fade is cut short and the board is rebuilt from the game state before the
        // new stone is shown.
        if (stoneTimeline != null && stoneTimeline.isRunning()) {
            stoneTimeline.stop();
            setGame(game);
        }

        if (game == null) {
            return;
        }

        // Read before applyTransition. Turn 0 selects the black image, any other turn the white
        // one.
        int index = game.getTurn();

        final StoneNode stoneNode = stones[i][j];

        if (index == 0) {
            stoneNode.setBlackStone();
        }
        else {
            stoneNode.setWhiteStone();
        }

        // Starts fully transparent and fades to opaque over 300 ms.
        stoneNode.setAlpha(0.0f);

        stoneNode.setVisible(true);

        stoneTimeline = new Timeline();

        stoneTimeline.schedule(Clip.create(300, stoneNode, Assets.ALPHA_PROPERTY, new Float[]{0.0f, 1.0f}));

        Clip clip;
        // Steps the image index across one seven-frame set, 0-6 or 7-13, over 300 ms.
        if (index == 0) {
            clip = Clip.create(300, stones[i][j], Assets.IMAGE_PROPERTY, new Integer[]{0, 6});
        }
        else {
            clip = Clip.create(300, stones[i][j], Assets.IMAGE_PROPERTY, new Integer[]{7, 13});
        }
        clip.setInterpolator(Interpolators.getEasingInstance(1.0f, 0.0f));
        stoneTimeline.schedule(clip);
        // The linear index is row * boardSize + column. Cell (3, 2) on a 15 board is 2 * 15 + 3 =
        // 33.
        game.applyTransition(j * boardSize + i);
        stoneTimeline.start();
    }


    /**
     * Shows a line marker between two cells.
     *
     * @param x the linear board index of the first cell.
     * @param y the linear board index of the second cell.
     */
    public final void showMarker(final int x, final int y) {
        // Same as playStone: a running fade is stopped and the board is rebuilt before the marker
        // is placed.
        if (markerTimeline != null && markerTimeline.isRunning()) {
            markerTimeline.stop();
            setGame(game);
        }

        double size = 800 / boardSize;
        // Decodes the linear index. For 33: i = 33 % 15 = 3, j = 33 / 15 = 2.
        int i = x % boardSize;
        int j = x / boardSize;

        // Frame 3 is the one the fade-in clip ends on. Setting an image first gives setSize an
        // image to measure.
        markerNode.setImage(3);
        // Same column gives a vertical marker: 1.58 rad is about 90 degrees, and the length 5 * 53
        // = 265 units. If no branch matches, no position, size or rotation is set.
        if (i == y % boardSize)   {
            markerNode.translateTo(((size * i) + i / 2) + size / 1.6, size * j * 0.98 + j / 2);
            markerNode.setSize(size * 5f, size / 3.2);
            markerNode.setRotation(1.58);
        }
        else if (j == y / boardSize) {   
            markerNode.translateTo(size * i * 0.98 + i / 2, ((size * j) + j / 2)  + size/3f);
            markerNode.setSize(size * 5f, size / 3.2);
            markerNode.setRotation(0);
        }
        else if ((y - x) == 80) {     
            markerNode.translateTo((size * i) + i / 2 + size/20f, size * j * 0.99 + j / 2);
            markerNode.setSize(size * 7.05, size / 3.2);
            markerNode.setRotation(0.78);
        } 
        else if ((x - y) == 70) {      
            markerNode.translateTo(size * i * 0.98 + i / 2,  ((size * j) + j / 2)  + size * 0.9);
            markerNode.setSize(size * 7.05, size / 3.2);
            markerNode.setRotation(-0.78);
        }

        markerNode.setAlpha(0.0f);

        markerNode.setVisible(true);

        markerTimeline = new Timeline();

        markerTimeline.schedule(Clip.create(300, markerNode, Assets.ALPHA_PROPERTY, new Float[]{0.0f, 1.0f}));

        final Clip clip2 = Clip.create(300, markerNode, Assets.IMAGE_PROPERTY, new Integer[]{0, 3});
        clip2.setInterpolator(Interpolators.getEasingInstance(1.0f, 0.0f));
        markerTimeline.schedule(clip2);
        markerTimeline.start();
    }


    /**
     * Does layout for this container.
     */
    public final void doLayout() {
        final Insets insets = this.getInsets();
        final Dimension size = this.getSize();
        // Insets become a pixel translation. The scale maps 800 board units onto the remaining
        // area: a 400-pixel width with no insets gives 0.5.
        translation.setTranslation(insets.left, insets.top);

        scale.setScale((size.width - insets.left - insets.right) / 800.0d,
                (size.height - insets.top - insets.bottom) / 800.0d);
    }


    /**
     * Handles component events by performing layout for this container.
     *
     * @param ce a ComponentEvent.
     */
    protected final void processComponentEvent(final ComponentEvent ce) {
        // Runs on every component event, which the constructor enables with COMPONENT_EVENT_MASK.
        doLayout();
    }

    /**
     * Performs custom painting for this comonent.
     */
    protected final void paintComponent(final Graphics g) {
        // An exception from painting the scene graph is reported here and not thrown out of the
        // paint call.
        try {
            super.paintComponent(g);
        }
        catch (final Exception e) {
            System.err.println(Assets.PAINT_ERROR_MESSAGE);
        }
    }


    /**
     * Loads stone and marker images from resources.
     */
    private void loadImages() {
        // One try covers all loads, so the first failure stops loading and leaves the later array
        // entries null. Resource names count from 1, so index i reads file i + 1.
        try {
            for (int i = 0; i < 7; i++) {
                final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(Assets.FIRST_STONE_IMAGE_PREFIX + (i + 1) + Assets.IMAGE_SUFFIX);
                final BufferedImage img = ImageIO.read(inputStream);
                stoneImages[i] = img;
                inputStream.close();
            }

            for (int i = 0; i < 7; i++) {
                final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(Assets.SECOND_STONE_IMAGE_PREFIX + (i + 1) + Assets.IMAGE_SUFFIX);
                final BufferedImage img = ImageIO.read(inputStream);
                stoneImages[i + 7] = img;
                inputStream.close();
            }

            for (int i = 0; i < 4; i++) {
                final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(Assets.MARKER_IMAGE_PREFIX + (i + 1) + Assets.IMAGE_SUFFIX);
                final BufferedImage img = ImageIO.read(inputStream);
                markerImages[i] = img;
                inputStream.close();
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }

    }

    public final void mouseClicked(final MouseEvent e, final SGNode node) {

    }


    public final void mouseDragged(final MouseEvent e, final SGNode node) {
    }

    public final void mouseEntered(final MouseEvent e, final SGNode node) {
    }

    public final void mouseExited(final MouseEvent e, final SGNode node) {
    }

    public final void mouseMoved(final MouseEvent e, final SGNode node) {
        if (game == null) {
            return;
        }

        // Uses the same truncated 53-unit cell as the stones: x = 130 maps to column 2.
        final  double size = 800 / boardSize;
        // Converting to the node's local board units keeps hit testing independent of the panel
        // scale.
        final Point2D point = node.globalToLocal(e.getPoint(), new Point2D.Double());
        final int i = (int) (point.getX() / size);
        final int j = (int) (point.getY() / size);

        // Show a hand cursor over positions the human user may play.
        if (! isValidMove(i, j)) {
            this.setCursor(Cursor.getDefaultCursor());
        }
        else {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public final void mousePressed(final MouseEvent e, final SGNode node) {
        if (game == null) {
            return;
        }

        final  double size = 800 / boardSize;
        final Point2D point = node.globalToLocal(e.getPoint(), new Point2D.Double());
        final int i = (int) (point.getX() / size);
        final int j = (int) (point.getY() / size);

        // Only presses on valid cells reach the listener. The board itself is not changed here.
        if (isValidMove(i, j) && moveListener != null) {
            moveListener.onMoveSelected(i,j);
        }
    }


    public final void mouseReleased(final MouseEvent e, final SGNode node) {
    }

    public final void mouseWheelMoved(final MouseWheelEvent e, final SGNode node) {
    }
}
