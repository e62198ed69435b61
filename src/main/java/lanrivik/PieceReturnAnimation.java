package lanrivik;

import scenario.animation.TimingTargetAdapter;
import scenario.scenegraph.SGGroup;

/**
 * Puts a die back into its resting state when the animation ends
 * and moves it to index 1 of its group.
 */
public final class PieceReturnAnimation extends TimingTargetAdapter
{
	private DiceView piece;
	private double x;
	private double y;
	private double scale;
	private int phase;
	private int value;
	private boolean visible;
	private SGGroup group;

	public PieceReturnAnimation(DiceView piece, double x, int phase, int value, SGGroup group)
	{
		this.piece = piece;
		this.visible = true;
		this.x = x;
		// Only x, phase and value come from the caller; y is always 450, scale 1 and visible true.
		this.y = 450;
		this.scale = 1;
		this.phase = phase;
		this.value = value;
		this.group = group;
	}

	@Override
	public final void end()
	{
		piece.setVisible(visible);
		piece.setX(x);
		piece.setY(y);
		piece.setScale(scale);
		piece.setPhi(0);
		piece.setRotation(0);
		piece.setPhase(phase);
		piece.setValue(value);
		piece.setRolling(false);
		// Removing first keeps the group from holding the die twice.
		group.remove(piece);
		group.add(1, piece);
	}
}
