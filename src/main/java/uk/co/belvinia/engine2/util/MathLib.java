/*
 * Static wrappers over java.lang.Math that give engine code one place for its trigonometry, power,
 * root and rounding calls. Each method returns exactly what the Math method it calls returns.
 */
package uk.co.belvinia.engine2.util;

/**
 * Double maths in radians for the engine, handed on to java.lang.Math.
 */
public final class MathLib
{
    private MathLib()
    {
    }

    public static double toRadians(double degrees) { return Math.toRadians(degrees); }

    public static double toDegrees(double radians) { return Math.toDegrees(radians); }

    public static double abs(double value) { return Math.abs(value); }

    public static double acos(double value) { return Math.acos(value); }

    public static double asin(double value) { return Math.asin(value); }

    public static double atan(double value) { return Math.atan(value); }

    /**
     * y comes before x, and the result runs from -π to π across all four quadrants, unlike atan.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static double sin(double radians) { return Math.sin(radians); }

    public static double cos(double radians) { return Math.cos(radians); }

    public static double sqrt(double value) { return Math.sqrt(value); }

    public static double pow(double base, double exponent) { return Math.pow(base, exponent); }

    /**
     * Rounds halves up to a long: 2.5 gives 3 and -2.5 gives -2.
     */
    public static long round(double value) { return Math.round(value); }
}
