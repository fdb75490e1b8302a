package unnamed;

/**
 * Fixed-point arithmetic on ints. init sets how many low bits hold the fraction.
 */
public final class MathUtil {
    private static int fractionBits = 16;

    public static void init(int bits) {
        fractionBits = bits;
    }

    public static int toFixed(int value) {
        return value << fractionBits;
    }

    // the whole part, rounded down
    public static int toInt(int fixed) {
        return fixed >> fractionBits;
    }

    public static int subtract(int a, int b) {
        return a - b;
    }

    public static int multiply(int a, int b) {
        return (int) (((long) a * b) >> fractionBits);
    }

    // the fixed value of a / b for whole numbers a and b
    public static int divide(int a, int b) {
        return (int) (((long) a << fractionBits) / b);
    }
}
