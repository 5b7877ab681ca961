/*
 * One run checks the whole startup path. Splash is built over a stored session count of 4. It must
 * start HorosSelectSign, finish itself and leave a count of 5. The intent it started then builds
 * the sign grid, whose adapter must hold 12 entries.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCountsTheSessionAndOpensTheSignGrid() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so Splash reads the 4 when setup creates it.
        preferences.edit().putInt("numsessions", 4).commit();

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(HorosSelectSign.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(5, preferences.getInt("numsessions", 0));

        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class, next).setup().get();
        // Work posted during setup runs first, so the grid's adapter is set before its count is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(12, ((GridView) grid.findViewById(R.id.signsgrid)).getAdapter().getCount());
    }
}
