/*
 * Lays out and animates a backgammon board scene graph: updateBoard first lets updateDice move the
 * dice, then matches the checker nodes to the per-field counts of the new state's position and
 * sends each checker to a computed point. Moves are either clips scheduled on the supplied
 * Timeline or, when no timeline is given or a die is not rolling, applied at once by calling end()
 * on their timing targets. Board coordinates come from fieldLocation plus per-place stacking
 * offsets. Drawing order is then reset, either by reorderCheckers at once or by a LayoutEndHandler
 * clip queued after the moves. The class also offers fade, move and gradient-fill helpers and acts
 * as a PanelFactory.
 */
package lanrivik;

import base.game.backgammon.BackEngine;
import base.game.backgammon.BackEngine.Move;
import base.game.backgammon.BackEngine.Path;
import base.game.backgammon.BackStateMachine;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import scenario.animation.Animation;
import scenario.animation.Clip;
import scenario.animation.Interpolators;
import scenario.animation.Timeline;
import scenario.animation.TimingTarget;
import scenario.scenegraph.SGGroup;

public final class BackgammonAnimator implements PanelFactory
{
	/**
	 * Each call builds a new GameRegistry; nothing is cached.
	 */
	public final GameCatalog createPanel() {
		return new GameRegistry(); }
	
    /**
     * Moves a die to (pieceX, 450) and back to scale 1.0 over 300 ms, with both clips on one
     * Timeline; the PieceReturnAnimation target receives dieStart and val. With force set no clip
     * is built: the target's end() runs immediately and null is returned, which callers discard.
     */
    private static Animation buildPieceMove(final DiceView die, final double pieceX, final int dieStart,
    		final int val, final SGGroup root, final boolean force) 
    {
        final TimingTarget tgt = new PieceReturnAnimation(die, pieceX, dieStart, val, root);
        if (!force) {
        final Clip c = Clip.create(300L, die, Strings.LOCATION,
        		new Point2D[] { die.getLocation(),
                    new Point2D.Double(pieceX, 450.0) });
        final Clip c2 = Clip.create(300L, die, Strings.SCALE,
        		new Double[] { Double.valueOf(die.getScale()), Double.valueOf(1.0) });
        final Timeline timeline = new Timeline();
        timeline.schedule(c);
        timeline.schedule(c2);
        // Only the location clip carries the target, and both clips last 300 ms, so its end
        // callback fires once, when the whole move is done.
        c.addTarget(tgt);
        return timeline; }
        tgt.end();
        return null;
    }
    
    /**
     * Moves a checker to (destX, destY) over 500 ms with easing. A bear-off counter, when given,
     * gets a PieceNumAnimation for piecesLeft, and the shadow target is told whether no counter
     * was given. With instant set, both targets are ended at once and null is returned.
     */
    private static Clip buildCheckerMove(final PieceNode checker, final double destX, final double destY, 
    		final PieceView bearOffCounter, final int piecesLeft, final boolean instant) 
    {
        final TimingTarget tgt = new ShadowPlacementAnimation(checker, destX, destY, bearOffCounter == null);
        final TimingTarget cnttgt = (bearOffCounter != null ? new PieceNumAnimation(bearOffCounter, piecesLeft) : null);
        if (!instant) {
            final Clip c = Clip.create(500L, checker, Strings.LOCATION, new Point2D[] { 
            		checker.getLocation(), new Point2D.Double(destX, destY) });
            c.setInterpolator(Interpolators.getEasingInstance(0.1f, 0.5f));
            c.addTarget(tgt);
            if (cnttgt != null) c.addTarget(cnttgt);
            return c; 
        }
        
        tgt.end();        
        if (cnttgt != null) cnttgt.end();                
        return null;
    }   
    
    /**
     * Fades node from alpha 1 to 0 in 300 ms; the clip carries a RemoveNodeAnimation target built
     * from parent and node.
     */
    public static Animation fadeOut(final SGGroup parent, final FadeableNode node) {
        final Clip res = Clip.create(300L, node, Strings.ALPHA,
                new Float[] {Float.valueOf(1.0f), Float.valueOf(0.0f)});
        res.addTarget(new RemoveNodeAnimation(parent, node));
        return res;
    }
    
    /**
     * Counterpart of fadeOut: alpha 0 to 1 in 300 ms with a FadeInAnimation target, and no parent
     * needed.
     */
    public static Animation fadeIn(final FadeableNode node) {
        final Clip res = Clip.create(300L, node, Strings.ALPHA,
                new Float[] {Float.valueOf(0.0f), Float.valueOf(1.0f)});
        res.addTarget(new FadeInAnimation(node));
        return res;
    }

