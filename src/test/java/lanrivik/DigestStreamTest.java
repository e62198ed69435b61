package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

/** The connection's keystream: what one side writes, the other side reads back, across refills. */
public class DigestStreamTest {

    @Test
    public void bytesWrittenThroughTheKeystreamReadBackMixingSingleAndBlockCalls() throws Exception {
        byte[] plain = new byte[75];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 37 + 11);
        }
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DigestOutputStream out = new DigestOutputStream(wire, new DigestHolder(MessageDigest.getInstance("SHA-1")));
        out.write(plain[0]);
        out.write(Arrays.copyOfRange(plain, 1, 50));
        for (int i = 50; i < plain.length; i++) {
            out.write(plain[i]);
        }
        byte[] sent = wire.toByteArray();
        assertFalse(Arrays.equals(plain, sent));

        DigestInputStream in = new DigestInputStream(new ByteArrayInputStream(sent),
                new DigestHolder(MessageDigest.getInstance("SHA-1")));
        byte[] back = new byte[plain.length];
        for (int i = 0; i < 30; i++) {
            back[i] = (byte) in.read();
        }
        in.read(back, 30, plain.length - 30);
        assertArrayEquals(plain, back);
    }
}
