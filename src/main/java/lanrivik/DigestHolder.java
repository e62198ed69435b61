package lanrivik;

import java.security.MessageDigest;

/**
 * Keystream built from successive digests: each byte is XORed with the next
 * keystream byte and the result is fed back into the digest.
 */
public final class DigestHolder {
    MessageDigest digest;
    byte[] state;
    int position;

    public DigestHolder(MessageDigest messagedigest) {
        digest = messagedigest;
        state = messagedigest.digest();
    }

    final void refill() {
        state = digest.digest();
        digest.update(state);
        position = 0;
    }

    public final int transform(int i) {
        if(position >= state.length) {
            refill();
        }

        int j = (i ^ state[position++] & 0xff) & 0xff;
        digest.update((byte)j);
        return j;
    }
}
