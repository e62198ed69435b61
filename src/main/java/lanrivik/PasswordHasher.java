/*
 * Static string helpers: unescapeUnicode turns backslash escapes back into characters, hexDigest
 * hashes a string's UTF-8 bytes and renders them as lowercase hex, and deepCopy clones an object
 * graph by serializing and deserializing it.
 */
package lanrivik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

public final class PasswordHasher {

    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static final String unescapeUnicode(String s) {
        CharArrayReader chararrayreader = new CharArrayReader(s.toCharArray());
        CharArrayWriter chararraywriter = new CharArrayWriter();
        try {
            char c = (char)chararrayreader.read();
            // read() returns -1 at the end, which the char cast turns into 65535 and so ends the
            // loop; the same value after a backslash falls into the null branch, so a trailing
            // backslash yields null.
            while(c != 65535)  {
                if(c == '\\') {
                    char escaped = (char)chararrayreader.read();
                    if(escaped == '\\') {
                        chararraywriter.write(escaped);
                        c = (char)chararrayreader.read();
                    } else if(escaped == 'u') {
                        c = (char)chararrayreader.read();
                        StringBuffer stringbuffer = new StringBuffer();
                        // Collects up to four hex digits and leaves c on the first character not
                        // consumed, for the outer loop to handle. For example, a, then
                        // backslash-u-0041, then b becomes aAb. With no digits, parseInt gets an
                        // empty string and throws, so the result is null.
                        for(; stringbuffer.length() < 4 && (c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f'); c = (char)chararrayreader.read()) {
                            stringbuffer.append(c);
                        }
                        int i = Integer.parseInt(stringbuffer.toString(), 16);
                        chararraywriter.write(i);
                    } else {
                        return null;
                    }
                } else {
                    chararraywriter.write(c);
                    c = (char)chararrayreader.read();
                }
            }
            return chararraywriter.toString();
        } catch(Exception e) {
            return null;
        }
    }

    private static byte[] digestBytes(byte data[], String algorithm) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
            return messagedigest.digest(data);
        } catch(Exception e) {
            return null;
        }
    }

    public static final String hexDigest(String text, String algorithm) {
        try {
            // An unsupported algorithm makes digestBytes return null; the length access then
            // throws inside the try, so the result is null too.
            byte hash[] = digestBytes(text.getBytes("UTF8"), algorithm);
            StringBuffer stringbuffer = new StringBuffer(hash.length << 1);
            // Each byte becomes two characters, high nibble first, so a byte of 0xAB gives ab.
            for(int i = 0; i < hash.length; i++) {
                stringbuffer.append(HEX_DIGITS[(hash[i] & 0xf0) >>> 4]);
                stringbuffer.append(HEX_DIGITS[hash[i] & 0xf]);
            }

            return stringbuffer.toString();
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Every object reachable from the argument must be serializable; any failure is rethrown
     * wrapped in a RuntimeException.
     */
    public static Object deepCopy(Serializable serializable) {
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
            objectoutputstream.writeObject(serializable);
            objectoutputstream.close();
            ObjectInputStream objectinputstream = new ObjectInputStream(new ByteArrayInputStream(bytearrayoutputstream.toByteArray()));
            Object copy = objectinputstream.readObject();
            objectinputstream.close();
            return copy;
        } catch(Exception exception) {
            throw new RuntimeException(exception);
        }
    }

}
