/*
 * Deferred task that replaces the owner's inner panel border with a new SubstanceBorder(2.0F),
 * skipping it while that panel is null.
 */
package lanrivik;

import org.jvnet.substance.utils.border.SubstanceBorder;

final class BorderRefresher implements Runnable {
   private SubstanceBorderPanel owner;

    BorderRefresher(SubstanceBorderPanel owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.panel != null) {
        	owner.panel.setBorder(new SubstanceBorder(2.0F));
        }
    }
}
