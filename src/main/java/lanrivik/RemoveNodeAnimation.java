/*
 * Detaches the node from its scene-graph group only when the animation ends, so the node stays in
 * the scene for the whole run.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;
import scenario.scenegraph.SGGroup;

public final class RemoveNodeAnimation extends TimingTargetAdapter
{
	private SGGroup group;
	private FadeableNode node;

	public RemoveNodeAnimation(SGGroup group, FadeableNode node)
	{
		this.group = group;
		this.node = node;
	}

	@Override
	public final void end()
	{
		group.remove(node);
	}
}
