/*
 * A transform group whose translation child is re-parented under an SGComposite, so setAlpha and
 * getAlpha fade the whole subtree through that composite's opacity, starting fully opaque.
 */
package lanrivik;

import scenario.scenegraph.SGComposite;

public abstract class FadeableNode extends TransformGroup
{
    private SGComposite compositeNode;

    public FadeableNode()
    {
        super(false);
        // translation must leave the group before it can become the composite's child.
        remove(translation);
        compositeNode = new SGComposite(1.0F, translation);
        add(compositeNode);
    }
    public void setAlpha(float f)
    {
        compositeNode.setOpacity(f);
    }
    public float getAlpha()
    {
        return compositeNode.getOpacity();
    }
}
