/*
 * Closes the Swing frame behind a JavaFX stage by building a JavaFX object through the reflection
 * API, asking it for its frame, detaching the frame's content pane and disposing of the frame.
 */
package lanrivik;

import com.sun.javafx.tk.swing.FrameStage;

import java.awt.Container;

import javafx.reflect.FXClassType;
import javafx.reflect.FXLocal;
import javafx.reflect.FXType;
import javafx.reflect.FXValue;

import javax.swing.JFrame;

/**
 * Finds the current window and disposes it.
 */
public final class WindowDisposer {

	/**
	 * The local reflection context
	 */
	private static final FXLocal.Context context = FXLocal.getContext();

	/**
	 * Removes the content pane of the window's frame and disposes the frame.
	 */
	public static void disposeWindow() {
		// Both variables must be set before initialize() is called.
		FXClassType winDisposerType = (FXClassType) context.findClass(Strings.windowDisposerClassName);
		FXLocal.ObjectValue winDisposer = (FXLocal.ObjectValue) winDisposerType.allocate();
		winDisposer.initVar(Strings.windowDisposerFloatVar, FXLocal.getContext().mirrorOf(new Float(0)));
		FXLocal.ObjectValue winDisposerScene = (FXLocal.ObjectValue) ((FXClassType) context
				.findClass(Strings.windowDisposerSceneClassName)).allocate();
		winDisposer.initVar(Strings.windowDisposerSceneVar, winDisposerScene);
		winDisposer.initialize();
		Object wrappedTargetFrame = winDisposerType.getFunction(Strings.windowDisposerFrameFunction, new FXType[] {})
				.invoke(winDisposer, new FXValue[] {});
		// The function's result wraps a FrameStage whose window field holds the JFrame; the casts
		// throw ClassCastException if it holds anything else.
		JFrame targetFrame = (JFrame) ((FrameStage) ((FXLocal.ObjectValue) wrappedTargetFrame).asObject()).window;
		Container winContentPane = targetFrame.getContentPane();
		targetFrame.getLayeredPane().remove(winContentPane);
		targetFrame.dispose();
	}

}
