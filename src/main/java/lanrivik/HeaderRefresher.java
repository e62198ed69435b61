/*
 * A deferred task that reapplies the label font from UIManager and a fresh Substance border to a
 * HeaderPanel, skipping either part whose field is still null.
 */
package lanrivik;

import javax.swing.UIManager;

import org.jvnet.substance.utils.border.SubstanceBorder;

final class HeaderRefresher implements Runnable
{
	private HeaderPanel panel;

	HeaderRefresher(HeaderPanel hp)
	{
		panel = hp;
	}
	public final void run()
	{
		if(panel.titleLabel != null)
			panel.titleLabel.setFont(UIManager.getFont(StringDecoder.labelFontKey));
		if(panel.body != null)
			panel.body.setBorder(new SubstanceBorder(2f));
	}
}
