/*
 * Maps a screen size category to the fraction of screen width a dialog should use; larger screens
 * get a smaller fraction.
 */
package util;

/**
 * How much of the screen width a dialog takes, by screen size category.
 */
public class ScaleUtil {

    /**
     * The category values follow the Configuration screen layout size constants, 3 for large and 4
     * for xlarge. For example, 4 returns 0.6, while 1, 2, 0 or any unknown value falls to 0.9.
     */
    public static float scale(int screenCategory) {
        switch (screenCategory) {
            case 3: return 0.7f;  // large
            case 4: return 0.6f;  // xlarge
            default: return 0.9f; // small, normal, undefined
        }
    }
}