    public static void updateBoard(final SGGroup board, final Timeline timeline, final DiceView[] dice,
           final PieceNode[] checkers, final PieceNode pickedUp, final PieceView[] bearOffs, 
           final BackStateMachine prev_state, final Object move, final BackStateMachine state, 
           final int animationStage, final BackgammonPanel callback) 
    {
        // Dice are handled first, so their clips are scheduled on the same timeline before any
        // checker clip.
        updateDice(board, timeline, prev_state, state, dice, animationStage);
        final BackgammonPanel callback2 = callback;
        final PieceView[] bearOffs2 = bearOffs;
        final PieceNode pickedUp2 = pickedUp;
        final PieceNode[] checkers2 = checkers;
        final BackStateMachine state2 = state;
        final Object move2 = move;
        final Timeline timeline2 = timeline;
        final SGGroup board2 = board;
        // Checkers are grouped by their current field into sets kept in PlaceComparator order.
        final Map<Integer, SortedSet<PieceNode>> checkerMap = new HashMap<Integer, SortedSet<PieceNode>>();
        PieceNode[] array;
        for (int length = (array = checkers2).length, i = 0; i < length; ++i) {
            final PieceNode checker = array[i];
            SortedSet<PieceNode> pieces = checkerMap.get(checker.getField());
            if (pieces == null) {
                pieces = new TreeSet<PieceNode>(new PlaceComparator());
                checkerMap.put(checker.getField(), pieces);
            }
            pieces.add(checker);
        }
        // Every field index of the new position gets a set, empty if no checker is there, so the
        // lookups below never return null.
        for (int j = 0; j < state2.getPosition().length; ++j) {
            SortedSet<PieceNode> pieces2 = checkerMap.get(j);
            if (pieces2 == null) {
                pieces2 = new TreeSet<PieceNode>(new PlaceComparator());
                checkerMap.put(j, pieces2);
            }
        }
        PieceNode removed = null;
        // A Path is reduced to a Move over its from, to and step; any other move object, or null,
        // leaves the sets unchanged before reconciliation.
        if (move2 != null && (move2 instanceof Move || move2 instanceof Path)) {
            final Move m = (move2 instanceof Path)
            		? new Move(((Path)move2).getFrom(), ((Path)move2).getTo(), ((Path)move2).getStep())
            				: (Move)move2;
            final SortedSet<PieceNode> sourcePieces = checkerMap.get(m.from);
            // The moving checker is the one already marked with place 16 if the source holds one,
            // otherwise the last in comparator order.
            PieceNode piece = sourcePieces.last();
            for (final PieceNode current : sourcePieces) {
                final PieceNode x = current;
                if (x.getPlace() == 16) {
                    piece = x;
                    break;
                }
            }
            // The checker leaves the source set before its place and field are rewritten, and
            // joins the destination set only afterwards, so each set orders it by its current
            // values.
            sourcePieces.remove(piece);
            piece.setPlace(16);
            piece.setField(m.to);
            final SortedSet<PieceNode> destPieces = checkerMap.get(m.to);
            final byte val = state2.getPosition()[m.to];
            // A hit: the new position holds a single checker on the target while the only checker
            // found there has a different color. Example: a color-0 checker alone on field 5 and a
            // color-1 move to 5 give count 1 with color 1, so the color-0 checker goes to
            // BAR_FIELDS[0].
            if (BackEngine.getCount(val) == 1 && destPieces.size() == 1 && BackEngine.getColor(val) != destPieces.first().getColor()) {
                final PieceNode bumpedPiece = destPieces.first();
                destPieces.remove(bumpedPiece);
                final SortedSet<PieceNode> barPieces = checkerMap.get(BackEngine.BAR_FIELDS[bumpedPiece.getColor()]);
                bumpedPiece.setField(BackEngine.BAR_FIELDS[bumpedPiece.getColor()]);
                bumpedPiece.setPlace(16);
                barPieces.add(bumpedPiece);
                // Remembered so that its clip can be delayed below.
                removed = bumpedPiece;
            }
            destPieces.add(piece);
        }
        // Reconciliation runs in two passes: fields holding more checkers than the state's count
        // give up their last ones to extra, then fields holding fewer take checkers from the front
        // of extra.
        final List<PieceNode> extra = new ArrayList<PieceNode>();
        for (int k = 0; k < state2.getPosition().length; ++k) {
            final SortedSet<PieceNode> pieces3 = checkerMap.get(k);
            final byte val2 = state2.getPosition()[k];
            while (BackEngine.getCount(val2) < pieces3.size()) {
                final PieceNode last = pieces3.last();
                pieces3.remove(last);
                extra.add(last);
            }
        }
        for (int k = 0; k < state2.getPosition().length; ++k) {
            final SortedSet<PieceNode> pieces3 = checkerMap.get(k);
            final byte val2 = state2.getPosition()[k];
            while (BackEngine.getCount(val2) > pieces3.size()) {
                // Relies on checkers.length equalling the sum of all counts in the position, so
                // extra never runs dry here.
                final PieceNode c = extra.remove(0);
                c.setField(k);
                // Place 16 plus the current size marks a newcomer while it is added; the loop
                // below then assigns final places 0, 1, 2 in iteration order and gives every
                // checker the field's color.
                c.setPlace(16 + pieces3.size());
                pieces3.add(c);
            }
            final Iterator<PieceNode> it = pieces3.iterator();
            int place = 0;
            while (it.hasNext()) {
                final PieceNode checker2 = it.next();
                checker2.setColor(BackEngine.getColor(val2));
                checker2.setPlace(place++);
            }
        }
        // The end handler normally starts 500 ms in, matching a checker clip; a hit stretches this
        // to 1000 ms because the bumped checker starts 400 ms late.
        int animationTime = 500;
        // Stays true only if no checker has to move onto a finish field; in that case the counters
        // are set directly after the loop.
        boolean countersUpdated = true;
        int l = 0;
        final Point2D clientPos = new Point2D.Double();
        while (l < state2.getPosition().length) {
            final SortedSet<PieceNode> pieces4 = checkerMap.get(l);
            // clientPos is one shared point, overwritten for each checker; its coordinates are
            // copied into the clip or compared before the next overwrite.
            Point2D currentTarget = clientPos;
            for (final PieceNode c2 : pieces4) {
                final int field = c2.getField();
                final int place2 = c2.getPlace();
                final double targetX = fieldLocation(currentTarget, field).getX();
                double targetY;
                // Finish fields stack in 17-unit steps: FINISH_FIELDS[0] upward from 867 (place 0
                // at 850, place 1 at 833), FINISH_FIELDS[1] downward from 33 (place 0 at 50).
                if (field == BackEngine.FINISH_FIELDS[0]) {
                    targetY = 867.0 - 17.0 * (place2 + 1);
                } else if (field == BackEngine.FINISH_FIELDS[1]) {
                    targetY = 33.0 + 17.0 * (place2 + 1);
                } else {
                    // after the first five, checkers go into shorter rows, each shifted by half a checker
                    double offset;
                    // Example: place 6 gives 25.87 + 51.73 = 77.6; place 10 gives 51.73 + 51.73 =
                    // 103.47.
                    if (place2 >= 0 && place2 < 5) {
                        offset = 51.73333333333333 * place2;
                    } else if (place2 >= 5 && place2 < 9) {
                        offset = 25.866666666666664 + 51.73333333333333 * (place2 - 5);
                    } else if (place2 >= 9 && place2 < 12) {
                        offset = 51.73333333333333 + 51.73333333333333 * (place2 - 9);
                    } else if (place2 >= 12 && place2 < 14) {
                        offset = 77.6 + 51.73333333333333 * (place2 - 12);
                    } else {
                        offset = 103.46666666666665 + 51.73333333333333 * (place2 - 14);
                    }
                    // Fields 0 to 11 and BAR_FIELDS[0] grow downward from 87.87; all other fields
                    // grow upward from 812.13, so place 0 on field 15 sits at 812.13.
                    if ((field >= 0 && field <= 11) || field == BackEngine.BAR_FIELDS[0]) {
                        targetY = offset + 62.0 + 25.866666666666664;
                    } else {
                        targetY = 812.1333333333333 - offset;
                    }
                }
                currentTarget.setLocation(targetX, targetY);
                final boolean finished = c2.getField() == BackEngine.FINISH_FIELDS[0] 
                		|| c2.getField() == BackEngine.FINISH_FIELDS[1];
                c2.setDimensions(57.666666666666664, 57.666666666666664);
                // The picked-up checker is never moved here, only shown or hidden, and a checker
                // already on its target is left in place; checkers on either finish field are
                // hidden.
                if (c2 == pickedUp2) {
                    c2.setVisible(!finished);
                } else if (c2.getX() == currentTarget.getX() && c2.getY() == currentTarget.getY()) {
                    c2.setVisible(!finished);
                } else {
                    final int color = c2.getColor();
                    PieceView bearOffCounter = null;
                    int piecesLeft = 0;
                    if (finished) {
                        // Its counter is set through the PieceNumAnimation, so the direct update
                        // after the loop is skipped.
                        countersUpdated = false;
                        bearOffCounter = bearOffs2[color];
                        piecesLeft = BackEngine.getCount(state2.position[c2.getField()]);
                    }
                    if (timeline2 != null) {
                        final Clip clip = buildCheckerMove(c2, currentTarget.getX(), currentTarget.getY(), bearOffCounter, piecesLeft, false);
                        // The bumped checker waits 400 ms, so it starts while the moving checker's
                        // clip is still running.
                        if (c2 != removed) {
                            timeline2.schedule(clip);
                        } else {
                            timeline2.schedule(clip, 400L);
                            animationTime = 1000;
                        }
                        // Removed and re-added to the board group before it travels, the same step
                        // reorderCheckers uses to put the picked-up checker last.
                        board2.remove(c2);
                        board2.add(c2);
                    } else {
                        buildCheckerMove(c2, currentTarget.getX(), currentTarget.getY(), bearOffCounter, piecesLeft, true);
                    }
                }
            }
            ++l;
        }
        if (countersUpdated) {
            bearOffs2[0].setPieceNum(BackEngine.getCount(state2.position[BackEngine.FINISH_FIELDS[0]]));
            bearOffs2[1].setPieceNum(BackEngine.getCount(state2.position[BackEngine.FINISH_FIELDS[1]]));
        }
        if (timeline2 != null) {
            // The 100 ms end clip starts at animationTime, after every checker clip has finished
            // (500 ms, or 400 + 500 for a bumped checker).
            timeline2.schedule(Clip.create(100L, new LayoutEndHandler(board2, checkers2, callback2)), animationTime);
        } else {
            // Without a timeline every move has already been applied, so drawing order is fixed
            // now.
            reorderCheckers(board2, checkers2, pickedUp2);
        }
    }
    
