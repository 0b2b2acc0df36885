package com.prirator.android.studyfun.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles, and rounding of results to whole numbers (half up).
 */
public final class BigDecimalUtils {

    /**
     * Decimal places kept by div.
     */
    private static final int DIV_SCALE = 10;

    private BigDecimalUtils() {
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Throws ArithmeticException when v2 is 0.
     */
    public static double div(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static int convertsToInt(double v) {
        return BigDecimal.valueOf(v).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    public static long convertsToLong(double v) {
        return BigDecimal.valueOf(v).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public static float convertsToFloat(double v) {
        return BigDecimal.valueOf(v).floatValue();
    }
}
