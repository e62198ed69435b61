/*
 * Displays a checkers position as a scene graph and lets the user drag pieces to make moves. The
 * panel scales a fixed 1200 by 1200 scene into its insets. setState builds one PieceView2 per
 * piece slot, and layoutPieces maps the state machine's position onto those views, optionally
 * through a Timeline of clips. A mouse press selects a piece and places Marker nodes on its
 * reachable cells, a drag moves it, and a release turns the drop point into a cell, applies a
 * matching valid move and notifies the MoveListener. Images are loaded into the shared map in
 * addNotify and cleared in removeNotify.
 */
package lanrivik;

import base.game.checkers.CheckContract;
import base.game.checkers.CheckEngine;
import base.game.checkers.CheckStateMachine;

import com.nkdata.util.ResourceFactory;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import scenario.animation.Clip;
import scenario.animation.Interpolators;
import scenario.animation.Timeline;
import scenario.scenegraph.JSGPanel;
import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;
import scenario.scenegraph.event.SGMouseListener;

/**
 * A checkers board component. The board is drawn on a 1200 x 1200 scene which is scaled to fill the component 
 * within its insets.
 */
public class CheckersBoard extends JSGPanel implements SGMouseListener
{
  private static ResourceFactory resources = ResourceFactory.create(Keys.BOARD_RESOURCES);
  /**
   * Outermost scene node: it shifts by the insets and wraps scale, which wraps sceneGroup;
   * doLayout updates both.
   */
  private SGTransform.Translate translation;
  /**
   * Images keyed by Keys constants, filled in addNotify and read by BoardImage and Marker through
   * this package-private field.
   */
  Map images = new HashMap();
  
  /* The group holding the board nodes. */
  private SGGroup sceneGroup;
  
  /* The scale transformation. */
  private SGTransform.Scale scale;
  
  /* The scene graph. */
  private BoardImage boardImage;
  /**
   * The caption is centred at 600,600, the middle of the 1200-unit scene.
   */
  private TextBanner caption;
    
  /* Caption is enabled. */
  private boolean showCaption;
  
  /* The pieces. */
  private List pieces = new ArrayList();
  
  /* The state machine associated with this board. */
  private CheckStateMachine state;
  
  /* The animator. */
  private Timeline timeline;
  
  /* The currently selected piece. */
  private PieceView2 selected;
  
  /* The initial coordinates of piece drag. */
  private Point2D grabOrigin, grabOffset;
  
  /* Markers on the cells the selected piece may move to. */
  private List markers = new ArrayList();
  
  /* The move listener. */
  private MoveListener listener;
  
  /* The side of the board to view. */
  private int viewSide = 2;

  /**
   * Constructs a board with no state.
   */
  public CheckersBoard()
  {
    /* Set defaults. */
    setPreferredSize(new Dimension(400, 400));
    
    /* Initialize utilities. */
    sceneGroup = new SGGroup();
    scale = SGTransform.createScale(1.0, 1.0, sceneGroup);
    translation = SGTransform.createTranslation(0.0, 0.0, scale);
    setScene(translation);
    
    // The background is added first so it draws beneath everything; markers are later inserted at
    // index 1, just above it and below the pieces.
    boardImage = new BoardImage(this);
    sceneGroup.add(boardImage);
    
    caption = new TextBanner();
    caption.translateTo(600, 600);
    caption.setText(Resources.getString(Keys.CAPTION_TEXT));
    
    // Without this mask processComponentEvent would not receive resize events, and the scene would
    // not be rescaled.
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    setBackground(new Color(139, 97, 70));
  };
  
  /**
   * Specifies the side from which the board is viewed. This does not affect the underlying state machine.
   * 
   * @param viewSide the side to view from.
   */
  public final void setViewSide(int viewSide)
  {
    this.viewSide = viewSide;
    // Re-laying out the current state is what applies the new side; with a null state it only
    // clears.
    setState(state);
  };
  
  /**
   * Subscribes a listener on this board.
   * 
   * @param listener a listener on this board.
   */
  public final void setListener(MoveListener listener)
  {
    this.listener = listener;
  };
  
