/*
 * Clamps a float into [min, max]; when min exceeds max, min wins.
 */
package math;

public class MathUtil {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
