/*
 * Combines a ColorValue's hashCode with a seed and a prime. For example, hash 3, seed 1 and prime
 * 31 give (3 + 1) * 31 = 124; int overflow wraps.
 */
package feedback.ui;

import app.lifecycle.ColorValue;

public abstract class HashUtils {
    public static int hashCombine(ColorValue value, int seed, int prime) {
        return (value.hashCode() + seed) * prime;
    }
}
