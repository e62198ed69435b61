package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import scenario.scenegraph.SGComponent;
import scenario.scenegraph.SGNode;

/**
 * The board's question to the player who is offered a double: a title, a text and the yes/no
 * buttons, whose answer goes to the {@link ControllerRef} given to {@link #show}.
 */
public final class ConfirmDialog extends FadeableNode implements ActionListener {

    private JLabel titleLabel;
    private JLabel textLabel;
    private JButton yesButton;
    private JButton noButton;
    private ControllerRef controller;

    @Override
    protected final SGNode createContent() {
        MigPanel panel = new MigPanel(new MigLayout(Keys.MESSAGE_LAYOUT_CONSTRAINTS,
                Keys.MESSAGE_COLUMN_CONSTRAINTS, Keys.MESSAGE_ROW_CONSTRAINTS));

        titleLabel = new JLabel();
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setForeground(Color.yellow);
        titleLabel.setFont(titleLabel.getFont().deriveFont(14f));

        textLabel = new JLabel();
        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        textLabel.setForeground(Color.white);

        yesButton = new JButton(UIManager.getString("OptionPane.yesButtonText"));
        yesButton.addActionListener(this);
        noButton = new JButton(UIManager.getString("OptionPane.noButtonText"));
        noButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.setOpaque(false);
        buttons.add(yesButton);
        buttons.add(noButton);

        panel.add(titleLabel, Keys.MESSAGE_LABEL_CONSTRAINTS);
        panel.add(textLabel, Keys.MESSAGE_LABEL_CONSTRAINTS);
        panel.add(buttons, Keys.MESSAGE_LABEL_CONSTRAINTS);
        panel.setBackground(new Color(0, 0, 0, 150));
        panel.setPreferredSize(new Dimension(300, 120));

        SGComponent c = new SGComponent();
        c.setComponent(panel);
        return c;
    }

    /**
     * Sets the texts and the receiver of the answer, and centres the dialog on the board (scaled
     * 1.8, as the round dialog).
     */
    public void show(String title, String text, ControllerRef controller) {
        this.controller = controller;
        titleLabel.setText(title);
        textLabel.setText(text);
        setScale(1.8);
        Rectangle2D r = getBounds();
        translateTo((900 - r.getWidth()) / 2, (900 - r.getHeight()) / 2);
    }

    public void actionPerformed(ActionEvent e) {
        if (controller != null) {
            controller.answer(e.getSource() == yesButton);
        }
    }
}
