/*
 * Works out a day's numerology values. The cycle value is fixed by the day of the year, and the
 * other methods combine it with a final number to give a colour code and five highlighted hours.
 * The meaning indexes ignore the cycle.
 */
package data;

import android.content.SharedPreferences;

/**
 * The day's cycle value and what follows from a final number: its meanings, its colours and the
 * highlighted hours.
 */
public class NumerologyCalculator {

    private final int cycleValue;

    public NumerologyCalculator(int dayOfYear, SharedPreferences preferences) {
        // The cycle runs from 1 to 9 through the year.
        cycleValue = (dayOfYear - 1) % 9 + 1;
    }

    public int getCycleValue() {
        return cycleValue;
    }

    /**
     * The numbers the three meaning types are read at: each type keeps its meanings under the final
     * number itself.
     */
    public int[] getMeaningIndexes(int number) {
        return new int[]{number, number, number};
    }

    /** A colour code for SymbolUtils.getColorPair. */
    public int getColorCode(int number) {
        // With number 5 and cycle 3 the code is 8 % 6 = 2.
        return (number + cycleValue) % 6;
    }

    /**
     * Five distinct hours 0 to 23: the first three a day's strong hours, the last two its quiet
     * ones.
     */
    public int[] getHighlightIndexes(int number) {
        // Number 5 with cycle 3 gives base 38 % 24 = 14, so hours 14, 22, 6, then 18, 2. The
        // offsets 0, 8, 16, 4 and 12 differ modulo 24, which keeps the five hours distinct.
        int base = (number * 7 + cycleValue) % 24;
        return new int[]{base, (base + 8) % 24, (base + 16) % 24, (base + 4) % 24, (base + 12) % 24};
    }
}
