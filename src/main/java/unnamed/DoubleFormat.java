package unnamed;

/**
 * Text of double values: always with a decimal point or exponent, so they read back as doubles.
 */
public class DoubleFormat {

    public static String format(Double value) {
        return Double.toString(value);
    }

    public static double toDouble(Number value) {
        return value.doubleValue();
    }
}
