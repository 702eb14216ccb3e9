// Stand-in for the bundled library's empty byte array constant (renamed).
package bytes;

public final class ByteArrays {
    public static final byte[] EMPTY = new byte[0];

    private ByteArrays() {
    }
}
