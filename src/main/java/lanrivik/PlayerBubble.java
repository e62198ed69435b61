/*
 * Holds the bubble's text, comment, size, tail shape, fonts and seat index, which BubbleNode reads
 * on every paint. It wraps that node in a composite whose opacity setAlpha changes, so the panel
 * can fade the bubble with alpha clips.
 */
package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGNode;

public final class PlayerBubble extends TransformGroup 
{
	// private fields
	private BubbleNode bubbleNode;
	
	// package fields
	String text = Assets.defaultBubbleText;
	String comment = null;
	/**
	 * These sizes are in unscaled board units and drive both BubbleNode's drawing and its bounds.
	 */
	int width = 200;
	int height = 150;
	int tailHeight = 60;
	int tailTipX = 40;
	int tailBaseX = 30;
	int shadowOffset = 5;
	Font textFont = new Font("Dialog", Font.BOLD, 24);
	Font commentFont = new Font("Dialog", Font.BOLD, 18);
	int playerIdx;
	
	private SGComposite root;
	
	/**
	 * @see lanrivik.TransformGroup#createContent()
	 */
	protected final SGNode createContent()
	{
		// bubbleNode exists only after this runs, and setText needs it for its refresh.
		bubbleNode = new BubbleNode(this);
		root = new SGComposite();
		root.setChild(bubbleNode);
		return root;
	}
	
	public final void setText(String text)
	{
		this.text = text;
		bubbleNode.refresh();
	}

	public final void setPlayerIdx(int playerIdx)
	{
		this.playerIdx = playerIdx;
	}
	
	public final void setAlpha(double alpha)
	{
		root.setOpacity((float) alpha);
	}
	
	public final double getAlpha()
	{
		return root.getOpacity();
	}

	/**
	 * Unlike setText, setting the comment asks for no repaint itself.
	 */
	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final String getComment() {
		return comment;
	}
}
