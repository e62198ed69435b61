/*
 * Stand-in for the JavaFX 1.x script reflection API (javafx.reflect), an engine these machines
 * lack. No JavaFX script runs here: classes found by name allocate plain values, and every
 * function returns the stage of a fresh, never shown window, which is what WindowDisposer
 * expects to take apart.
 */
package javafx.reflect;

public class FXClassType extends FXType {

    FXClassType() {
    }

    public FXLocal.ObjectValue allocate() {
        return new FXLocal.ObjectValue(this);
    }

    public FXFunctionMember getFunction(String name, FXType... argTypes) {
        return new FXFunctionMember();
    }
}
