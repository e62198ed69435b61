/*
 * Hides the panel's speech bubble when its fade-out clip ends, so it is not left drawn at zero
 * opacity.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

final class BubbleHideListener extends TimingTargetAdapter
{
	private DominoBoardPanel panel;
	
	BubbleHideListener(DominoBoardPanel panel)
	{
		super();
		this.panel = panel;
	}

	/**
	 * @see scenario.animation.TimingTargetAdapter#end()
	 */
	public final void end()
	{
		panel.bubble.setVisible(false);
	}
}