  /**
   * Sets whether this board should display a caption.
   * 
   * @param showCaption if <code>true</code>, the caption will be shown.
   */
  public final void setShowCaption(boolean showCaption)
  {
    if (this.showCaption != showCaption) { this.showCaption = showCaption; setState(state); };
  };
  
  /**
   * Sets the state machine shown by this board and lays out its pieces without animation.
   * 
   * @param state the new state of this board.
   */
  public final void setState(CheckStateMachine state)
  {
    if (timeline != null && timeline.isRunning()) { timeline.stop(); timeline = null; };
    this.state = state;
    if (state == null) { deselect(); clearPieces(); return; };
    
    // Option 1 means a 10-cell side with 40 pieces; otherwise the side is 8 with 24 pieces.
    int pieceCount = ((CheckContract)this.state.getContract()).hasOption(1)?40:24;
    // Views are rebuilt only when the count differs, so a new state machine with the same piece
    // count reuses the existing views and keeps the current background.
    if (pieces.size() != pieceCount)
    {
      /* Resync. */
      deselect();
      clearPieces();
      for (int i = 0; i < pieceCount; i++)
      {
        PieceView2 pieceUI = new PieceView2(this);
        pieces.add(pieceUI);
        sceneGroup.add(pieceUI);
        pieceUI.addMouseListener(this);
      };
      // Passes the side, 10 or 8, as the background state and contract option 2 as the
      // alternate-image flag.
      boardImage.setConfig((((CheckContract)this.state.getContract()).hasOption(1))?10:8, ((CheckContract)this.state.getContract()).hasOption(2));
    };
    
    /* Update piece UIs and selection. */
    refreshSelection();
    layoutPieces(null, false, false);
    // Removing and re-adding puts the caption last, so it draws over the pieces.
    sceneGroup.remove(caption);
    if (showCaption) sceneGroup.add(caption);
    repaint();
  };
  
  public final void makeMove(Object move)
  {
    if (state == null) return;
    // Snapping everything to rest first stops any running animation, so the move below animates
    // from a settled layout.
    setState(state);
    state.applyTransition(move);
    refreshSelection();
    // The move must be a CheckEngine.Position.Move; any other object fails this cast after the
    // transition has already been applied.
    layoutPieces((CheckEngine.Position.Move)move, true, true);
  };
  
  /**
   * Returns the valid moves if the viewed side is to move or the view side is <code>4</code>, otherwise an empty collection.
   * 
   * @return collection of moves.
   */
  private Collection validMoves()
  {
    // Side 4 always sees the legal moves; any other side sees them only on its own turn.
    if (viewSide != state.getTurn() && viewSide != 4)
    {
      return new ArrayList();
    };
    return (Collection)state.getValidTransitions();
  };
  
  /** 
   * Clear the pieces on the board. 
   */
  private void clearPieces()
  {
    // Detaching the listener keeps discarded views from reaching the mouse handlers.
    for (Iterator i = pieces.iterator(); i.hasNext(); ) { PieceView2 piece = (PieceView2)i.next(); sceneGroup.remove(piece); piece.removeMouseListener(this); };
    pieces.clear();
  };
  
