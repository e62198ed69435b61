/*
 * Shows a translucent black panel with three centred labels (a yellow message, a white subtitle
 * and an italic footer) as a scene-graph node, and runs a registered callback when the panel is
 * pressed. createContent builds the labels and wraps the panel in an SGComponent; each of the
 * three setters changes one label, then scales the node by 1.8 and re-centres it in a 900 by 900
 * area. The labels must exist before any setter runs.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import scenario.scenegraph.SGComponent;
import scenario.scenegraph.SGNode;

public final class MessageDialog extends FadeableNode implements MouseListener {

    private JLabel messageLabel;
    private JLabel subtitleLabel;
    private JLabel footerLabel;
    private Runnable callback;
    
    public final void setMessage(String msg) {
        // The labels exist only after createContent has run, so calling this earlier throws
        // NullPointerException.
        this.messageLabel.setText(msg);
        // Scaling comes before reading the bounds, so the centring uses the bounds reported after
        // the scale is set. For example, a reported width of 540 gives x = (900 - 540) / 2 = 180.
        this.setScale(1.8);
        Rectangle2D r = this.getBounds();
        double x = (900 - r.getWidth())/2;
        double y = (900 - r.getHeight())/2;
        translateTo(x, y);
    }

    /**
     * Same scaling and centring as setMessage, applied after changing the subtitle label.
     */
    public final void setMessage1(String msg) {
        this.subtitleLabel.setText(msg);
        this.setScale(1.8);
        Rectangle2D r = this.getBounds();
        double x = (900 - r.getWidth())/2;
        double y = (900 - r.getHeight())/2;
        translateTo(x, y);
    }

    /**
     * Same scaling and centring as setMessage, applied after changing the footer label.
     */
    public final void setMessage2(String msg) {
        this.footerLabel.setText(msg);
        this.setScale(1.8);
        Rectangle2D r = this.getBounds();
        double x = (900 - r.getWidth())/2;
        double y = (900 - r.getHeight())/2;
        translateTo(x, y);
    }
    
    /**
     * Replaces any earlier callback; passing null makes presses do nothing.
     */
    public final void setCallback(Runnable r) {
        this.callback = r;
    }
    
    /**
     * @see TransformGroup#createContent()
     */
    @Override
    protected final SGNode createContent() {

        MigPanel _panel = new MigPanel(new MigLayout(Keys.MESSAGE_LAYOUT_CONSTRAINTS,
                Keys.MESSAGE_COLUMN_CONSTRAINTS, Keys.MESSAGE_ROW_CONSTRAINTS));

        // The listener sits on the panel, so a press anywhere on the panel, not only on the text,
        // reaches mousePressed; the hand cursor marks the panel as clickable.
        _panel.addMouseListener(this);
        _panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        messageLabel = new JLabel();
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setForeground(Color.yellow);
        messageLabel.setFont(messageLabel.getFont().deriveFont(14f));

        subtitleLabel = new JLabel();
        subtitleLabel.setForeground(Color.white);
        subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);

        footerLabel = new JLabel();
        footerLabel.setForeground(Color.white);
        // The footer font is derived from the subtitle's font, so it matches it apart from being
        // italic.
        footerLabel.setFont(subtitleLabel.getFont().deriveFont(Font.ITALIC));
        footerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        _panel.add(messageLabel, Keys.MESSAGE_LABEL_CONSTRAINTS);
        _panel.add(subtitleLabel, Keys.SUBTITLE_LABEL_CONSTRAINTS);
        // The footer is added with no constraint string, so it takes the layout's default cell
        // placement.
        _panel.add(footerLabel);
        _panel.setBackground(new Color(0, 0, 0, 150));
        
        // 300 by 120 is the unscaled size; the setters later scale it by 1.8.
        _panel.setPreferredSize(new Dimension(300, 120));
        SGComponent c;
        c = new SGComponent();
        c.setComponent(_panel);
        return c;
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public final void mouseClicked(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public final void mouseEntered(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public final void mouseExited(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public final void mousePressed(MouseEvent e) {
        // The callback fires on press rather than click; with no callback set, a press is ignored.
        if(callback != null) {
            callback.run();
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public final void mouseReleased(MouseEvent e) {

    }
}
