/*
 * Countdown display: a GaugeBar above a centered text label, inside a shaded rounded box. setValue
 * takes milliseconds, clamps negatives to zero and calls refresh. refresh writes the seconds text,
 * colors it by how little time is left and passes the value to the gauge.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

final class TimerPanel extends JComponent
{
	public TimerPanel()
	{
		this.setOpaque(false);
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));

		valueLabel = new AntialiasedLabel();
		valueLabel.setBackground(TriviaGamePanel2.greyColor);
		valueLabel.setFont(TriviaGamePanel2.smallFont);
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.setPreferredSize(new Dimension(45, 70));
		this.setLayout(new BorderLayout(0, 3));

		this.add(valueLabel, BorderLayout.SOUTH);

		gauge = new GaugeBar();
		this.add(gauge, BorderLayout.CENTER);
	}

	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension size = getSize();

		g.setColor(TriviaGamePanel2.shadeColor);
		g.fillRoundRect(0, 0, size.width - 1, size.height - 1, 20, 20);

		g.setColor(Color.BLACK);
		g.drawRoundRect(0, 0, size.width - 1, size.height - 1, 20, 20);

		g2d.setRenderingHints(hints);
	}



	public final void setValue(int value)
	{
		this.value = value > 0 ? value : 0;
		this.refresh();
	}

	final void refresh()
	{
		StringBuffer tmp = new StringBuffer();

		// Milliseconds shown as seconds with one decimal
		tmp.append(this.value / 1000).append('.').append((this.value / 100) % 10);

		this.valueLabel.setText(tmp.toString());

		// 0 or above 2000 is white, 1 to 1000 red, 1001 to 2000 yellow, the same bands the gauge
		// uses for red and gold.
		if(value==0||value > 2000)
			this.valueLabel.setForeground(Color.WHITE);
		else if(value <=1000)
			this.valueLabel.setForeground(Color.RED);
		else if(value <=2000)
			this.valueLabel.setForeground(Color.YELLOW);

		// The gauge reads value directly, so it needs an explicit repaint.
		this.gauge.value = this.value;
		this.gauge.repaint();
	}

	int value;

	private JLabel valueLabel;
	GaugeBar gauge;
}
