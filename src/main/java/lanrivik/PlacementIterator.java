/*
 * Yields board placements for a list of piece numbers. It walks from a seed index, forward or
 * backward, around a rectangular track starting at cursor (350, 250), with rowOffset added to
 * every y. runPos tracks the coordinate along the current side; when the next non-double would not
 * fit, a corner rule sets a new cursor and runPos, advances the phase, and recurses for the same
 * piece. Doubles advance one step and lie across the run, while other pieces advance two steps and
 * turn by π when their orientation entry is negative. Callers read getLastIndex and
 * isCrossedCenter after each nextPosition.
 */
package lanrivik;

import base.game.domino.DomStateMachine;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator over the board placements of a chain of pieces.
 */
final class PlacementIterator implements Iterator {
    /** Tile's size */
    static double tileSize = 36.8421052631579;
    private static double doubleTileSize = tileSize*2;
    /**
     * Spacing is 1.2 tile sizes, about 44.21.
     */
    static double spacing = tileSize+tileSize*200/1000;
    /**
     * One step equals one tile size, about 36.84.
     */
    private static double step = tileSize, rowOffset = 100;
    
    /** List of numbers of pieces to place */
    private List pieceNumbers;// Integer, piece number
    /** Piece orientations */
    private int[] pieces;
    /** Next index of pieceNumbers to consult */
    private int index;
    /** Index of last placement */
    private int lastIndex;
    
    /** Current cursor coordinates */
    private double cursorX, cursorY;
    
    // 0: place horizontally at up, 1: vertical right, 2: horizontal bottom, 3: vertical left
    private int phase = 0;
    /** X for phases 0/2, Y for phases 1/3 */
    private double runPos;
    /** Says if some double was the last placed piece */
    private boolean lastWasDouble = false;
    /** Placement direction, true:forwards, false:backwards */
    private boolean forward = false, crossedCenter = false;
    
    /**
     * Constructor. pieceNumbers contains piece numbers (Integer objects).
     */
    public PlacementIterator(List pieceNumbers, int seedIndex, int[] pieces, boolean forward) {
        this.pieceNumbers = pieceNumbers;
        this.pieces = pieces;
        this.cursorX = 350;
        this.cursorY = 250;
        this.forward = forward;
        
        // An out-of-range seed leaves runPos at 0 and lastWasDouble false. Example: a double seed
        // gives runPos 350 + 18.42 = 368.42, and any other seed gives 386.84.
        if ((seedIndex >= 0) && (seedIndex < pieceNumbers.size())) {
            int seed = ((Integer) pieceNumbers.get(seedIndex)).intValue();
            int[] seedSides = DomStateMachine.numToPiece(seed);
            if (seedSides[0] == seedSides[1]) {// Seed is a double
                runPos = cursorX + step/2;
                lastWasDouble = true;
            }
            else {
                runPos = cursorX + step;
                lastWasDouble = false;
            }
        }
        
        // Forward passes start on phase 2 at the piece after the seed; backward passes start on
        // phase 0 at the seed itself.
        if (forward) {
            phase = 2;
            seedIndex++;
        }
        
        index = seedIndex;
    }
    
    /**
     * Tells if there are more calculated positions.
     */
    public final boolean hasNext() {
        return (index >= 0) && (index < pieceNumbers.size());
    }
    
    public final int getLastIndex() {
        return lastIndex;
    }
    