  /**
   * Lays pieces according to state machine.
   */
  private void layoutPieces(CheckEngine.Position.Move move, boolean useAnimations, boolean useIdleAnimations)
  {
    // For side 8 the margin is (1200 - 1020) / 2 = 90 and a cell is 127.5 units; for side 10 the
    // margin is 72.5 and a cell is 105.5.
    double offset = (1200 - boardSize()) / 2.0;
    int side = (((CheckContract)state.getContract()).hasOption(1))?10:8;
    double size = boardSize() / side;
    if (timeline != null && timeline.isRunning()) timeline.stop();
    timeline = null;
    
    /* First pass: split pieces into those standing on a cell and spare ones. */
    Map restingPieces = new HashMap();
    List unrestingPieces = new ArrayList();
    for (Iterator k = pieces.iterator(); k.hasNext(); )
    {
      PieceView2 piece = (PieceView2)k.next();
      // A value of 0 marks a spare view; the others are indexed by the cell they stand on.
      if (piece.getValue() != 0) restingPieces.put(piece.getCell(), piece); else unrestingPieces.add(piece);
    };
    
    /* Assign pieces to move destinations. */
    if (move != null)
    {
      // The view on move.from is re-keyed to move.to before the scan, so the scan treats it as
      // already standing there and animates it from its old coordinates.
      PieceView2 piece = (PieceView2)restingPieces.remove(move.from);
      piece.setCell(move.to);
      restingPieces.put(move.to, piece);
    };
    
    // One timeline collects every clip of this layout; the flags decide below which clips are
    // scheduled.
    if (useAnimations || useIdleAnimations) timeline = new Timeline();
    
    /* Hide all unresting pieces. */
    for (Iterator k = unrestingPieces.iterator(); k.hasNext(); )
    {
      PieceView2 piece = (PieceView2)k.next();
      piece.setVisible(false);
    };
    
    /* Scan board and assign pieces to cells. */
    CheckEngine.Position position = state.getPosition();
    // First pass: views on cells that are now empty fade to alpha 0 over 300 ms starting 150 ms
    // in, end invisible with value 0, and go back to the spare list for reuse in the second pass.
    for (int cell = 0; cell < position.size*position.size; cell++)
    {
      PieceView2 resting = (PieceView2)restingPieces.get(cell);
      
      /* Remove pieces from cells that are now empty. */
      if (position.getValue(cell) == 0 && resting != null)
      {
        resting.setValue((byte)0);
        if (timeline != null)
        {
          Clip hide;
          (hide = Clip.create(300, resting, Keys.ALPHA_PROPERTY, new Float[] { new Float(resting.getAlpha()), new Float(0.0f) })).addTarget
            (new PieceAnimationTarget(resting, resting.getX(), resting.getY(), resting.getScale(), 0.0f, false, 0.03, (byte)0));
          timeline.schedule(hide, 150);
        } else resting.setVisible(false);
        restingPieces.remove(cell);
        unrestingPieces.add(resting);
      };
    }; 
    
    for (int cell = 0; cell < position.size*position.size; cell++)
    {
      /* Adjust non-empty pieces positions. */
      PieceView2 resting = (PieceView2)restingPieces.get(cell);
      byte value = position.getValue(cell);
      // Captured pieces are drawn at alpha 0.5; a view taken from the spares appears at once,
      // while an existing view fades there when animating.
      if (CheckEngine.Position.isCaptured(value))
      {
        if (resting == null)
        {
          /* Add a piece. */
          resting = (PieceView2)unrestingPieces.remove(0);
          resting.setValue(value);
          resting.setCell(cell);
          resting.setVisible(true);
          resting.setShadowShift(0.03);
          resting.setAlpha(0.5f);
          
        } else
        {
          resting.setValue(value);
          resting.setVisible(true);
          resting.setShadowShift(0.03);
          if (timeline != null)
          {
            Clip hide;
            (hide = Clip.create(300, resting, Keys.ALPHA_PROPERTY, new Float[] { new Float(resting.getAlpha()), new Float(0.5f) })).addTarget
              (new PieceAnimationTarget(resting, resting.getX(), resting.getY(), resting.getScale(), 0.5f, true, 0.03, resting.getValue()));
            timeline.schedule(hide, 150);
          } else resting.setAlpha(0.5f);
        };
      }
      else if (value != 0)
      {
        // Occupied cells without a view take the first spare; the message on standard error-free
        // output only reports that none is left.
        if (resting == null)
        {
          if (unrestingPieces.isEmpty()) { System.out.println(Keys.NO_SPARE_PIECE_MESSAGE); };
          /* Add a piece. */
          resting = (PieceView2)unrestingPieces.remove(0);
          resting.setValue(value);
          resting.setCell(cell);
        } else if (resting.getValue() != value) resting.setValue(value);
        resting.setVisible(true);
        resting.setShadowShift(0.03);
        resting.setAlpha(1.0f);
      };
      // Every occupied cell's view is resized, so a change of board size also resizes views that
      // do not move.
      if (resting != null) resting.updateSize(size, size);
      
      /* Assign a resting position for this piece. */
      if (resting == null || resting == selected) continue;
      int actual = cell;
      // Sides 1 and 3 rotate the board 180 degrees: on an 8-cell side, cell 0 is drawn where cell
      // 63 would be.
      if (viewSide == 1 || viewSide == 3) actual = position.size*position.size - actual - 1;
      // Row 0 is at the bottom: on side 8, the cell at column 0, row 0 is centred at x = 0 + 63.75
      // + 90 = 153.75 and y = 7 * 127.5 + 63.75 + 90 = 1046.25.
      double xi = position.getX(actual), x = xi * size + (size / 2) + offset, yi = position.getY(actual), y = (side - 1 - yi) * size + (size / 2) + offset;
      if (resting.getX() != x || resting.getY() != y)
      {
        if (timeline != null)
        {
          if (move != null && move.to == cell)
          {
            if (useAnimations)
            {
              // A capturing piece slides for 300 ms with easing. Over the first 150 ms it grows
              // 1.5 times and its shadow widens to 0.3; over the next 150 ms both return. The
              // target then snaps it to its exact end state.
              if (move.isCapture)
              {
                Clip translate, rise, shrink, fall;
                Timeline captureTimeline = timeline;
                (translate = Clip.create(300, resting, Keys.LOCATION_PROPERTY, new Point2D[] { resting.getLocation(), new Point2D.Double(x, y) })).
                  setInterpolator(Interpolators.getEasingInstance(0.1f, 0.5f));
                double scale = resting.getScale();  
                double shadow = resting.getShadowShift();  
                rise = Clip.create(150, resting, Keys.SCALE_PROPERTY, new Double[] { new Double(scale), new Double(scale * 1.5) });
                shrink = Clip.create(150, resting, Keys.SCALE_PROPERTY, new Double[] { new Double(scale * 1.5), new Double(scale) });
                Clip shadowIn, shadowOut;
                shadowIn = Clip.create(150, resting, Keys.SHADOW_SHIFT_PROPERTY, new Double[] { new Double(shadow), new Double(0.3) });
                shadowOut = Clip.create(150, resting, Keys.SHADOW_SHIFT_PROPERTY, new Double[] { new Double(0.3), new Double(0.03) });
                Timeline plays = new Timeline();
                plays.schedule(translate);
                plays.schedule(rise);
                plays.schedule(shadowIn);
                plays.schedule(shrink, 150);
                plays.schedule(shadowOut, 150);
                translate.addTarget(new PieceAnimationTarget(resting, x, y, resting.getScale(), 1.0f, true, 0.03, resting.getValue()));
                captureTimeline.schedule(plays);
              } else timeline.schedule(BackgammonAnimator.moveTo(resting, x, y));
              // Re-adding the moving piece puts it last in the group, so it draws above the other
              // pieces while it travels.
              sceneGroup.remove(resting);
              sceneGroup.add(resting);
            } else { resting.setX(x); resting.setY(y); resting.setShadowShift(0.03); };
          } else if (useIdleAnimations)
          {
            timeline.schedule(BackgammonAnimator.moveTo(resting, x, y));
            sceneGroup.remove(resting);
            sceneGroup.add(resting);
          };
        } else { resting.setX(x); resting.setY(y); resting.setShadowShift(0.03); };
      };
    };
    if (timeline != null) timeline.start();
  };
  