    /**
     * Decides for each die whether it rolls in place (placeDice) or moves to its resting spot
     * (animateDie); die i belongs to player i / 2 and shows state.dices[i / 2][i % 2].
     */
    public static void updateDice(final SGGroup board, final Timeline timeline, 
    		final BackStateMachine prevState, final BackStateMachine state, 
    final DiceView[] dice, final int animationStage) 
    {
        // Stage 3 passes no timeline, so every die moves immediately.
        if (animationStage == 3) {
            for (int i = 0; i < dice.length; ++i) {
                animateDie(null, board, dice[i], i, state.phase, state.turn, 
                		state.dices[i / 2][i % 2], state.steps);
            }
        }
        else {
            boolean createAnimation = false;
            for (int j = 0; j < dice.length; ++j) {
                if (state.phase == 0) {
                    // In phase 0 only the first die of the player on turn (index 0 for turn 0,
                    // index 2 for turn 1) rolls at the centre of its half; every other die moves.
                    if ((state.turn != 0 || j != 0) && (state.turn != 1 || j != 2)) {
                        animateDie(timeline, board, dice[j], j, state.phase, state.turn, 
                        		state.dices[j / 2][j % 2], state.steps);
                    } else {
                        placeDice(board, dice[j], j, true);
                    }
                } else if (state.phase == 1) {
                    // On the change from phase 0 to 1 with a timeline, only die 2 moves, and only
                    // if the previous turn was 1, using the previous phase and turn; the other
                    // dice are not touched here, and an AnimationEndHandler clip is scheduled
                    // instead.
                    if (prevState.phase == 0 && timeline != null) {
                        createAnimation = true;
                        if (prevState.turn == 1 && j == 2) {
                            animateDie(timeline, board, dice[j], j, prevState.phase, prevState.turn, 
                            		state.dices[j / 2][j % 2], state.steps);
                        }
                    }
                    else if ((state.turn != 0 || j > 1) && (state.turn != 1 || j < 2)) {
                        animateDie(timeline, board, dice[j], j, state.phase, state.turn, 
                        		state.dices[j / 2][j % 2], state.steps);
                    } else {
                        placeDice(board, dice[j], j, false);
                    }
                } else {
                    animateDie(timeline, board, dice[j], j, state.phase, state.turn, 
                    		state.dices[j / 2][j % 2], state.steps);
                }
            }
            if (createAnimation) {
                // The 100 ms clip starts 1300 ms into the timeline.
                timeline.schedule(Clip.create(100L, new AnimationEndHandler(board, timeline, state, dice)), 1300L);
            }
        }
    }
    
