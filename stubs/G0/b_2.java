// Stand-in for the bundled QR encoder's bit matrix (renamed): a(x, y) is true for a dark module.
// Hands on to com.google.zxing.common.BitMatrix.
package G0;

import com.google.zxing.common.BitMatrix;

public final class b_2 {
    public final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }
}
