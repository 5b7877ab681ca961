/*
 * Derives one sign's daily figures from a Random seeded by sign and day: a text seed, two other
 * signs, two percentages and five ratings. The draws are made in a fixed order, so adding or
 * reordering a draw changes every later figure for every day.
 */
package data;

import android.content.SharedPreferences;

import java.util.Random;

/**
 * The figures of one sign's day: the seed of its texts, its ratings and its two best matches. The
 * same sign and day always give the same figures.
 */
public class HoroscopeData {

    private final int textSeed;
    private final int[] signIndexes = new int[2];
    private final int firstPercent;
    private final int secondPercent;
    private final int[] ratingCounts = new int[5];

    public HoroscopeData(int sign, int dayOfYear, SharedPreferences preferences) {
        // Seed = sign * 1000 + day, so sign 2 on day 45 seeds 2045. With days under 1000 no two
        // sign-day pairs share a seed.
        Random random = new Random(sign * 1000L + dayOfYear);
        textSeed = random.nextInt(Integer.MAX_VALUE);
        // Two different signs, neither of them this one.
        signIndexes[0] = (sign + 1 + random.nextInt(11)) % 12;
        // Redraws until the second match differs from the first. This always ends, since ten other
        // signs are left to draw.
        do {
            signIndexes[1] = (sign + 1 + random.nextInt(11)) % 12;
        } while (signIndexes[1] == signIndexes[0]);
        // firstPercent is 70 to 99. secondPercent is from 50 up to firstPercent - 1, so it is
        // always below the first; the bound is at least 20, so nextInt never gets zero.
        firstPercent = 70 + random.nextInt(30);
        secondPercent = 50 + random.nextInt(firstPercent - 50);
        for (int i = 0; i < ratingCounts.length; i++) {
            ratingCounts[i] = random.nextInt(6);
        }
    }

    public int getTextSeed() {
        return textSeed;
    }

    public int[] getSignIndexes() {
        // Returns the internal array itself, so a caller that writes into it changes this object's
        // figures.
        return signIndexes;
    }

    public int getFirstPercent() {
        return firstPercent;
    }

    public int getSecondPercent() {
        return secondPercent;
    }

    /** Five ratings from 0 to 5. */
    public int[] getRatingCounts() {
        return ratingCounts;
    }
}