    /**
     * Example: centred, dice 0 and 1 sit at x 210 and dice 2 and 3 at x 615; spread, the offset is
     * -70 or +70, giving 140, 280, 545 and 685.
     */
    private static void placeDice(final SGGroup parent, final DiceView die, final int i, final boolean center) {
        double x;
        if (center) {
            x = (i < 2) ? 210.0 : 615.0;
        } else {
            x = ((i < 2) ? 210.0 : 615.0) + ((i < 2) ? (((i << 1) - 1) * 70) : (((i - 2 << 1) - 1) * 70));
        }
        die.translateTo(x, 450.0);
        die.setVisible(true);
        die.setScale(1.2);
        // Rolling is started, and the die re-added to parent, only once; calls on a die that is
        // already rolling just reposition it.
        if (!die.isRolling()) {
            die.setRolling(true);
            die.setPhase(0);
            parent.remove(die);
            parent.add(die);
        }
    }
    
    private static void animateDie(final Timeline timeline, final SGGroup parent, final DiceView die, 
    		final int i, final int phase, final int turn, 
    		final int val, final int[] steps) {
        final int player = i / 2;
        // Resting x: player 0 at 180 and 240, player 1 at 585 and 645.
        final double x = (player == 0) ? (210.0 + 60.0 * i - 30.0) : (615.0 - 60.0 * (1 - i % 2) + 30.0);
        int roll = 0;
        // roll is passed to buildPieceMove as dieStart. In phase 2 the dice of the player on turn
        // get 0, 1 or 2 from their steps and the other dice get 2; phase 0 gives 0, and any other
        // phase gives 2.
        if (phase == 2) {
            if (player == turn) {
                // open counts the nonzero entries in steps.
                int open = steps.length;
                int[] array;
                for (int length = (array = steps).length, j = 0; j < length; ++j) {
                    final int step = array[j];
                    if (step == 0) {
                        --open;
                    }
                }
                if (steps.length == 2) {
                    // With two steps, each die checks its own entry: 0 while steps[i % 2] still
                    // equals val, otherwise 2.
                    roll = ((steps[i % 2] == val ? 0 : 2));
                 } else {
                	 int top = 0;
                	 int bot = 0;
                	 // With any other step count the even die takes top and the odd die takes bot;
                	 // example: open 3 gives 1 and 0, open 1 gives 2 and 1.
                	 switch (open) {
                	 case 0: top = 2; bot = 2; break;
                	 case 1: top = 2; bot = 1; break;
                	 case 2: top = 2; bot = 0; break;
                	 case 3: top = 1; bot = 0; break;
                	 case 4: top = 0; bot = 0; break;
                	 default: top = 0; bot = 0; break;
                	 }
                	 roll = ((i % 2 == 0) ? top : bot);
                }
            } else {
                roll = 2;
            }
        } else if (phase == 0) {
            roll = 0;
        } else {
            roll = 2;
        }
        // Only a rolling die is re-added and, with a timeline, animated; a die that is not
        // rolling, or any die without a timeline, jumps straight to its end state.
        if (die.isRolling()) {
            parent.remove(die);
            parent.add(die);
            if (timeline != null) {
                timeline.schedule(buildPieceMove(die, x, roll, val, parent, false));
            }
            else {
            	buildPieceMove(die, x, roll, val, parent, true);
            }
        }
        else {
        	buildPieceMove(die, x, roll, val, parent, true);
        }
    }
    
