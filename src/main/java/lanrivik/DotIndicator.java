/*
 * Draws eight small square lamps in two rows of four, lit by bits 0 to 3 (top row) and 4 to 7
 * (bottom row) of a mask. setMask stores the mask, records the indices of its set bits and resets
 * the preferred size. paintComponent then reads the stored mask bit by bit, drawing each lit cell
 * as a shadowed vertical gradient in its rank color and each unlit cell as a translucent dark
 * square.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A set of 8 colored 'dots' in two rows of 4, lit according to a bit mask.
 */
public final class DotIndicator extends JComponent {
    private int cellSize = 5;
    /**
     * Holds eight indices, so a mask with more than eight set bits makes setMask throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] litCells = new int[8];
    private int mask;
    private int litCount = 0;

    /**
     * Sets the bit mask of the 'dots' to light.
     */
    public final void setMask(int dots) {
        this.mask = dots;
        int cell = 0;
        this.litCount = 0;

        // Runs only while dots is positive, so a negative mask records no lit cells here, though
        // paintComponent still lights cells from the stored mask.
        while (dots > 0) {
            if ((dots & 1) > 0) {
                this.litCells[this.litCount++] = cell;
            }

            dots >>= 1;
            cell++;
        }

        // With the default cell size of 5 this asks for (5 + 2) * 5 + 1 = 36 pixels wide and 5 * 2
        // + 2 + 1 = 13 pixels high.
        this.setPreferredSize(new Dimension((this.cellSize + 2) * 5 + 1, (this.cellSize << 1) + 2 + 1));
        this.revalidate();
    }

    /**
     * Paints lit dots with a shadow and a gradient, unlit dots as dark squares.
     */
    @Override
    public final void paintComponent(Graphics g) {
        Dimension d = this.getSize();
        Graphics2D g2 = (Graphics2D) g;
        int power2 = 1;

        for (int i = 0; i < 8; i++) {
            // Centers both rows vertically; a 13-pixel-high component with cells of 5 gives y =
            // (13 - 10 - 2) / 2 = 0.
            int y = (d.height - 2 * this.cellSize - 2) / 2;

            if (i < 4) {
                // power2 doubles on each pass, so cell i tests bit i of the mask.
                if ((this.mask & power2) != 0) {
                    g.setColor(new Color(0, 0, 0, 100));
                    // The shadow sits one pixel down and right, and the gradient cell is drawn
                    // over it at the unshifted position.
                    g.fillRect(i * (this.cellSize + 2) + 1, y + 1, this.cellSize, this.cellSize);
                    g.setColor(Resources.rankColors[i]);
                    BackgammonAnimator.fillVerticalGradient(g2, i * (this.cellSize + 2), y, this.cellSize, this.cellSize, 0.2F);
                } else {
                    g.setColor(new Color(0, 0, 0, 100));
                    g.fillRect(i * (this.cellSize + 2), y, this.cellSize, this.cellSize);
                }
            } else if ((this.mask & power2) != 0) {
                g.setColor(new Color(0, 0, 0, 100));
                // The second row sits cellSize + 2 pixels below the first, using bits 4 to 7 for
                // columns 0 to 3.
                g.fillRect((i - 4) * (this.cellSize + 2) + 1, y + this.cellSize + 2 + 1, this.cellSize, this.cellSize);
                g.setColor(Resources.rankColors[i]);
                BackgammonAnimator.fillVerticalGradient(g2, (i - 4) * (this.cellSize + 2), y + this.cellSize + 2, this.cellSize, this.cellSize, 0.2F);
            } else {
                g.setColor(new Color(0, 0, 0, 100));
                g.fillRect((i - 4) * (this.cellSize + 2), y + this.cellSize + 2, this.cellSize, this.cellSize);
            }

            power2 <<= 1;
        }
    }
}
