package base.game.checkers;

import base.game.Contract;

/**
 * The terms of a checkers game: one option mask. The setup dialog sets it to the flag of the
 * chosen variant (lanrivik.Language: international 0xc1, brasilian 0xc0, spanish 0xe2, english
 * 0x38, russian 0), with bit 0x4 added for the second game type.
 * <ul>
 * <li>0x01 10x10 board (else 8x8);</li>
 * <li>0x02 the alternate board: the pieces stand on the other colour of squares;</li>
 * <li>0x04 the second game type (a label only; the rules are the same);</li>
 * <li>0x08 kings move and capture one square at a time (else they fly);</li>
 * <li>0x10 a man crowned by a capture ends the move there;</li>
 * <li>0x20 men capture forwards only (else backwards too);</li>
 * <li>0x40 a man passing the last row in a capture stays a man, crowned only if it ends there
 * (without 0x40 or 0x10 it is crowned at once and goes on capturing as a king);</li>
 * <li>0x80 majority capture: the capture taking the most pieces is compulsory.</li>
 * </ul>
 */
public class CheckContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int options;

    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    /** True when every bit of the option is set. */
    public boolean hasOption(int option) {
        return (options & option) == option;
    }
}