    /**
     * Checkers are re-added in PlaceComparator order, and the picked-up one goes last.
     */
    public static void reorderCheckers(final SGGroup checkerBoard, final PieceNode[] checkers, final PieceNode pickedUp) {
        final SortedSet<PieceNode> ordered = new TreeSet<PieceNode>(new PlaceComparator());
        PieceNode[] array;
        for (int length = (array = checkers).length, i = 0; i < length; ++i) {
            final PieceNode checker = array[i];
            ordered.add(checker);
            checkerBoard.remove(checker);
        }
        final Iterator<PieceNode> it = ordered.iterator();
        while (it.hasNext()) {
            final PieceNode checker2 = it.next();
            checkerBoard.add(checker2);
        }
        if (pickedUp != null) {
        	checkerBoard.remove(pickedUp);
        	checkerBoard.add(pickedUp);
        }
    }
    
    /**
     * Moves a FieldView marker to the base point that fieldLocation gives for its field.
     */
    public static void positionAtField(final FieldView fieldMarker) {
        final Point2D.Double tgtPos = new Point2D.Double();
        fieldLocation(tgtPos, fieldMarker.getField());
        fieldMarker.setLocation(tgtPos);
    }
    
    /**
     * Writes the base point of a field into location and returns it, so callers can reuse one
     * point. Examples: field 7 gives x 359.17 - 59.67 = 299.5, and field 20 gives 465.83 + 2 *
     * 59.67 = 585.17. Fields 0 to 11 lie at y 191.33, finish fields at 737.67 or 162.33, and every
     * other field, bar included, at 708.67; unknown fields get x 0.
     */
    public static Point2D fieldLocation(final Point2D location, final int field) {
        final double x = ((field >= 0) && field <= 5) ? 764.1666666666666 - 59.666666666666664 * field 
        		: (((field >= 6) && (field <= 11)) ? 359.1666666666667 - 59.666666666666664 * (field - 6) 
        		: (((field >= 12) && (field <= 17)) ? 60.83333333333333 + 59.666666666666664 * (field - 12) 
        		: (((field >= 18) && (field <= 23)) ? 465.8333333333333 + 59.666666666666664 * (field - 18) 
        		: ((field == BackEngine.FINISH_FIELDS[0] || field == BackEngine.FINISH_FIELDS[1]) ? 845.1666666666666
        		: ((field == BackEngine.BAR_FIELDS[0] || field == BackEngine.BAR_FIELDS[1]) ? 412.5
        		: 0.0)))));
        final double y = ((field == BackEngine.FINISH_FIELDS[0] || field == BackEngine.FINISH_FIELDS[1]) ? ((field == BackEngine.FINISH_FIELDS[1]) ? 162.33333333333331
        		: 737.6666666666667) : (((field >= 0) && (field <= 11)) ? 191.33333333333331 
        		: 708.6666666666667));
        location.setLocation(x, y);
        return location;
    }
    
