/*
 * Paints a horizontal bar scaled to maxCount. A neutral segment covers all counted items when some
 * of them are neither correct nor wrong. The correct segment is drawn from the left and the wrong
 * segment directly after it, over the neutral one. Other code sets the four package fields before
 * painting. maxCount must be nonzero, since every width is divided by it.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;

final class SegmentedBar extends JComponent
{
    int maxCount;
    int totalCount;
    int correctCount;
    int wrongCount;

    public SegmentedBar()
    {
        super();
        setMinimumSize(new Dimension(10, 5));
        setPreferredSize(new Dimension(10, 5));
    }

    @Override
    public final void paintComponent(Graphics g)
    {
    	super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints hints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Dimension size = getSize();
        Insets insets = getInsets();

        // Subtracting 2 leaves a one-pixel margin on each side, matching the +1 offsets used by
        // each fill.
        int maxWidth = size.width - insets.left - insets.right - 2;
        int maxHeight = size.height - insets.top - insets.bottom - 2;
        
        // With maxCount 10, totalCount 4 and a maxWidth of 100, the neutral width is 40.
        int totalWidth = totalCount * maxWidth / maxCount;
        
        int blankCount = totalCount - correctCount - this.wrongCount;
        
        if (blankCount > 0)
        {
	        g2.setColor(QuestionStatList.neutralColor);
	        WindowUtils.fillVerticalGradient(g2, insets.left + 1, insets.top + 1,
	            totalWidth, maxHeight, 0.25f);
        }
        
        int correctWidth = correctCount * maxWidth / maxCount;
        
        g2.setColor(QuestionStatList.correctColor);
        WindowUtils.fillVerticalGradient(g2, insets.left + 1, insets.top + 1,
            correctWidth, maxHeight, 0.25f);

        // Integer division can leave a gap when all items are answered. With maxWidth 98, maxCount
        // 3, one correct and two wrong, the widths are 32 and 65. The right-edge recalculation
        // instead gives 98-32 = 66.
        int wrongWidth = this.wrongCount * maxWidth / maxCount;
        
        g2.setColor(QuestionStatList.wrongColor);
        // the last segment fills up to the right edge
        if (correctCount + this.wrongCount == maxCount)
        	wrongWidth = size.width - insets.right - 1 - insets.left - correctWidth - 1;
        WindowUtils.fillVerticalGradient(g2, insets.left + correctWidth + 1, insets.top + 1,
            wrongWidth, maxHeight, 0.25f);

    	// This restores the hints saved before antialiasing was switched on, so the change does
    	// not carry over to later painting with the same Graphics.
    	g2.setRenderingHints(hints);
    }
}
