/*
 * Encrypts written bytes with the DigestHolder keystream, updating the digest with each plaintext
 * byte so that a DigestInputStream whose digest starts in the same state recovers the data.
 */
package lanrivik;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DigestOutputStream extends FilterOutputStream {
    private DigestHolder keystream;

    public DigestOutputStream(OutputStream outputstream, DigestHolder digestholder) {
        super(outputstream);
        keystream = digestholder;
    }

    public final void write(int i)
            throws IOException {
        DigestHolder digestholder = keystream;
        if(digestholder.position >= digestholder.state.length) {
            digestholder.refill();
        }
        // Updating the digest does not change the current state array, so updating before the XOR
        // picks the same keystream byte as DigestHolder.transform, which updates after.
        digestholder.digest.update((byte)i);
        out.write((i ^ digestholder.state[digestholder.position++] & 0xff) & 0xff);
    }

    public final void write(byte buffer[], int i, int j)
            throws IOException {
        DigestHolder digestholder = keystream;
        // A separate output array leaves the caller's buffer unchanged and sends the whole range
        // in one write.
        byte encrypted[] = new byte[j];
        for(int k = i; k < i + j; k++) {
            if(digestholder.position >= digestholder.state.length) {
                digestholder.refill();
            }
            int l = buffer[k] & 0xff;
            digestholder.digest.update((byte)l);
            encrypted[k - i] = (byte)(l ^ digestholder.state[digestholder.position++] & 0xff);
        }

        out.write(encrypted, 0, j);
    }

    public final void write(byte buffer[])
            throws IOException {
        write(buffer, 0, buffer.length);
    }
}
