/*
 * Decrypts bytes read from the wrapped stream by XORing each with the shared DigestHolder
 * keystream. Each decrypted byte is fed back into the digest, so the keystream matches the one
 * produced while writing the same plaintext.
 */
package lanrivik;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DigestInputStream extends FilterInputStream {
    private DigestHolder keystream;

    public DigestInputStream(InputStream inputstream, DigestHolder digestholder) {
        super(inputstream);
        keystream = digestholder;
    }

    public final int read()
            throws IOException {
        int i = in.read();
        if(i < 0) {
            return -1;
        }
        return keystream.transform(i & 0xff);
    }

    public final int read(byte buffer[], int i, int j)
            throws IOException {
        // Decodes in place only the j bytes actually read, inlining DigestHolder.transform; the
        // i++ and the i - 1 cancel, so k runs from i to i + j - 1. A count of 0 or -1 is returned
        // unchanged and uses no keystream.
        if((j = in.read(buffer, i, j)) > 0) {
            DigestHolder digestholder = keystream;
            i++;
            for(int k = i - 1; k < i - 1 + j; k++) {
                if(digestholder.position >= digestholder.state.length) {
                    digestholder.refill();
                }

                byte decoded = (byte)((buffer[k] & 0xff ^ digestholder.state[digestholder.position++] & 0xff) & 0xff);
                digestholder.digest.update(decoded);
                buffer[k] = decoded;
            }

        }
        return j;
    }

    public final int read(byte buffer[])
            throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Reads and decodes every skipped byte, because skipping the wrapped stream directly would
     * desynchronise the keystream; stops early at end of stream.
     */
    public final long skip(long l)
            throws IOException {
        int skipped = 0;
        int i = 0;
        while(skipped < l && (i = in.read()) >= 0) {
            keystream.transform(i & 0xff);
            skipped++;
        }
        return skipped;
    }
}
