/*
 * Shows a row of level cells, one per rank, each labelled with its number and, where known, its
 * name, and colours the ranks already reached. setRankLevels rebuilds the whole row on every call.
 */
package lanrivik;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.jvnet.substance.utils.border.SubstanceBorder;

final class LevelBarPanel extends JPanel
{
	public LevelBarPanel()
	{
		LC lc = new LC().fill().insets(Strings.LEVEL_BAR_GAP).gridGap(Strings.LEVEL_BAR_GAP, Strings.LEVEL_BAR_GAP);
		setLayout(new MigLayout(lc));
		setBorder(new SubstanceBorder());
	}

	public final void setRankLevels(int rank, int rankCount, String[] levels)
	{
		// Clears earlier labels so a repeat call replaces them rather than appending.
		removeAll();

		for (int i = 0; i < rankCount; i++)
		{
			String levelDesc = Integer.toString(i + 1) + Strings.LEVEL_NUMBER_SUFFIX;
			if (i < levels.length)
			{
				String levelName = Resources.getString(Strings.LEVEL_NAME_KEY_PREFIX + levels[i]);
				// A missing translation falls back to the raw level entry.
				if (levelName == null)
					levelName = levels[i];

				levelDesc += Strings.TEXT_SEPARATOR + levelName;
			}

			JLabel lb = new JLabel(levelDesc);
			lb.setHorizontalAlignment(SwingConstants.CENTER);
			if (i <= rank)
			{
				lb.setOpaque(true);
				// Levels below rank are green and the current one is yellow; rank 2 of 4 gives two
				// green cells, one yellow and one plain.
				Color c = i < rank ? new Color(0, 150, 0) : new Color(200, 190, 0);
				lb.setBackground(c);
			}
			// Divider on the right of every cell except the last.
			if (i < rankCount - 1)
				lb.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.darkGray));

			add(lb, new CC().grow());
		}
	}
}
