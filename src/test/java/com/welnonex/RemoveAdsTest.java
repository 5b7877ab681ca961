/*
 * Tests the remove-ads screen opened from the drawer, plus SynchronizedPool on its own. Without an
 * owned product, a purchase attempt shows a retry toast, logs begin_checkout and stores nothing.
 * Once a product is marked owned, the same button stores the isp flag and restarts the app at
 * Splash. The pool test pins its capacity, its last-in first-out order and its rejection of null.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.pool.SynchronizedPool;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private RemoveAds openFromDrawer() {
        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class).setup().get();
        grid.navigationView.getMenu().performIdentifierAction(R.id.nav_removeads, 0);
        return Robolectric.buildActivity(RemoveAds.class, Shadows.shadowOf(grid).getNextStartedActivity()).setup().get();
    }

    @Test
    public void thePurchaseStaysUnpaid() {
        RemoveAds removeAds = openFromDrawer();
        // The log is cleared so that the begin_checkout check matches only what this click logs.
        ShadowLog.clear();
        removeAds.findViewById(R.id.removeadsbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
        // A failed purchase must not even create the isp key, so contains is checked rather than
        // its value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(removeAds).contains("isp"));
        assertNull(Shadows.shadowOf(removeAds).getNextStartedActivity());
        assertNotNull(HoroscopeTest.findLog("begin_checkout"));
    }

    @Test
    public void anOwnedProductCountsAsBought() {
        RemoveAds removeAds = openFromDrawer();
        // Marks the product as owned in the billing object before the click, so the button treats
        // it as bought without a purchase flow.
        removeAds.billing.markOwned("isp3months");
        removeAds.findViewById(R.id.removeadsbutton).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(removeAds);
        assertTrue(preferences.getBoolean("isp", false));
        Intent home = Shadows.shadowOf(removeAds).getNextStartedActivity();
        assertEquals(Splash.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP restarts at Splash with the activities above it removed from the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void thePoolKeepsReleasedInstancesUpToItsSize() {
        SynchronizedPool pool = new SynchronizedPool(2);
        // An empty pool returns null instead of creating an instance.
        assertNull(pool.acquire());
        Object first = new Object();
        Object second = new Object();
        assertTrue(pool.release(first));
        assertTrue(pool.release(second));
        // A pool of size 2 refuses a third instance and returns false.
        assertFalse(pool.release(new Object()));
        // Instances come back in the reverse order of release: second, then first, then null once
        // empty.
        assertSame(second, pool.acquire());
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
        try {
            pool.release(null);
            fail();
        } catch (NullPointerException e) {
            // Releasing null throws a NullPointerException whose message names the instance.
            assertTrue(e.getMessage().contains("instance"));
        }
    }
}