  /**
   * Defines the display area of the board within the 1200 x 1200 cut.
   */
  final double boardSize()
  {
    // A null state falls back to the 8-cell size of 1020.
    if (state != null && ((CheckContract)state.getContract()).hasOption(1))
      return 1055.0;
    else return 1020.0;
  };
  
  public void doLayout()
  {
    Insets insets = getInsets();
    Dimension dimension = getSize();
    translation.setTranslation(insets.left, insets.top);
    // Maps 1200 scene units onto the inner size, so a 400-pixel panel without insets gets a factor
    // of 1/3.
    scale.setScale((double)(dimension.width - insets.left - insets.right) / (double)1200, 
                   (double)(dimension.height - insets.top - insets.bottom) / (double)1200);
  };

  protected void processComponentEvent(ComponentEvent e)
  {
    doLayout();
    super.processComponentEvent(e);
  };

  protected void paintComponent(Graphics g)
  {
    try
    {
      // An exception thrown while painting the scene is caught and reported on standard error
      // instead of leaving this method.
      super.paintComponent(g);
    } catch (Exception e)
    {
      System.err.println(Keys.PAINT_ERROR_MESSAGE);
    };
  };
  
  /**
   * Load the resources.
   */
  public void addNotify()
  {
    // Images are loaded before setState so the background and markers can find them. removeNotify
    // empties the pieces and resets the background, so a later addNotify rebuilds the views and
    // reloads the picture.
    images.put(Keys.WHITE_PIECE_IMAGE, resources.getImage(Keys.WHITE_PIECE_IMAGE_PATH));
    images.put(Keys.WHITE_KING_IMAGE, resources.getImage(Keys.WHITE_KING_IMAGE_PATH));
    images.put(Keys.BLACK_PIECE_IMAGE, resources.getImage(Keys.BLACK_PIECE_IMAGE_PATH));
    images.put(Keys.BLACK_KING_IMAGE, resources.getImage(Keys.BLACK_KING_IMAGE_PATH));
    
    images.put(Keys.BOARD_IMAGE, resources.getImage(Keys.BOARD_IMAGE_PATH));
    images.put(Keys.LARGE_BOARD_IMAGE, resources.getImage(Keys.LARGE_BOARD_IMAGE_PATH));
    images.put(Keys.ALTERNATE_BOARD_IMAGE, resources.getImage(Keys.ALTERNATE_BOARD_IMAGE_PATH));
    images.put(Keys.MARKER_IMAGE, resources.getImage(Keys.MARKER_IMAGE_PATH));
    images.put(Keys.ALTERNATE_MARKER_IMAGE, resources.getImage(Keys.ALTERNATE_MARKER_IMAGE_PATH));
    setState(state);
    super.addNotify();
  };
  
