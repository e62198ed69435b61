/*
 * Lays out and animates the 28 domino tiles of a board. Each of setState, playPiece and dealPieces
 * stops any running animation and stores a clone of the given game state. They then rely on
 * updateTiles, which gets a target Placement per tile from computeLayout, moves or animates each
 * tile there, sets visibility, hiding and cursor, and re-adds the nodes in sorted z order.
 * computeLayout centres the table chain by walking left and right from a seed with
 * PlacementIterator, then adds hand positions from layoutPlayerPieces. The state field must be set
 * before updateTiles or computeLayout runs, and toSeat rotates player numbers relative to the
 * panel's controlled seat.
 */
package lanrivik;

import base.game.domino.DomStateMachine;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scenario.animation.Animation;
import scenario.animation.Clip;
import scenario.animation.Interpolators;
import scenario.scenegraph.SGGroup;

/**
 * Timed layout of pieces.
 */
public final class BoardGroup extends SGGroup {
    /**
     * Clip currently moving tiles; the entry points stop and clear it before replacing the state,
     * so an old clip does not keep driving tiles toward stale positions.
     */
    private Animation animation;
    /**
     * Indexed by piece number; the layout and update loops address indexes 0 to 27.
     */
    private DominoPiece[] tiles;
    /** Current game state */
    private DomStateMachine state;
    /**
     * Supplies controlledSeat, which drives seat rotation in toSeat and which pieces get the hand
     * cursor and stay face up.
     */
    private DominoBoardPanel context;
    
    public BoardGroup(DominoPiece[] tiles, DominoBoardPanel context) {
        this.tiles = tiles;
        this.context = context;
    }
    
    /**
     * Sets the given state and places the tiles without transition.
     */
    public final void setState(DomStateMachine state) {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        
        // A null state makes updateTiles hide every tile instead of laying them out.
        if (state != null) this.state = (DomStateMachine) state.clone();
        else this.state = null;
        
        // false places tiles immediately at their computed positions.
        updateTiles(false);
    }
    
    /**
     * imin is the number of the piece being played; this.state must already be non-null because
     * the old state's pieces array is read below.
     */
    public final void playPiece(DomStateMachine state, int imin) {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        
        // The old state decides whether the played piece was out of play before this move.
        DomStateMachine oldState = this.state;
        this.state = (DomStateMachine) state.clone();
  
        // Insert out-of-window new piece
        if (oldState.pieces[imin] == 0) {
            // The hand layout supplies the piece's y, size and angle; only x is replaced below.
            Placement[] newPositions = new Placement[28];
            layoutPlayerPieces(newPositions);
            Placement np = newPositions[imin];
            
            // Uses the new state's turn. Seats 0 and 3 enter just past the left edge at x =
            // -spacing, and seats 1 and 2 just past the right edge at 700 + spacing.
            switch (toSeat(state.turn)) {
                case 0:
                case 3:
                    np.setX(-PlacementIterator.spacing);
                    break;
                case 1:
                case 2:
                    np.setX(700+PlacementIterator.spacing);
                    break;
            }
            tiles[imin].setPosition(np);
        }
        
        // The inserted piece then slides in from off screen along with every other tile whose
        // target changed.
        updateTiles(true);
    }
    
    public final void dealPieces(DomStateMachine state) {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        
        // The clone is stored before layoutPlayerPieces and updateTiles run, because both read
        // this.state.
        this.state = (DomStateMachine) state.clone();
        
        // Offsets restart at 0 for each player, so hands deal in parallel, and the k-th piece of a
        // hand starts at 300·k ms. For example, the seventh piece starts at 1800 ms and ends at
        // 2800 ms, inside the 3100 ms clip whose end listener calls updateTiles(false).
        Clip piecesAnimation = Clip.create(3100, new RefreshOnEndListener(this));
        animation = piecesAnimation;
        
        Placement[] newPositions = new Placement[28];
        layoutPlayerPieces(newPositions);
        
        // Fixes visibility, hiding and z order. It also sets final positions, which the loop below
        // then overrides with off-screen start positions.
        updateTiles(false);// Refresh tiles and Z order
        
        for (int pnum = 0; pnum < 4; pnum++) {
            List pieces = state.getPlayerPieces(pnum);
            int timeOffset = 0;
            for (Iterator i = pieces.iterator(); i.hasNext();) {
                int pnum2 = ((Integer) i.next()).intValue();
                DominoPiece si = tiles[pnum2];
                Placement np = newPositions[pnum2];
                
                // Start off-screen on the player's side
                Placement start = new Placement(np);
                switch (toSeat(pnum)) {
                    case 0:
                    case 3:
                        start.setX(-PlacementIterator.spacing);
                        break;
                    case 1:
                    case 2:
                        start.setX(700+PlacementIterator.spacing);
                        break;
                }
                // Must run before the clip is created so getPosition returns the off-screen start
                // as the first keyframe.
                si.setPosition(start);
                
                // Animate from the start position to the final one
                Clip clip = Clip.create(1000, si, Assets.positionProperty,
                        new Placement[] {si.getPosition(), np});
                // Same easing values as the per-tile moves in updateTiles.
                clip.setInterpolator(Interpolators.getEasingInstance(0.2f, 0.5f));
                
                // Add to the end with delay
                piecesAnimation.addBeginAnimation(clip, timeOffset);
                timeOffset += 300;
            }
        }
        
        // Started only after every child clip has been added.
        animation.start();
    }
    
