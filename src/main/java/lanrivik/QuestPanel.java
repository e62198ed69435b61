package lanrivik;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The lobby's quest tab: the user's quest list.
 */
public final class QuestPanel extends JPanel {
    public QuestList questList = new QuestList();

    public QuestPanel() {
        super(new BorderLayout());
        add(new JScrollPane(questList));
    }
}
