/*
 * Picks one card index from 0 to 21 uniformly at random, leaving out the five indexes passed in,
 * which are the recent picks.
 */
package cards;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws the next tarot card from the 22 of the deck, leaving out the last five picks.
 */
public class PickIndexer {

    /** A pick slot that holds no card yet. */
    public static final int EMPTY = -1;

    /**
     * A single generator shared by all calls, so successive picks continue one random sequence.
     */
    private static final Random random = new Random();

    /**
     * EMPTY is -1, which no card equals, so an unfilled slot excludes nothing. At most five cards
     * are removed, so at least 17 remain and nextInt always gets a positive bound.
     */
    public static int combine(int lc5, int lc4, int lc3, int lc2, int lc1) {
        List<Integer> free = new ArrayList<>();
        for (int card = 0; card < 22; card++) {
            if (card != lc5 && card != lc4 && card != lc3 && card != lc2 && card != lc1) free.add(card);
        }
        return free.get(random.nextInt(free.size()));
    }
}