    /**
     * Computes the positions of all pieces.
     */
    public final Placement[] computeLayout(boolean ff) {
        // Pieces on the table
        List deck = new ArrayList();
        // deck lists table pieces from the lowest chain position to the highest, and imin is the
        // index of position 0, or -1 when nothing is there.
        int imin = collectPieces(deck);
        
        // Slots 0 to 27 are indexed by piece number; slots 28 and 29 receive the positions of the
        // placeholders added at the two chain ends.
        Placement[] newPositions = new Placement[30];// Piece positions (28) and the two chain ends
        
        // Piece positions
        boolean cont;
        // Once a left-side crossing has moved the seed down, right-side crossings are ignored,
        // which keeps the seed from moving back and forth between passes.
        boolean leftAtCenter = false;
        do {
            cont = true;
            // The backward pass places the seed itself first, then lower indexes.
            PlacementIterator leftSide = new PlacementIterator(deck, imin, state.pieces, false);
            PlacementIterator rightSide = null;
            
            while (leftSide.hasNext()) {// Put left side
                Placement p = leftSide.nextPosition();
                int si = leftSide.getLastIndex();
                
                newPositions[((Integer) deck.get(si)).intValue()] = p;
                
                if (leftSide.isCrossedCenter()) {
                    cont = false;
                    imin--;
                    leftAtCenter = true;
                    break;// Center all again
                }
            }
            
            // The forward pass starts at imin + 1, because the constructor skips the seed when
            // going forward.
            rightSide = new PlacementIterator(deck, imin, state.pieces, true);
            
            while (rightSide.hasNext()) {// Put right side
                Placement p = rightSide.nextPosition();
                int si = rightSide.getLastIndex();
                
                newPositions[((Integer) deck.get(si)).intValue()] = p;
                
                if (!leftAtCenter)
                    if (rightSide.isCrossedCenter()) {
                        cont = false;
                        imin++;
                        break;// Center all again
                    }
            }
        } while (!cont);// Justify piece string
        
        // Add placeholder pieces at the chain ends
        if (deck.isEmpty()) {
            // The placeholder number (0 or 1, from ff) is autoboxed. With an empty deck, imin goes
            // from -1 to 0, so only the left pass places it, into slot 28, and slot 29 stays null.
            deck.add(ff? 0: 1);
            imin++;
        } else {
            // Inserting at the front shifts every index by one, hence imin++.
            deck.add(0, ff? 0: 1);
            imin++;
            deck.add(ff? 0: 1);
        }
        
        // A new pass over the extended deck reuses the recentred seed, so real pieces are placed
        // again and the placeholder at index 0 comes last.
        PlacementIterator leftSide = new PlacementIterator(deck, imin, state.pieces, false);
        while (leftSide.hasNext()) {
            Placement p = leftSide.nextPosition();
            int si = leftSide.getLastIndex();
            
            // Real piece
            if (si > 0) newPositions[((Integer) deck.get(si)).intValue()] = p;
            // Backstore for future real piece
            else newPositions[28] = p;
        }
        
        // The last deck index is the trailing placeholder, so its placement goes to slot 29.
        PlacementIterator rightSide = new PlacementIterator(deck, imin, state.pieces, true);
        while (rightSide.hasNext()) {
            Placement p = rightSide.nextPosition();
            int si = rightSide.getLastIndex();
            
            // Real piece
            if (si < deck.size()-1) newPositions[((Integer) deck.get(si)).intValue()] = p;
            // Backstore
            else newPositions[29] = p;
        }
        
        // Player pieces
        layoutPlayerPieces(newPositions);
        
        // No empty slots
        for (int pnum = 0; pnum < 28; pnum++) {
            // Pieces neither on the table nor in a hand are parked just off the left edge at full
            // size, so updateTiles never compares against null.
            if (newPositions[pnum] == null) newPositions[pnum] = new Placement(-PlacementIterator.spacing,
                    0, PlacementIterator.tileSize, 0);
        }
        
        return newPositions;
    }
    
