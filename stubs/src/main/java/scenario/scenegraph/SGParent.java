/*
 * Stand-in for SGParent of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: a node holding children (SGGroup, and the one-child filters).
 */
package scenario.scenegraph;

public abstract class SGParent extends SGNode {

    SGParent() {
    }

    /** Takes the child off this parent, without repainting checks of the caller. */
    abstract void detach(SGNode child);

    /** Makes this the child's parent, taking it off any parent it had. */
    final void adopt(SGNode child) {
        if (child.parent != null) {
            child.parent.detach(child);
        }
        if (child.panel != null) {
            // a former scene root no longer shows on its panel
            if (child.panel.getScene() == child) {
                child.panel.setScene(null);
            }
            child.panel = null;
        }
        child.parent = this;
    }
}
