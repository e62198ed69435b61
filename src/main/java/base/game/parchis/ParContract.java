package base.game.parchis;

import base.game.Contract;

/**
 * The terms of a parchis game: one option mask, set by the setup dialog.
 * <ul>
 * <li>1: two pieces of one colour on a safe square form a block (off safe squares they always
 * do);</li>
 * <li>2: two pieces of different colours on a safe square form a block too;</li>
 * <li>4: the old "blocks of the same colour" option (shown only; no rule uses it);</li>
 * <li>16: all pieces start at home (else each colour starts with its first piece on its exit
 * square).</li>
 * </ul>
 */
public class ParContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** True when every bit of the option is set. */
    public boolean hasOption(int option) {
        return (flags & option) == option;
    }
}