    /**
     * Places the pieces in each player's hand.
     */
    private void layoutPlayerPieces(Placement[] newPositions) {
        // Hand positions are written after table positions, so they win for any slot set by both.
        for (int st = 0; st < state.playerNum; st++) {
            List pieces = state.getPlayerPieces(st);
            
            int seat = toSeat(st);
            // Two-line mode uses half-size tiles. It applies to every non-zero seat with 3 or 4
            // players, to seat 0 when its hand exceeds 14 (3 players) or 7 (4 players), and with 2
            // players when a hand exceeds 14.
            boolean dealTwoLines = (((state.playerNum == 3) && ((seat > 0) || ((seat == 0) && (pieces.size() > 14)))) ||
                                    ((state.playerNum == 4) && ((seat > 0) || ((seat == 0) && (pieces.size() > 7)))) ||
                                    ((state.playerNum == 2) && (pieces.size() > 14)));
            for (int i = 0; i < pieces.size(); i++) {
                // Row capacity is 14 for two players and for seat 0 with three players, otherwise
                // 7.
                int seatPieces2 = (state.playerNum == 2) || ((state.playerNum == 3) && (seat == 0))? 14: 7;
                // Example: a hand of 20 with capacity 7 gives maxRow 10, and a hand of 5 gives
                // maxRow 7.
                int maxRow = ((pieces.size()/2) > seatPieces2)? pieces.size()/2: seatPieces2;
                // Splits into two rows only when the hand exceeds maxRow and the seat is not the
                // wide one. For example, with 20 pieces and maxRow 10, indexes 10 to 19 go to row
                // 1.
                boolean deal2 = (pieces.size() > maxRow) &&
                        (!(state.playerNum == 3) || (seat != 0)) &&
                        !(state.playerNum == 2);
                
                Placement p;
                
                if (dealTwoLines) {
                    double x, y;
                    
                    // Position
                    if (deal2) {
                        // With maxRow 10, i = 12 lands in column 2 of row 1. The second row sits
                        // 50 units (100/2) below the first.
                        int col = i < maxRow? i: i-maxRow;
                        int row = i < maxRow? 0: 1;
                        // Halved offsets spread half-size tiles leftward from 350 for seats 0 and
                        // 3 and rightward for seats 1 and 2.
                        if ((seat == 0) || (seat == 3)) x = 350-(PlacementIterator.spacing*1.1*col + PlacementIterator.spacing*0.8)/2;
                        else x = 350+(PlacementIterator.spacing*1.1*col + PlacementIterator.spacing*0.8)/2;
                        // Seats 0 and 1 use rows at y 625 and 675 at the bottom; seats 2 and 3 use
                        // rows at y 25 and 75 at the top.
                        if ((seat == 0) || (seat == 1)) y = 625+row*100.0/2;
                        else y = 25+row*100.0/2;
                    } else {
                        if ((seat == 0) || (seat == 3)) {
                            // A wide single row anchors at the right edge (700); otherwise it
                            // anchors at the centre (350).
                            if ((state.playerNum == 3) && (seat == 0) || (state.playerNum == 2)) x = 700;
                            else x = 350;
                            x = x-(PlacementIterator.spacing*1.1*i + PlacementIterator.spacing*0.8)/2;
                        } else {
                            if ((state.playerNum == 3) && (seat == 0) || (state.playerNum == 2)) x = 0;
                            else x = 350;
                            x = x+(PlacementIterator.spacing*1.1*i + PlacementIterator.spacing*0.8)/2;
                        }
                        if ((seat == 0) || (seat == 1)) y = 650;
                        else y = 50;
                    }
                    
                    p = new Placement(x,
                            y,
                            PlacementIterator.tileSize/2,// Size
                            0);// Angle
                } else {
                    //  x, y
                    double x, y;
                    if ((seat == 0) || (seat == 3)) {
                        // Example: spacing is about 44.21, so piece 0 sits at x ≈ 700 - 35.37 =
                        // 664.63, and each later piece sits about 48.63 further left.
                        if (state.playerNum < 4) x = 700-(PlacementIterator.spacing*1.1*i + PlacementIterator.spacing*0.8);
                        else x = 350-(PlacementIterator.spacing*1.1*i + PlacementIterator.spacing*0.8);
                    } else x = PlacementIterator.spacing*1.1*i + PlacementIterator.spacing*0.8;
                    if ((seat == 0) || (seat == 1)) y = 650;
                    else y = 50;
                    
                    p = new Placement(x,
                            y,
                            PlacementIterator.tileSize,// Size
                            0);// Angle
                }
                
                newPositions[((Integer) pieces.get(i)).intValue()] = p;
            }
        }
    }
    
    /**
     * Maps a player number to a seat on the board.
     */
    public final int toSeat(int st) {
        // Rotate so that the controlled player sits at seat 0
        if (context.controlledSeat < 4) st = (st-context.controlledSeat + state.playerNum) % state.playerNum;
        // Two players occupy seats 0 and 2.
        if (state.playerNum == 2) st = st << 1;
        else if (state.playerNum == 3) {
            // Three players occupy seats 0, 2 and 3. For example, with controlledSeat 1, player 0
            // rotates to (0 - 1 + 3) % 3 = 2 and then maps to seat 3.
            if (st > 0) st += 1;
        }
        
        return st;
    }
    