  /**
   * On remove, release the state and the images.
   */
  public void removeNotify()
  {
    // The state is released only after the peer is removed, and the images are dropped after it.
    super.removeNotify();
    setState((CheckStateMachine)null);
    images.clear();
    boardImage.reset();
  };
  
  /**
   * Deselects the selected piece and selects it again if its cell is still occupied.
   */
  private void refreshSelection()
  {
    if (selected != null)
    {
      PieceView2 piece = selected;
      // Deselecting first rebuilds the markers from the new position's valid moves; the piece is
      // reselected only if its cell is still occupied.
      deselect();
      /* Only try to reselect if conditions remain valid. */
      if (state.getPosition().getValue(piece.getCell()) != 0) selectPiece(piece);
    };
  };
  
  /**
   * Selects the indicated piece UI.
   */
  private void selectPiece(PieceView2 piece)
  {
    // Markers are shown only for view sides 0 and 1, the same sides that mouseReleased lets move.
    if (viewSide == 0 || viewSide == 1)
    {
      Collection moves = validMoves();
      Collection cellsMoveable = new HashSet();
      for (Iterator i = moves.iterator(); i.hasNext(); )
      {
        CheckEngine.Position.Move move = (CheckEngine.Position.Move)i.next();
        // The iterator's remove takes other pieces' moves out of the collection returned by
        // validMoves; collecting targets in a set merges several moves that end on the same cell.
        if (move.from != piece.getCell()) i.remove(); else cellsMoveable.add(move.to);
      };
      showMarkers(cellsMoveable);
    };
    sceneGroup.remove(piece);
    sceneGroup.add(piece);
    piece.setShadowShift(0.1);
    // The piece shifts 5 units up and left to look lifted only when nothing was selected;
    // refreshSelection deselects first, so the shift applies again there.
    if (selected == null) piece.translateTo(piece.getX() - 5, piece.getY() - 5);
    this.selected = piece;
  };
  
  /**
   * Deselect the current piece.
   */
  private void deselect()
  {
    clearMarkers();
    if (selected != null) { selected.setShadowShift(0.03); };
    this.selected = null;
  };
  
  /**
   * Show markers on the board.
   */
  private void showMarkers(Collection locations)
  {
    clearMarkers();
    for (Iterator k = locations.iterator(); k.hasNext(); )
    {
      int location = ((Integer)k.next()).intValue();
      Marker markerUI = new Marker(this);
      int size = state.getPosition().size;
      // Side 1 mirrors the cell index the same way layoutPieces does, so the markers land on the
      // drawn cells.
      if (viewSide == 1) location = size*size - location - 1;
      markerUI.place(size, location, ((CheckContract)state.getContract()).hasOption(2));
      sceneGroup.add(1, markerUI);
      markers.add(markerUI);
    };
  };
  