    public static Animation moveTo(final PieceView2 pawn, final double x, final double y) {
        final Clip clip = Clip.create(300L, pawn, Strings.LOCATION,
                new Point2D[] {pawn.getLocation(), new Point2D.Double(x, y)});
        clip.setInterpolator(Interpolators.getEasingInstance(0.1f, 0.5f));
        // The target is built from the pawn's scale, alpha, visibility, shadow shift and value as
        // they are when moveTo is called, not when the clip ends.
        clip.addTarget(new PieceAnimationTarget(pawn, x, y, pawn.getScale(), pawn.getAlpha(), pawn.isVisible(), 
        						pawn.getShadowShift(), pawn.getValue()));
        return clip;
    }
    
    /**
     * Fills the rectangle as two gradient halves, lightest at the middle row and darkest at the
     * top and bottom edges. Each channel of the current color moves toward 255 by bias for the
     * lighter color and toward 0 by bias for the darker one; example: red 100 with bias 0.25 gives
     * 138 and 75. bias must stay within 0 to 1, or a channel leaves 0..255 and the Color
     * constructor throws.
     */
    public static void fillVerticalGradient(final Graphics2D g2d, final int x, final int y, final int width, final int height, final float bias) {
        final Color color = g2d.getColor();
        final Color lighter = new Color(color.getRed() + (int)(bias * (255 - color.getRed())), 
        		color.getGreen() + (int)(bias * (255 - color.getGreen())), 
        		color.getBlue() + (int)(bias * (255 - color.getBlue())), 
        		color.getAlpha());
        final Color darker = new Color(color.getRed() - (int)(bias * color.getRed()), 
        		color.getGreen() - (int)(bias * color.getGreen()), 
        		color.getBlue() - (int)(bias * color.getBlue()), 
        		color.getAlpha());
        g2d.setPaint(new GradientPaint(0.0f, y + height / 2, lighter, 
        		0.0f, y + height, darker));
        // An odd height gives its extra row to the lower half: height 7 fills 3 rows on top and 4
        // below.
        g2d.fillRect(x, y + height / 2, width, height - height / 2);
        g2d.setPaint(new GradientPaint(0.0f, y, darker, 
        		0.0f, y + height / 2, lighter));
        g2d.fillRect(x, y, width, height / 2);
    }
    
    private BackgammonAnimator() {}

    // the byte argument is ignored; it only opens the private constructor to the package
    BackgammonAnimator(final byte b) {
        this();
    }
}
