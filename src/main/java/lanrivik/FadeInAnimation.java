/*
 * When the animation ends, forces the node's alpha to 1, whatever value earlier frames left it at.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

public final class FadeInAnimation extends TimingTargetAdapter
{
	private FadeableNode node;

	public FadeInAnimation(FadeableNode node)
	{
		this.node = node;
	}

	@Override
	public final void end()
	{
		node.setAlpha(1);
	}
}