  /**
   * Clear all markers.
   */
  private void clearMarkers()
  {
    for (Iterator i = markers.iterator(); i.hasNext(); )
    {
      Marker marker = (Marker)i.next();
      // The looping fade is stopped before its node leaves the scene.
      marker.stopAnimation();
      sceneGroup.remove(marker);
    };
    markers.clear();
  };
  
  /* Scene listener implementation. */
  public void mouseClicked(MouseEvent e, SGNode node)
  {};

  public void mouseMoved(MouseEvent e, SGNode node)
  {};

  public void mouseWheelMoved(MouseWheelEvent e, SGNode node)
  {};

  public void mouseEntered(MouseEvent e, SGNode node)
  {
    // During a drag the cursor is left as it was.
    if (selected != null) return;
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  };

  public void mouseExited(MouseEvent e, SGNode node)
  {
    if (selected != null) return;
    setCursor(Cursor.getDefaultCursor());
  };

  public void mousePressed(MouseEvent e, SGNode node)
  {
    PieceView2 piece = (PieceView2)node;
    Point2D offset = new Point2D.Float();
    // The press point is stored in the piece's local coordinates together with the piece's
    // position, so a drag can move the piece by the pointer's displacement.
    piece.globalToLocal(new Point2D.Float(e.getX(), e.getY()), offset);
    grabOffset = offset;
    grabOrigin = new Point2D.Double(piece.getX(), piece.getY());
    
    selectPiece(piece);
    e.consume();
    repaint();
  };

  public void mouseDragged(MouseEvent e, SGNode node)
  {
    if (selected == null) return;
    PieceView2 piece = (PieceView2)node;
    assert selected == piece;
    
    Point2D local = new Point2D.Float();
    piece.globalToLocal(new Point2D.Float(e.getX(), e.getY()), local);
    // New position = origin + (pointer - grab point): a pointer 20 units right of the grab moves
    // the piece 20 units right of where it was pressed.
    piece.setX(local.getX() - grabOffset.getX() + grabOrigin.getX());
    piece.setY(local.getY() - grabOffset.getY() + grabOrigin.getY());
    
    e.consume();
    repaint();
  };

  public void mouseReleased(MouseEvent e, SGNode node)
  {
    if (selected == null) return;
    PieceView2 piece = (PieceView2)node;
    assert selected == piece;
    Point2D local = new Point2D.Float();
    piece.globalToLocal(new Point2D.Float(e.getX(), e.getY()), local);
    piece.setX(local.getX() - grabOffset.getX() + grabOrigin.getX());
    piece.setY(local.getY() - grabOffset.getY() + grabOrigin.getY());
    deselect();
    CheckEngine.Position.Move eligible = null;
    if (viewSide == 0 || viewSide == 1)
    {
      double offset = (1200 - boardSize()) / 2.0;
      int side = (((CheckContract)state.getContract()).hasOption(1))?10:8;
      double size = boardSize() / side;
      // Inverts the layout formula: x 153.75 gives (153.75 - 90) / 127.5 = 0.5, column 0; y
      // 1046.25 gives 956.25 / 127.5 = 7.5, row 7 - 7 = 0; the destination is cell 0.
      int x = (int)((piece.getX() - offset) / size), y = side - 1 - (int)((piece.getY() - offset) / size);
      int destination = y * side + x;
      if (viewSide == 1) destination = side*side - 1 - destination;
      
      for (Iterator i = validMoves().iterator(); i.hasNext(); )
      {
        CheckEngine.Position.Move move = (CheckEngine.Position.Move)i.next();
        if (move.from == piece.getCell() && move.to == destination) { eligible = move; break; };
      };
      if (eligible != null)
      {
        // The transition is applied before the listener hears of it, so the listener sees the
        // updated state.
        state.applyTransition(eligible);
        if (listener != null) listener.onMove(eligible);
      };
    };
    // A null move here sends the dropped piece back to its cell; a matched move snaps it to the
    // destination centre.
    layoutPieces(eligible, false, true);
    e.consume();
    repaint();
  };
};
