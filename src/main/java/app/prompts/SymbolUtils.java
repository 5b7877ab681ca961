/*
 * Static lookups keyed by sign index, 0 for Aries through 11 for Pisces: localised sign names, the
 * Unicode zodiac symbol, a few fixed symbol code points and a colour pair for a code. German and
 * Italian keep a second form for use after a preposition. All name lookups index a twelve-entry
 * array directly, so a sign outside 0 to 11 throws ArrayIndexOutOfBoundsException. truncate
 * shortens text for display with a trailing ellipsis.
 */
package app.prompts;

import android.graphics.Color;

/**
 * Symbols, colours and localised sign names used in shared texts and facts.
 */
public class SymbolUtils {

    /**
     * Every name array runs in sign order, so index 4 is the same sign in each of them.
     */
    private static final String[] GERMAN = {"Widder", "Stier", "Zwillinge", "Krebs", "Löwe", "Jungfrau",
            "Waage", "Skorpion", "Schütze", "Steinbock", "Wassermann", "Fische"};
    /**
     * The German forms as they appear after a preposition; only some signs change, for example
     * Zwillinge becomes Zwillingen.
     */
    private static final String[] GERMAN_AFTER_PREPOSITION = {"Widder", "Stier", "Zwillingen", "Krebs", "Löwen", "Jungfrau",
            "Waage", "Skorpion", "Schützen", "Steinbock", "Wassermann", "Fischen"};
    /**
     * The Italian names carry their article, and the second array merges it with "di", so index 0
     * gives "l'Ariete" and "dell'Ariete".
     */
    private static final String[] ITALIAN = {"l'Ariete", "il Toro", "i Gemelli", "il Cancro", "il Leone", "la Vergine",
            "la Bilancia", "lo Scorpione", "il Sagittario", "il Capricorno", "l'Acquario", "i Pesci"};
    private static final String[] ITALIAN_AFTER_PREPOSITION = {"dell'Ariete", "del Toro", "dei Gemelli", "del Cancro", "del Leone", "della Vergine",
            "della Bilancia", "dello Scorpione", "del Sagittario", "del Capricorno", "dell'Acquario", "dei Pesci"};
    private static final String[] SPANISH = {"Aries", "Tauro", "Géminis", "Cáncer", "Leo", "Virgo",
            "Libra", "Escorpio", "Sagitario", "Capricornio", "Acuario", "Piscis"};

    /**
     * Text colour first, background second.
     */
    private static final int[][] COLOR_PAIRS = {
            {Color.WHITE, Color.rgb(123, 31, 162)},
            {Color.WHITE, Color.rgb(25, 118, 210)},
            {Color.WHITE, Color.rgb(191, 120, 0)},
            {Color.WHITE, Color.rgb(56, 142, 60)},
            {Color.WHITE, Color.rgb(211, 47, 47)},
            {Color.WHITE, Color.rgb(0, 131, 143)}};

    /**
     * The zodiac symbols run from U+2648 (aries) to U+2653 (pisces).
     */
    public static int getSymbolCodePoint(int sign) {
        // Sign 4 gives 0x2648 + 4 = 0x264C, the fifth symbol in the run.
        return 0x2648 + sign;
    }

    public static int getCardSymbol() {
        return 0x1F0CF;
    }

    public static int getFirstSymbol() {
        return 0x1F522;
    }

    public static int getSecondSymbol() {
        return 0x2728;
    }

    public static int getThirdSymbol() {
        return 0x1F52E;
    }

    /**
     * Cuts the text to at most max characters, ending a cut text with "...".
     */
    public static String truncate(String text, int max) {
        // max must be at least 3, or substring gets a negative end. A 10-character text with max 8
        // keeps 5 characters plus "...", which is 8 in all.
        if (text.length() <= max) return text;
        return text.substring(0, max - 3) + "...";
    }

    public static int[] getColorPair(int code) {
        // Any int picks one of the six pairs: code -7 gives 7 % 6 = 1, the second pair.
        return COLOR_PAIRS[Math.abs(code) % COLOR_PAIRS.length];
    }

    public static String getGermanName(int sign) {
        return GERMAN[sign];
    }

    public static String getGermanNameAfterPreposition(int sign) {
        return GERMAN_AFTER_PREPOSITION[sign];
    }

    public static String getItalianName(int sign) {
        return ITALIAN[sign];
    }

    public static String getItalianNameAfterPreposition(int sign) {
        return ITALIAN_AFTER_PREPOSITION[sign];
    }

    public static String getSpanishName(int sign) {
        return SPANISH[sign];
    }
}
