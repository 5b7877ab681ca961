/*
 * Maps a sign index from 0 to 11 to the drawable and string resources of its element, ruling
 * planet and quality. Elements and qualities repeat in cycles of four and three, so their arrays
 * are indexed by the sign modulo the cycle length. Planets have one entry per sign, so their
 * arrays are indexed by the sign itself and must keep all twelve entries in sign order. Each icon
 * array has a matching name array in the same order, and the icon and name getters of a row use
 * the same index.
 */
package data;

import com.welnonex.R;

/**
 * The quick-info rows of a sign: its element, ruling planet and quality, each an icon and a name.
 */
public class SignAssets {

    /**
     * Order fire, earth, air, water; the modulo in the getters depends on this order.
     */
    private static final int[] ELEMENT_ICONS = {R.drawable.element_fire, R.drawable.element_earth, R.drawable.element_air, R.drawable.element_water};
    private static final int[] ELEMENT_NAMES = {R.string.element_fire, R.string.element_earth, R.string.element_air, R.string.element_water};
    /**
     * Twelve entries in sign order; Mercury and Venus each appear twice, so those planets share
     * resources between two signs.
     */
    private static final int[] PLANET_ICONS = {R.drawable.planet_mars, R.drawable.planet_venus, R.drawable.planet_mercury, R.drawable.planet_moon,
            R.drawable.planet_sun, R.drawable.planet_mercury, R.drawable.planet_venus, R.drawable.planet_pluto,
            R.drawable.planet_jupiter, R.drawable.planet_saturn, R.drawable.planet_uranus, R.drawable.planet_neptune};
    private static final int[] PLANET_NAMES = {R.string.planet_mars, R.string.planet_venus, R.string.planet_mercury, R.string.planet_moon,
            R.string.planet_sun, R.string.planet_mercury, R.string.planet_venus, R.string.planet_pluto,
            R.string.planet_jupiter, R.string.planet_saturn, R.string.planet_uranus, R.string.planet_neptune};
    private static final int[] QUALITY_ICONS = {R.drawable.quality_cardinal, R.drawable.quality_fixed, R.drawable.quality_mutable};
    private static final int[] QUALITY_NAMES = {R.string.quality_cardinal, R.string.quality_fixed, R.string.quality_mutable};

    /** Elements repeat every four signs: fire, earth, air, water. */
    public static int getPrimaryIcon(int sign) {
        // Sign 5 gives 5 % 4 = 1, earth, and sign 8 gives 0, fire.
        return ELEMENT_ICONS[sign % 4];
    }

    public static int getPrimaryName(int sign) {
        return ELEMENT_NAMES[sign % 4];
    }

    public static int getSecondaryIcon(int sign) {
        return PLANET_ICONS[sign];
    }

    public static int getSecondaryName(int sign) {
        return PLANET_NAMES[sign];
    }

    /** Qualities repeat every three signs: cardinal, fixed, mutable. */
    public static int getTertiaryIcon(int sign) {
        // Sign 7 gives 7 % 3 = 1, fixed, and sign 9 gives 0, cardinal.
        return QUALITY_ICONS[sign % 3];
    }

    public static int getTertiaryName(int sign) {
        return QUALITY_NAMES[sign % 3];
    }
}
