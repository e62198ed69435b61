package lanrivik;

import java.awt.geom.Point2D;

import base.game.backgammon.BackEngine;

import scenario.scenegraph.SGNode;

/**
 * The borne-off checkers of one colour: a strip of tiles ({@link TileStripLeaf}) in the tray of
 * the colour's finish field, one tile per checker.
 */
public final class PieceView extends TransformGroup {

    // read by TileStripLeaf
    BackgammonPanel board;
    int finishIndex;
    int pieceNum;

    private TileStripLeaf strip;

    /**
     * @param board the board holding the tile images
     * @param finishIndex the colour, 0 (bottom tray, the strip grows upwards) or 1 (top tray)
     */
    public PieceView(BackgammonPanel board, int finishIndex) {
        super(false);
        this.board = board;
        this.finishIndex = finishIndex;
        setLocation(BackgammonAnimator.fieldLocation(new Point2D.Double(),
                BackEngine.FINISH_FIELDS[finishIndex]));
    }

    @Override
    protected SGNode createContent() {
        strip = new TileStripLeaf(this);
        return strip;
    }

    public void setPieceNum(int pieceNum) {
        if (this.pieceNum != pieceNum) {
            this.pieceNum = pieceNum;
            strip.requestRepaint();
        }
    }
}
