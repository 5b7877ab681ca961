package com.welnonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import data.HoroscopeText;
import data.NumerologyCalculator;

@RunWith(RobolectricTestRunner.class)
public class NumerologyTest {

    private Numerology openFromDrawer() {
        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class).setup().get();
        grid.navigationView.getMenu().performIdentifierAction(R.id.menu_NumerologyButton, 0);
        Numerology numerology = Robolectric.buildActivity(Numerology.class, Shadows.shadowOf(grid).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return numerology;
    }

    private void pickBirthDate(Numerology numerology, int year, int month, int day) {
        numerology.findViewById(R.id.dateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(Numerology numerology, int id) {
        return ((TextView) numerology.findViewById(id)).getText().toString();
    }

    @Test
    public void aBirthDateRunsTheWholeCalculation() {
        Numerology numerology = openFromDrawer();
        assertEquals(numerology.getString(R.string.NumerologyElementOneTitle), text(numerology, R.id.dateText));
        pickBirthDate(numerology, 1990, Calendar.MARCH, 14);
        assertFalse(numerology.clickable);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        assertEquals("3 / 14 / 1990", text(numerology, R.id.dateText));
        assertEquals("3 + 1+4 + 1+9+9+0 = 27", text(numerology, R.id.firstTypewriter));
        assertEquals("2+7 = 9", text(numerology, R.id.secondTypewriter));
        int cycle = numerology.numCal.getCycleValue();
        assertEquals("9 + " + cycle + " = " + (9 + cycle), text(numerology, R.id.thirdTypewriter));
        int finalNumber = (9 + cycle) % 10 + (9 + cycle) / 10;
        assertEquals(String.valueOf(finalNumber), text(numerology, R.id.resultText));
        String none = numerology.getString(R.string.NoMatchingEntriesTitle);
        assertEquals("- " + HoroscopeText.getEntry(9, finalNumber, none), text(numerology, R.id.secondMeaningText));
        assertEquals(12, ((LinearLayout) numerology.findViewById(R.id.secondColumn)).getChildCount());
        assertEquals(View.VISIBLE, numerology.findViewById(R.id.firstCircularProgressBar).getVisibility());
        assertTrue(numerology.clickable);
    }

    @Test
    public void aNumberWithoutMeaningsShowsOnlyTheNoMatchText() {
        Numerology numerology = openFromDrawer();
        // January (1) + the day + 2000 (2) reduces to the number that, with the cycle, makes 9.
        int cycle = numerology.numCal.getCycleValue();
        int reduced = cycle == 9 ? 9 : 9 - cycle;
        pickBirthDate(numerology, 2000, Calendar.JANUARY, reduced >= 4 ? reduced - 3 : reduced + 6);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        assertEquals("9", text(numerology, R.id.resultText));
        assertEquals(View.INVISIBLE, numerology.findViewById(R.id.firstMeaningText).getVisibility());
        assertEquals(View.INVISIBLE, numerology.findViewById(R.id.thirdMeaningText).getVisibility());
        assertEquals("- " + numerology.getString(R.string.NoMatchingEntriesTitle), text(numerology, R.id.secondMeaningText));
    }

    @Test
    public void theCalculatorFollowsTheDayAndTheNumber() {
        assertEquals(1, new NumerologyCalculator(1, null).getCycleValue());
        assertEquals(9, new NumerologyCalculator(9, null).getCycleValue());
        assertEquals(1, new NumerologyCalculator(10, null).getCycleValue());
        assertEquals(6, new NumerologyCalculator(366, null).getCycleValue());

        NumerologyCalculator calculator = new NumerologyCalculator(200, null);
        assertArrayEquals(new int[]{7, 7, 7}, calculator.getMeaningIndexes(7));
        for (int number = 1; number <= 12; number++) {
            Set<Integer> hours = new HashSet<>();
            for (int hour : calculator.getHighlightIndexes(number)) {
                assertTrue(hour >= 0 && hour <= 23);
                hours.add(hour);
            }
            assertEquals(5, hours.size());
            int code = calculator.getColorCode(number);
            assertTrue(code >= 0 && code < 6);
        }
    }
}
