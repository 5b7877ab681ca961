/*
 * Covers the daily horoscope screens under Robolectric at a fixed 360 by 800 dp screen, so the
 * grid lays out the same way on every run. openGrid starts from Splash and follows the Intent it
 * launches, and openSign taps a grid cell and builds HorosContent from the resulting Intent. The
 * page helper finds the view for one pager position, and the tests check the cards, the ratings
 * and the text-loading prompt on that view. findLog searches analytics log lines, which the share
 * test and RemoveAdsTest use to check that an event was logged.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.horoscope.SignListAdapter;
import data.HoroscopeText;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HoroscopeTest {

    private HorosSelectSign openGrid() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private HorosContent openSign(HorosSelectSign grid, int sign) {
        GridView signs = grid.findViewById(R.id.signsgrid);
        signs.performItemClick(signs.getChildAt(sign), sign, 0);
        Intent next = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(HorosContent.class.getName(), next.getComponent().getClassName());
        HorosContent content = Robolectric.buildActivity(HorosContent.class, next).setup().get();
        // Advances the looper three seconds so delayed work on the content screen, such as filling
        // the pages, completes before the test reads them.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return content;
    }

    /** The page of the pager that shows the given day: 2 is today. */
    static View page(ViewPager pager, int position) {
        // Jumps without smooth scrolling, then idles so the pager lays out and scrolls to the new
        // page.
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        // ViewPager keeps several page views as children in no fixed order. The shown page is the
        // one that is not a decor view and whose left edge equals the current scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!params.isDecor && child.getLeft() == pager.getScrollX()) return child;
        }
        // No child matching the scroll offset means the position was never laid out, and the test
        // fails here.
        throw new AssertionError("no page at " + position);
    }

    private String pending() {
        return RuntimeEnvironment.getApplication().getString(R.string.pending_text);
    }

    @Test
    public void aSignTodayShowsSixCardTextsAndRatings() {
        HorosContent content = openSign(openGrid(), 4);
        // Opening sign 4 stores it as the last chosen sign.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(content).getInt("lastsignchosen", -1));
        View today = page((ViewPager) content.findViewById(R.id.pager), 2);
        for (int i = 0; i < 6; i++) {
            // The six body views are found by built names from tvcardhorosbody0 to
            // tvcardhorosbody5, so each must exist in the page layout under that name.
            String text = ((TextView) today.findViewById(content.getResources().getIdentifier("tvcardhorosbody" + i, "id", content.getPackageName()))).getText().toString();
            assertFalse(text.isEmpty());
            assertFalse(text.contains(pending()));
        }
        assertEquals(View.VISIBLE, today.findViewById(R.id.linearRatings).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.cardSpread).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.linearEntellViaEntella).getVisibility());
        // The spinner starts on the opened sign; index 4 is Leo in the SignData order.
        assertEquals("Leo", ((TextView) content.spinner.getSelectedView()).getText().toString());

        // Choosing another sign in the spinner starts a new HorosContent, saves 7 and finishes the
        // current screen instead of updating it in place.
        content.spinner.setSelection(7, false);
        ShadowLooper.idleMainLooper();
        assertEquals(HorosContent.class.getName(), Shadows.shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(content).getInt("lastsignchosen", -1));
        assertTrue(content.isFinishing());
    }

    @Test
    public void aBirthdayHighlightsItsSignAndDimsTheOthers() {
        HorosSelectSign grid = openGrid();
        grid.findViewById(R.id.birthdayPromptTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 6 is July and the date is 30 July 1990.
        picker.updateDate(1990, 6, 30);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SignListAdapter adapter = (SignListAdapter) ((GridView) grid.findViewById(R.id.signsgrid)).getAdapter();
        for (int i = 0; i < 12; i++) {
            // Only the icon of the birthday's sign, index 4, stays fully opaque; every other icon
            // is dimmed to 0.3.
            assertEquals(i == 4 ? 1f : 0.3f, adapter.holders[i].icon.getAlpha(), 0.001f);
        }
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(grid).getInt("birthdayday", 0));
    }

    @Test
    public void withoutTextsATapLoadsThemAndRevealsTodaysRatings() {
        HorosSelectSign grid = openGrid();
        // The language is changed after the grid opens but before the sign opens, so the content
        // screen starts with no texts and shows the pending text.
        HoroscopeText.setLanguage("none");
        HorosContent content = openSign(grid, 1);
        View today = page((ViewPager) content.findViewById(R.id.pager), 2);
        TextView body = today.findViewById(content.getResources().getIdentifier("tvcardhorosbody0", "id", content.getPackageName()));
        assertEquals(pending(), body.getText().toString());
        assertEquals(View.GONE, today.findViewById(R.id.linearRatings).getVisibility());

        today.findViewById(R.id.linearEntellViaEntella).performClick();
        // Two seconds are enough for the delayed load behind the tap to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The page is looked up again after the load, so the checks read the views shown now and
        // not those found before it.
        today = page((ViewPager) content.findViewById(R.id.pager), 2);
        body = today.findViewById(content.getResources().getIdentifier("tvcardhorosbody0", "id", content.getPackageName()));
        assertFalse(body.getText().toString().contains(pending()));
        assertEquals(View.VISIBLE, today.findViewById(R.id.linearRatings).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.linearEntellViaEntella).getVisibility());
    }

    @Test
    public void sharingTheDaySendsItsTextWithSymbolAndHashtags() {
        HorosContent content = openSign(openGrid(), 0);
        ViewPager pager = content.findViewById(R.id.pager);
        View today = page(pager, 2);
        String todaysText = ((TextView) today.findViewById(content.getResources().getIdentifier("tvcardhorosbody0", "id", content.getPackageName()))).getText().toString();
        // Clearing the log makes findLog see only events from the share below.
        ShadowLog.clear();

        ViewGroup bar = content.findViewById(R.id.share_bar);
        bar.findViewById(R.id.share_twitter).performClick();
        Intent sent = Shadows.shadowOf(content).getNextStartedActivity();
        String shared = sent.getStringExtra(Intent.EXTRA_TEXT);
        // Only the first 20 characters of the day's text are compared. The shared text starts with
        // a symbol and a space before them and ends with the hashtags and the download link.
        assertTrue(shared, shared.startsWith("\u2648 " + todaysText.substring(0, 20)));
        assertTrue(shared, shared.contains(" #Aries #horoscope\n" + content.getString(R.string.download_link_1)));
        assertNotNull(findLog("share"));

        // Moving to page 3, the next day, changes what the same share bar sends.
        View tomorrow = page(pager, 3);
        String tomorrowsText = ((TextView) tomorrow.findViewById(content.getResources().getIdentifier("tvcardhorosbody0", "id", content.getPackageName()))).getText().toString();
        bar.findViewById(R.id.share_whatsapp).performClick();
        shared = Shadows.shadowOf(content).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("\u2648 " + tomorrowsText.substring(0, 20)));
    }

    /**
     * Returns the first FirebaseAnalytics log message that starts with the event name, or null
     * when none does.
     */
    static String findLog(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(event)) return item.msg;
        }
        return null;
    }
}
