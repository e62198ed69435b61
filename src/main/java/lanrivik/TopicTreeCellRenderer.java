/*
 * Renders topic tree rows with an icon chosen by topic level and the title followed by the
 * question count. Label nodes are rendered by copying their icon and text, and rows get
 * alternating background colors.
 */
package lanrivik;

import base.game.trivia.Topic;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jvnet.substance.api.renderers.SubstanceDefaultTreeCellRenderer;


final class TopicTreeCellRenderer extends SubstanceDefaultTreeCellRenderer
{
	TopicTreeCellRenderer()
	{
		super();
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);

		// Every node must be a DefaultMutableTreeNode, or this cast fails.
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();

		if (userObject instanceof Topic)
		{
			Topic element = (Topic) userObject;

			// topicID 0 marks the root, subtopicID 0 a chapter, and anything else a leaf topic.
			if (element.topicID == 0)
			{
				this.setIcon(this.rootIcon);
			}
			else if (element.subtopicID == 0)
			{
				this.setIcon(this.chapterIcon);
			}
			else
			{
				this.setIcon(this.leafIcon);
			}

			this.setText(element.title + Keys.countOpen + element.questionCount + Keys.countClose);
		}
		else if (userObject instanceof JLabel)
		{
			Icon icon = ((JLabel) userObject).getIcon();
			// A label without an icon keeps the icon set by the superclass call.
			if(icon != null) this.setIcon(icon);
			this.setText(((JLabel) userObject).getText());
		}

		this.setOpaque(false);
		this.setBackground(row % 2 == 0 ? StripedCellRenderer.evenRowColor : StripedCellRenderer.oddRowColor);

		return this;
	}	

	/**
	 * The icons are loaded once per renderer instance, not once per row.
	 */
	private Icon chapterIcon = new ImageIcon(Resources.getImage(Keys.chapterIcon));
	private Icon rootIcon = new ImageIcon(Resources.getImage(Keys.rootIcon));
	private Icon leafIcon = new ImageIcon(Resources.getImage(Keys.leafIcon));
}
