/**
 * Multiplies signed fixed-point values with 12 fraction bits (4096 means 1.0) by multiplying the
 * magnitudes part by part, then restoring the sign.
 */
public final class FixedMath
{
    private FixedMath() {
    }

    // multiplies two fixed-point values with 12 fractional bits
    public static int multiply(final int a, final int b) {
        int negative = 0;
        // An operand with no fraction bits is shifted to a plain integer, which gives an exact
        // product: 8192 (2.0) times 6144 (1.5) returns 12288 (3.0).
        if ((a & 0xFFF) == 0x0) {
            return (a >> 12) * b;
        }
        if ((b & 0xFFF) == 0x0) {
            return a * (b >> 12);
        }
        if ((a < 0 && b > 0) || (a > 0 && b < 0)) {
            negative = 1;
        }
        int absA = a;
        if (a < 0) {
            absA = -absA;
        }
        int absB = b;
        if (b < 0) {
            absB = -absB;
        }
        int shift = 0;
        // Large magnitudes pre-shift the cross-term operands by 2, 4 or 6 bits, and the later
        // shifts are reduced by twice that, so those products stay inside int range.
        if (absA > 413695 || absB > 413695) {
            shift = 2;
        }
        if (absA > 4100095 || absB > 4100095) {
            shift = 4;
        }
        if (absA > 41025535 || absB > 41025535) {
            shift = 6;
        }
        if (shift > 0) {
            final int rounding = 2 << shift - 1;
            absB += rounding;
            absA += rounding;
        }
        final int wholeProduct = (absA >> 12) * (absB >> 12) << 12;
        final int fractionProduct = (absA & 0xFFF) * (absB & 0xFFF) >> 12;
        final int wholeA = (absA & 0xFFFFF000) >> shift;
        final int fractionB = (absB & 0xFFF) >> shift;
        final int result = wholeProduct + (fractionProduct + (wholeA * fractionB >> 12 - (shift << 1))) + (((absA & 0xFFF) >> shift) * ((absB & 0xFFFFF000) >> shift) >> 12 - (shift << 1));
        // A negative sum means the magnitude overflowed int.
        if (result < 0) {
            throw new ArithmeticException("Overflow");
        }
        if (negative != 0) {
            return -result;
        }
        return result;
    }
}
