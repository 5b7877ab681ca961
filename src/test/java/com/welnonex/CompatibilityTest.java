/*
 * Runs the compatibility flow under Robolectric. The drawer of the sign grid opens the selection
 * screen, the user fills two sign slots, and Continue opens the reading for that pair. Each hop
 * reads the Intent the previous activity started and builds the next activity from it, so the
 * extras really pass between screens. The tests also cover a Continue that stays inactive while a
 * slot is empty, the reveal button when no texts are loaded, and the text sent by the share
 * button.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import data.HoroscopeText;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {

    /** The compatibility screen, opened from the drawer of the sign grid. */
    private CompatSelectSign openFromDrawer(int lastSign) {
        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class).setup().get();
        // The last chosen sign is stored before the menu action, so the selection screen opens
        // with that sign in its first slot. A later test depends on this when it expects sign 2 to
        // come first in the title.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putInt("lastsignchosen", lastSign).commit();
        grid.navigationView.getMenu().performIdentifierAction(R.id.panelItem1, 0);
        Intent next = Shadows.shadowOf(grid).getNextStartedActivity();
        CompatSelectSign select = Robolectric.buildActivity(CompatSelectSign.class, next).setup().get();
        // Runs queued main-thread work so the grid has laid out its children before tapSign looks
        // them up by index.
        ShadowLooper.idleMainLooper();
        return select;
    }

    private void tapSign(CompatSelectSign select, int sign) {
        GridView grid = select.findViewById(R.id.signGrid);
        // Uses the child at the same index as the position. This holds only while all twelve signs
        // are laid out as children.
        grid.performItemClick(grid.getChildAt(sign), sign, 0);
    }

    @Test
    public void twoChosenSignsOpenTheReadingOfThatPair() {
        CompatSelectSign select = openFromDrawer(2);
        // With the first slot already holding sign 2, this tap fills the second slot with 7. The
        // SignData order gives Gemini for 2 and Scorpio for 7.
        tapSign(select, 7);
        select.findViewById(R.id.continue_btn).performClick();
        Intent next = Shadows.shadowOf(select).getNextStartedActivity();
        CompatContent content = Robolectric.buildActivity(CompatContent.class, next).setup().get();

        assertEquals("Gemini + Scorpio", content.getSupportActionBar().getTitle().toString());
        String reading = ((TextView) content.findViewById(R.id.contentTextView)).getText().toString();
        // The expected text comes from HoroscopeText with the same arguments the screen is checked
        // against, so the test follows whatever texts are loaded instead of a copied string.
        assertEquals(HoroscopeText.getText(7, 10207, "?"), reading);
        // The reveal button is hidden whenever the reading is already present.
        assertEquals(View.GONE, content.findViewById(R.id.reveal).getVisibility());

        content.findViewById(R.id.share_twitter).performClick();
        String shared = Shadows.shadowOf(content).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is built as symbol, hashtag of the first sign, " + ", symbol, hashtag of
        // the second, " : ", the reading, a newline and the download link.
        assertEquals("\u264a #Gemini + \u264f #Scorpio : " + reading + "\n" + content.getString(R.string.download_link_1), shared);
    }

    @Test
    public void continueOpensNothingWhileASlotIsEmpty() {
        CompatSelectSign select = openFromDrawer(2);
        select.findViewById(R.id.continue_btn).performClick();
        // Only the first slot is filled at this point, so Continue must not start any activity.
        assertNull(Shadows.shadowOf(select).getNextStartedActivity());

        // Tapping a slot selects it, so the next grid tap replaces that slot's sign instead of
        // filling the other one.
        select.findViewById(R.id.sign1padded).performClick();
        tapSign(select, 5);
        select.findViewById(R.id.continue_btn).performClick();
        assertNull(Shadows.shadowOf(select).getNextStartedActivity());
        // After replacing sign 2 with 5 the second slot is still empty, so the button stays
        // unclickable.
        assertFalse(select.findViewById(R.id.continue_btn).isClickable());

        select.findViewById(R.id.sign2padded).performClick();
        // Filling the second slot with the same sign 5 is enough to enable Continue, so a pair of
        // equal signs is accepted.
        tapSign(select, 5);
        assertTrue(select.findViewById(R.id.continue_btn).isClickable());
    }

    @Test
    public void withoutTextsTheRevealButtonLoadsTheReading() {
        // Opens and discards the drawer flow only to start the app's state. The content screen is
        // then built straight from an Intent carrying the two sign ids.
        openFromDrawer(0);
        // The language is switched after that setup, so the content screen starts with no texts
        // and shows the unlock prompt.
        HoroscopeText.setLanguage("none");
        Intent intent = new Intent().putExtra("signId1", 11).putExtra("signId2", 3);
        CompatContent content = Robolectric.buildActivity(CompatContent.class, intent).setup().get();
        TextView reading = content.findViewById(R.id.contentTextView);
        assertEquals(content.getString(R.string.unlock_content), reading.getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.reveal).getVisibility());

        content.findViewById(R.id.reveal).performClick();
        // Advances the main looper by one second so the delayed load behind the reveal button runs
        // before the reading is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HoroscopeText.getText(7, 10311, "?"), reading.getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.reveal).getVisibility());
    }
}
