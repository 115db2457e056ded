package app.util2;

import androidx.core.util.Pair;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helpers for counts, prices and other numbers.
 */
public class NumberUtils {

    public static boolean isWhole(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value);
    }

    /**
     * Decimals a price needs: none when whole, otherwise two, e.g. 5.0 gives 0 and 4.99 gives 2.
     */
    public static int decimalsFor(double value) {
        return isWhole(value) ? 0 : 2;
    }

    /**
     * The value rounded half up to the given number of decimals, e.g. 7.25 to one gives 7.3.
     */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The number is set and greater than zero.
     */
    public static boolean isPositive(Number value) {
        return value != null && value.doubleValue() > 0;
    }

    /**
     * The number as a long; null gives 0.
     */
    public static long toLong(Number value) {
        return value != null ? value.longValue() : 0L;
    }

    /**
     * A count as shown to users: up to 100 as it is, larger counts rounded down to their leading
     * digit, e.g. 1234 gives 1000 and 56789 gives 50000. The second value tells whether the
     * count was rounded, so the text can say "more than".
     */
    public static Pair<Integer, Boolean> formatCount(int count) {
        if (count <= 100) {
            return new Pair<>(count, false);
        }
        int magnitude = 1;
        while (count / magnitude >= 10) {
            magnitude *= 10;
        }
        int rounded = (count / magnitude) * magnitude;
        return new Pair<>(rounded, rounded < count);
    }
}
