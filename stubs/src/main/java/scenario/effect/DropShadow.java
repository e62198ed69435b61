/*
 * Stand-in for DropShadow of the Scenario effects (scenario.effect), which no registry serves:
 * the settings of a blurred shadow that SGEffect paints under its child. Offsets and radius are
 * in the coordinates of the SGEffect node.
 */
package scenario.effect;

import java.awt.Color;

public class DropShadow {

    private int offsetX;
    private int offsetY;
    private float radius = 10f;
    private Color color = Color.BLACK;

    public DropShadow() {
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
