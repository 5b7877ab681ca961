/*
 * The tests move through the tarot screens as the user would, each built from the intent the
 * screen before it started. The drawer's panelItem2 entry opens Featured, and a deck page opens
 * TarotSelectSpread with a themeid. A spread row opens TarotSelectCards with a spreadid. After
 * three deck taps, a fourth tap opens TarotReadCard. HoroscopeTest.page fetches the view of a
 * ViewPager page. The last test calls PickIndexer.combine alone, with no activity.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import cards.PickIndexer;

@RunWith(RobolectricTestRunner.class)
public class TarotTest {

    /**
     * Every call builds a new sign grid and a new Featured screen. It returns Featured with its
     * pager pages already made.
     */
    private Featured openDecks() {
        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class).setup().get();
        // performIdentifierAction fires the menu entry as a tap would. The intent the grid started
        // as a result builds Featured.
        grid.navigationView.getMenu().performIdentifierAction(R.id.panelItem2, 0);
        Featured decks = Robolectric.buildActivity(Featured.class, Shadows.shadowOf(grid).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return decks;
    }

    @Test
    public void aDeckPageHandsItsThemeOnToTheSpreads() {
        Featured decks = openDecks();
        ViewPager pager = decks.findViewById(R.id.pager);
        View golden = HoroscopeTest.page(pager, 1);
        golden.performClick();
        Intent next = Shadows.shadowOf(decks).getNextStartedActivity();
        // The page at index 1 must send themeid 2. A missing extra gives the default 0 and fails.
        assertEquals(2, next.getIntExtra("themeid", 0));
        TarotSelectSpread spreads = Robolectric.buildActivity(TarotSelectSpread.class, next).setup().get();
        // The golden deck's label must reach the spreads screen as its action-bar title.
        assertEquals(decks.getString(R.string.deckthegoldenlabel), spreads.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void threeDeckTapsDealASpreadWhoseReadingShowsThreeCards() {
        Featured decks = openDecks();
        HoroscopeTest.page((ViewPager) decks.findViewById(R.id.pager), 0).performClick();
        TarotSelectSpread spreads = Robolectric.buildActivity(TarotSelectSpread.class, Shadows.shadowOf(decks).getNextStartedActivity()).setup().get();
        ((LinearLayout) spreads.findViewById(R.id.select_spreadlist)).getChildAt(2).performClick();
        Intent next = Shadows.shadowOf(spreads).getNextStartedActivity();
        // The third row (child 2) must send spreadid 3.
        assertEquals(3, next.getIntExtra("spreadid", 0));
        TarotSelectCards cards = Robolectric.buildActivity(TarotSelectCards.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The first label, tilted by 10 degrees, moves left of its slot's centre by cos(80°) card heights.
        ViewGroup.MarginLayoutParams slot = (ViewGroup.MarginLayoutParams) cards.slotImages[0].getLayoutParams();
        ViewGroup.MarginLayoutParams label = (ViewGroup.MarginLayoutParams) cards.slotLabels[0].getLayoutParams();
        // centred is the left margin the label would have if it sat centred over a slot 1.2 card
        // widths wide. For example, slot margin 100, label width 150 and cardWidth 100 give 100 −
        // (150 − 120) / 2 = 85.
        int centred = (int) (slot.leftMargin - (label.width - cards.cardWidth * 1.2f) / 2);
        // Both sides are truncated to int. With a cardHeight of 200 the shift is (int)(200 ×
        // 0.1736) = 34, so in that example label.leftMargin must be 85 − 34 = 51.
        assertEquals((int) (cards.cardHeight * Math.cos(Math.toRadians(80))), centred - label.leftMargin);

        // After each tap, 3 seconds of virtual time pass so the posted work can finish before the
        // next tap. After the third tap the instruction must read selectcardsreadnow, and a fourth
        // tap then starts TarotReadCard.
        for (int card = 1; card <= 3; card++) {
            cards.deckView.performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        assertEquals(cards.getString(R.string.selectcardsreadnow), ((TextView) cards.findViewById(R.id.instructiontext)).getText().toString());
        cards.deckView.performClick();
        next = Shadows.shadowOf(cards).getNextStartedActivity();
        assertEquals(TarotReadCard.class.getName(), next.getComponent().getClassName());

        TarotReadCard reading = Robolectric.buildActivity(TarotReadCard.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = reading.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        for (int position = 0; position < 3; position++) {
            View page = HoroscopeTest.page(pager, position);
            String name = ((TextView) page.findViewById(R.id.tvCardTitle)).getText().toString();
            String meaning = ((TextView) page.findViewById(R.id.tvEntellViaDescription)).getText().toString();
            // Each meaning must begin with its card title and a colon. The meaning is the failure
            // message.
            assertTrue(meaning, meaning.startsWith(name + ":"));
            names.add(name);
        }
        // The set holds only distinct titles, so a size of 3 means three different cards.
        assertEquals(3, names.size());
    }

    @Test
    public void aPickIsNeverOneOfTheFiveStoredPicks() {
        // The same check runs 300 times. Every result must lie in 0 to 21 and match none of the
        // five arguments, which leaves 17 possible values.
        for (int i = 0; i < 300; i++) {
            int pick = PickIndexer.combine(3, 0, 21, 7, 12);
            assertTrue(pick >= 0 && pick <= 21);
            assertFalse(pick == 3 || pick == 0 || pick == 21 || pick == 7 || pick == 12);
        }
        // Even with all five arguments EMPTY, the result must not be EMPTY.
        assertNotEquals(PickIndexer.EMPTY, PickIndexer.combine(PickIndexer.EMPTY, PickIndexer.EMPTY, PickIndexer.EMPTY, PickIndexer.EMPTY, PickIndexer.EMPTY));
    }
}