    /**
     * Processes the layout and position tiles with possible transitions. It
     * takes into account current z-order and turn, so all this properties
     * should be set before invocation.
     */
    public final void updateTiles(boolean smooth) {
        // No state
        if (state == null) {
            // Hide each piece
            for (int i = 0, c = tiles.length; i < c; i++) {
                tiles[i].setVisible(false);
            }
            
            return;
        }
        
        // Z order
        List zlist = new ArrayList();// SGNode; sorted
        
        DominoPiece[] pieceDest = tiles;
        // Every tile is detached and collected so that all can be re-added below in comparator
        // order.
        for (int i = 0, pln = pieceDest.length; i < pln; i++) {
            DominoPiece si = pieceDest[i];
            remove(si);
            zlist.add(si);
        }
        
        // false selects placeholder number 1 for the chain ends.
        Placement[] newPositions = computeLayout(false);
        
        Clip clip = null;
        
        // Set new positions, for every player
        for (int i = 0; i < 28; i++) {
            DominoPiece dp = tiles[i];
            
            // Create animation list every time and only if needed
            if (!dp.getPosition().equals(newPositions[i])) {
                // Without smoothing, a tile jumps straight to its target; with smoothing, a 300 ms
                // clip is built for it.
                if (!smooth) dp.setPosition(newPositions[i]);
                else {
                    Clip clip2 = Clip.create(300, dp, Assets.positionProperty,
                            new Placement[] {dp.getPosition(), newPositions[i]});
                    // The first moving tile's clip becomes the parent, and the others are added as
                    // begin animations so all moves run together.
                    clip2.setInterpolator(Interpolators.getEasingInstance(0.2f, 0.5f));
                    
                    // First
                    if (clip == null) clip = clip2;
                    else {
                        // Add to the end
                        clip.addBeginAnimation(clip2);
                    }
                }
            }
            
            // Only pieces in the game are visible
            if (state.pieces[i] != 0) {
                // Visibility follows a non-zero entry in the state's pieces array.
                tiles[i].setVisible(true);
            } else {
                tiles[i].setVisible(false);
            }
            
            // Set activity (cursor) and hide other players' pieces
            int pnum = state.getPlayerHavingPiece(i);
            // The controlled seat's own pieces are never hidden and show a hand cursor.
            if (pnum == context.controlledSeat) {
                // Controlled player pieces are always shown
                tiles[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                tiles[i].setHidden(false);
            } else {
                tiles[i].setCursor(Cursor.getDefaultCursor());
                
                // Other players' pieces are hidden during play
                if (state.turn != -1) {
                    // While a turn is active, pieces held by another player are hidden, and pieces
                    // held by no one (-1) stay shown; with turn -1 everything is shown.
                    tiles[i].setHidden(pnum != -1);
                } else tiles[i].setHidden(false);
            }
        }
        
        // Add sorted pieces
        Collections.sort(zlist, new ZOrderComparator());
        for (Iterator i = zlist.iterator(); i.hasNext();) {
            DominoPiece dp = (DominoPiece) i.next();
            add(dp);
            
            // indexOf recovers the tile's piece number so that an in-play tile still invisible is
            // shown after being re-added.
            if (!dp.isVisible() && state.pieces[Arrays.asList(tiles).indexOf(dp)] != 0) dp.setVisible(true);
        }
        
        // Start the move animation if any tile moved
        if (clip != null) {
            // Refresh screen on end
            clip.addTarget(new RefreshOnEndListener2(this));
            // Stored so a later entry point can stop it; the listener added above re-runs
            // updateTiles(false) when the clip ends.
            animation = clip;
            animation.start();
        }
    }
    
    /**
     * Collects the pieces on the table in chain order and returns the index
     * of the first piece at or before position 0.
     */
    private int collectPieces(List deck) {
        // Walks positions 0, -1, -2 and so on until findPieceAt returns -1, inserting each piece
        // at the front, so the deck ends up in ascending position order.
        int i = 0, piece;
        while ((piece = state.findPieceAt(i)) != -1) {
            deck.add(0, Integer.valueOf(piece));
            i--;
        }
        
        // Example: with pieces at positions -2 to 2, the first loop adds three, so imin is 2,
        // which is the index of position 0.
        int imin = deck.size()-1;
        i = 1;
        // Runs even when position 0 was empty, starting at position 1.
        while ((piece = state.findPieceAt(i)) != -1) {
            deck.add(Integer.valueOf(piece));
            i++;
        }
        
        return imin;
    }
}
