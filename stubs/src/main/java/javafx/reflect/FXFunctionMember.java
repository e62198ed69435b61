/*
 * Stand-in for the JavaFX 1.x script reflection API (javafx.reflect), an engine these machines
 * lack. No JavaFX script runs here: classes found by name allocate plain values, and every
 * function returns the stage of a fresh, never shown window, which is what WindowDisposer
 * expects to take apart.
 */
package javafx.reflect;

import com.sun.javafx.tk.swing.FrameStage;

public class FXFunctionMember {

    FXFunctionMember() {
    }

    /**
     * Returns the stage of a fresh window, whatever the function.
     */
    public FXValue invoke(FXValue owner, FXValue... args) {
        return new FXLocal.ObjectValue(new FrameStage());
    }
}