    /**
     * Returns next placement and moves the cursor.
     */
    public final Placement nextPosition() {
        int pieceNum = ((Integer) pieceNumbers.get(index)).intValue();
        int[] pieceSides = DomStateMachine.numToPiece(pieceNum);
        boolean isDouble = pieceSides[0] == pieceSides[1];
        
        // A negative orientation entry adds π to the angle of a non-double.
        boolean fv0 = pieces[pieceNum] < 0;
        Placement p = null;
        
        if (phase == 0) {// Horizontal top, X
            if (isDouble) {
                // A double is centred half a step behind runPos at angle 0 and consumes one step.
                cursorX = runPos - step / 2;
                p = new Placement(cursorX, cursorY + rowOffset, tileSize, 0);
                runPos -= step;
            } else {
                // A non-double fits while runPos exceeds 3.5 steps (about 128.95); it is centred
                // one step back and consumes two steps.
                if (runPos > 3*step+step/2) {
                    cursorX = runPos-step;
                    double dir = forward? Math.PI/2: -Math.PI/2,
                           fv180 = fv0? Math.PI: 0;
                    p = new Placement(cursorX, cursorY + rowOffset, tileSize, dir+fv180);
                    runPos -= 2*step;
                } else {
                    // At a corner, the offset depends on whether the previous piece was a double,
                    // and runPos switches to the y axis for the next side.
                    if (lastWasDouble) {
                        cursorX = runPos+step/2;
                        runPos = cursorY + step;
                    } else if (runPos < step+step/2) {
                        cursorX = runPos+step/2;
                        runPos = cursorY + step/2;
                    } else {
                        cursorX = runPos-step/2;
                        runPos = cursorY - step/2;
                    }
                    phase = 1;
                    // Recurses with the same piece on the new side; lastIndex and index are
                    // updated inside that call.
                    return nextPosition();// Next phase
                }
            }
        } else if (phase == 1) {// Vertical right, Y
            if (isDouble) {
                cursorY = runPos+step/2;
                p = new Placement(cursorX, cursorY + rowOffset, tileSize, Math.PI/2);
                runPos += step;
            } else {
                // Limit is 500 - 3.5 steps, about 371.05.
                if (runPos < 500-(3*step+step/2)) {
                    cursorY = runPos+step;
                    double dir = forward? 0: Math.PI,
                           fv180 = fv0? Math.PI: 0;
                    p = new Placement(cursorX, cursorY + rowOffset, tileSize, dir + fv180);
                    runPos += 2*step;
                } else {
                    if (lastWasDouble) {
                        cursorY = runPos-step/2;
                        runPos = cursorX + step;
                    } else if (runPos < step+step/2) {
                        cursorY = runPos-step/2;
                        runPos = cursorX + step/2;
                    } else {
                        cursorY = runPos+step/2;
                        runPos = cursorX - step/2;
                    }
                    phase = 2;
                    return nextPosition();// Next phase
                }
            }
            // Set on a forward pass once runPos on this side passes 250 - step.
            if (forward && (runPos > 500/2-step)) crossedCenter = true;
        } else if (phase == 2) {// Horizontal bottom, X
            if (isDouble) {
                cursorX = runPos+step/2;
                p = new Placement(cursorX, cursorY + rowOffset, tileSize, 0);
                runPos += step;
            } else {
                // Limit is 700 - 3.5 steps, about 571.05.
                if (runPos < 700-(3*step+step/2)) {
                    cursorX = runPos+step;
                    double dir = forward? -Math.PI/2: Math.PI/2,
                           fv180 = fv0? Math.PI: 0;
                    p = new Placement(cursorX, cursorY + rowOffset, tileSize, dir+fv180);
                    runPos += 2*step;
                } else {
                    if (lastWasDouble) {
                        cursorX = runPos-step/2;
                        runPos = cursorY - step;
                    } else if (runPos < (step+step/2)) {
                        cursorX = runPos-step/2;
                        runPos = cursorY - step/2;
                    } else {
                        cursorX = runPos+step/2;
                        runPos = cursorY + step/2;
                    }
                    phase = 3;
                    return nextPosition();// Next phase
                }
            }
        } else if (phase == 3) {// Vertical left, Y
            if (isDouble) {
                cursorY = runPos-step/2;
                p = new Placement(cursorX, cursorY + rowOffset, tileSize, Math.PI/2);
                runPos -= step;
            } else {
                if (runPos > 3*step+step/2) {
                    cursorY = runPos-step;
                    double dir = forward? Math.PI: 0,
                           fv180 = fv0? Math.PI: 0;
                    p = new Placement(cursorX, cursorY + rowOffset, tileSize, dir+fv180);
                    runPos -= 2*step;
                } else {
                    if (lastWasDouble) {
                        cursorY = runPos+step/2;
                        runPos = cursorX - step;
                    } else if (runPos < step+step/2) {
                        cursorY = runPos+step/2;
                        runPos = cursorX - step/2;
                    } else {
                        cursorY = runPos-step/2;
                        runPos = cursorX + step/2;
                    }
                    phase = 0;
                    return nextPosition();// Next phase
                }
            }
            // Set on a backward pass once runPos on this side drops below 250 + step.
            if (!forward && (runPos < 500/2+step)) crossedCenter = true;
        }
        
        // Only pieces actually placed update these fields, so corner recursion does not record the
        // piece twice.
        lastWasDouble = isDouble;
        lastIndex = index;
        
        if (forward) index++;
        else index--;
        return p;
    }
    
    public final boolean isCrossedCenter() {
        return crossedCenter;
    }
    
    /**
     * Not supported.
     */
    public final void remove() {
        throw new RuntimeException(Assets.unsupportedMessage);
    }
    
    public final Object next() {
        return nextPosition();
    }
}
