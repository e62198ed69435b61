/*
 * Receives moves as {piece, destination} arrays, or null for a pass.
 */
package lanrivik;

public interface MoveCallback
{
	void applyMove(int[] move);
}
