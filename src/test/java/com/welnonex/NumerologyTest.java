/*
 * Tests the numerology screen under Robolectric and the NumerologyCalculator on its own.
 * pickBirthDate opens the date dialog from the date text, and the screen then types out its sums
 * step by step, so the tests advance the looper 30 seconds before reading results. Meanings come
 * from HoroscopeText.getEntry for types 8 to 10, and setLanguage("none") shows the no-match path.
 * The last test checks the calculator's cycle value, meaning indexes, highlight hours and colour
 * codes directly.
 */
package com.welnonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // The screen blocks further picks while the equations are typing and allows them again
        // once the result is shown.
        assertFalse(numerology.clickable);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        // Calendar.MARCH is 2, and the screen shows it as month 3.
        assertEquals("3 / 14 / 1990", text(numerology, R.id.dateText));
        // The digits of month, day and year are summed: 3 + 1+4 + 1+9+9+0 = 27. The next line
        // reduces 27 to 2+7 = 9.
        assertEquals("3 + 1+4 + 1+9+9+0 = 27", text(numerology, R.id.firstTypewriter));
        assertEquals("2+7 = 9", text(numerology, R.id.secondTypewriter));
        int cycle = numerology.numCal.getCycleValue();
        assertEquals("9 + " + cycle + " = " + (9 + cycle), text(numerology, R.id.thirdTypewriter));
        // The sum is reduced by adding its two digits. With a cycle value of 7, 9 + 7 = 16 gives 6
        // + 1 = 7.
        int finalNumber = (9 + cycle) % 10 + (9 + cycle) / 10;
        assertEquals(String.valueOf(finalNumber), text(numerology, R.id.resultText));
        String none = numerology.getString(R.string.NoMatchingEntriesTitle);
        assertEquals("- " + HoroscopeText.getEntry(9, finalNumber, none), text(numerology, R.id.secondMeaningText));
        // The second column is expected to hold exactly 12 child views after the calculation.
        assertEquals(12, ((LinearLayout) numerology.findViewById(R.id.secondColumn)).getChildCount());
        assertEquals(View.VISIBLE, numerology.findViewById(R.id.firstCircularProgressBar).getVisibility());
        assertTrue(numerology.clickable);
    }

    @Test
    public void theHighestResultsShowTheirThreeMeanings() {
        // The same dates run under both languages, with preferences cleared each time, so every
        // result number needs all three meanings in each text set.
        for (String language : new String[]{"en", "fr"}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                    .putString("languagelocale", language).commit();
            Numerology numerology = openFromDrawer();
            // As on a day whose cycle value is 7: 8 January 2000 gives 11, 2, 2 + 7 = 9, and
            // 29 September 1999 gives 48, 12, 12 + 7 = 19, 1+9 = 10.
            numerology.cycleValue = 7;
            int[][] dates = {{2000, Calendar.JANUARY, 8, 9}, {1999, Calendar.SEPTEMBER, 29, 10}};
            for (int[] date : dates) {
                pickBirthDate(numerology, date[0], date[1], date[2]);
                // The result waits for the equations to finish typing.
                assertEquals(View.INVISIBLE, numerology.findViewById(R.id.resultText).getVisibility());
                ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
                assertEquals(language, String.valueOf(date[3]), text(numerology, R.id.resultText));
                int[] ids = {R.id.firstMeaningText, R.id.secondMeaningText, R.id.thirdMeaningText};
                // Meaning types 8, 9 and 10 map to the first, second and third meaning views
                // through type - 8.
                for (int type = 8; type <= 10; type++) {
                    String meaning = HoroscopeText.getEntry(type, date[3], null);
                    assertNotNull(language + " " + type + "|" + date[3], meaning);
                    assertEquals(View.VISIBLE, numerology.findViewById(ids[type - 8]).getVisibility());
                    assertEquals("- " + meaning, text(numerology, ids[type - 8]));
                }
            }
        }
    }

    @Test
    public void aNumberWithoutMeaningsShowsOnlyTheNoMatchText() {
        Numerology numerology = openFromDrawer();
        // With no texts loaded, only the second view shows the no-match title, and the other two
        // stay invisible.
        HoroscopeText.setLanguage("none");
        pickBirthDate(numerology, 2000, Calendar.JANUARY, 8);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        assertEquals(View.INVISIBLE, numerology.findViewById(R.id.firstMeaningText).getVisibility());
        assertEquals(View.INVISIBLE, numerology.findViewById(R.id.thirdMeaningText).getVisibility());
        assertEquals("- " + numerology.getString(R.string.NoMatchingEntriesTitle), text(numerology, R.id.secondMeaningText));
    }

    @Test
    public void theCalculatorFollowsTheDayAndTheNumber() {
        // Each expected value equals the repeated digit sum of the day number: 10 gives 1, and 366
        // gives 3+6+6 = 15, then 1+5 = 6.
        assertEquals(1, new NumerologyCalculator(1, null).getCycleValue());
        assertEquals(9, new NumerologyCalculator(9, null).getCycleValue());
        assertEquals(1, new NumerologyCalculator(10, null).getCycleValue());
        assertEquals(6, new NumerologyCalculator(366, null).getCycleValue());

        NumerologyCalculator calculator = new NumerologyCalculator(200, null);
        // For 200 and number 7, all three meaning indexes are the number itself.
        assertArrayEquals(new int[]{7, 7, 7}, calculator.getMeaningIndexes(7));
        for (int number = 1; number <= 12; number++) {
            Set<Integer> hours = new HashSet<>();
            for (int hour : calculator.getHighlightIndexes(number)) {
                assertTrue(hour >= 0 && hour <= 23);
                hours.add(hour);
            }
            // Duplicates are collected into a set, so this checks for five distinct hours from 0
            // to 23 and not merely five entries.
            assertEquals(5, hours.size());
            int code = calculator.getColorCode(number);
            assertTrue(code >= 0 && code < 6);
        }
    }
}
