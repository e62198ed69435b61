/*
 * Stand-in for the JavaFX 1.x Swing toolkit stage (com.sun.javafx.tk.swing.FrameStage), an
 * engine these machines lack: it holds a plain JFrame, never shown, in window.
 */
package com.sun.javafx.tk.swing;

import java.awt.Window;

import javax.swing.JFrame;

public class FrameStage {

    public Window window;

    public FrameStage() {
        window = new JFrame();
    }
}
