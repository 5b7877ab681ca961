/*
 * openFromDrawer stores a language and a last sign in the default preferences. It then opens
 * ZodiacFacts through the sign grid's drawer and runs the pending work. adapter builds a
 * ZodiacPagerAdapter straight from a Bundle, so a test chooses each sign's text seed itself. Facts
 * are HoroscopeText type-11 texts in which zsnm is replaced by a sign name.
 * HoroscopeText.setLanguage changes what later lookups return. Two tests call it after the screen
 * has loaded, to reach pages that have no facts.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.horoscope.ZodiacPagerAdapter;
import data.HoroscopeText;

@RunWith(RobolectricTestRunner.class)
public class ZodiacTest {

    private HorosSelectSign grid;

    private ZodiacFacts openFromDrawer(String language, int lastSign) {
        // commit writes at once, so both screens read these values when they are built.
        // lastsignchosen picks the pager's first item (5 gives item 5).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("languagelocale", language).putInt("lastsignchosen", lastSign).commit();
        grid = Robolectric.buildActivity(HorosSelectSign.class).setup().get();
        grid.navigationView.getMenu().performIdentifierAction(R.id.nav_zodiac, 0);
        ZodiacFacts facts = Robolectric.buildActivity(ZodiacFacts.class, Shadows.shadowOf(grid).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return facts;
    }

    private static ZodiacPagerAdapter adapter(ZodiacFacts facts, String language, int[] ids) {
        Bundle arguments = new Bundle();
        arguments.putString("languagelocale", language);
        arguments.putIntArray("ids", ids);
        // ids holds one text seed for each sign position from 0 to 11. colors and angles are
        // twelve zeros.
        arguments.putIntArray("colors", new int[12]);
        arguments.putIntArray("angles", new int[12]);
        return new ZodiacPagerAdapter(facts, arguments);
    }

    private static String fact(View page) {
        return ((TextView) page.findViewById(R.id.fsDescr)).getText().toString();
    }

    @Test
    public void theScreenOpensOnTheSavedSignWithItsFact() {
        ZodiacFacts facts = openFromDrawer("en", 5);
        ViewPager pager = facts.findViewById(R.id.pager);
        // Saved sign 5 must become the pager's current item.
        assertEquals(5, pager.getCurrentItem());
        Fragment fragment = facts.getFragmentManager().findFragmentById(R.id.placeholderinbody);
        // The seed for sign 5 is read from the arguments of the fragment in placeholderinbody. The
        // adapter helper fills the same keys.
        int id = fragment.getArguments().getIntArray("ids")[5];
        // The "?" comes back when no type-11 text exists for the seed. For sign 5 in English, zsnm
        // becomes #Virgo.
        String expected = HoroscopeText.getText(11, id, "?").replaceAll("zsnm", "#Virgo");
        View page = HoroscopeTest.page(pager, 5);
        assertEquals(expected, fact(page));
        // With facts present, the shuffle control layout_randomise is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_randomise).getVisibility());

        page.findViewById(R.id.twitterict).performClick();
        String shared = Shadows.shadowOf(facts).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The share text is a leading character, then the fact, then #horoscope, then the
        // share_text string on a new line.
        assertEquals("\u264d " + expected + " #horoscope\n" + facts.getString(R.string.share_text), shared);
    }

    @Test
    public void germanNamesTakeTheirFormAfterAPreposition() {
        ZodiacFacts facts = openFromDrawer("de", 0);
        // Seed 3 picks "Mit zsnm wird ...", seed 0 "Der zsnm verdankt ...".
        ZodiacPagerAdapter adapter = adapter(facts, "de", new int[]{0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0});
        FrameLayout container = new FrameLayout(facts);
        // Page 4 has seed 3, so the name after Mit must read Löwen. Pages 3 and 2 have seed 0, and
        // their names after Der read Krebs and Zwillinge.
        assertTrue(fact((View) adapter.instantiateItem(container, 4)).startsWith("Mit Löwen wird"));
        assertTrue(fact((View) adapter.instantiateItem(container, 3)).startsWith("Der Krebs verdankt"));
        assertTrue(fact((View) adapter.instantiateItem(container, 2)).startsWith("Der Zwillinge verdankt"));
    }

    @Test
    public void withoutFactsTheShuffleControlLoadsThem() {
        ZodiacFacts loaded = openFromDrawer("en", 0);
        // Switching to the language "none" after the first screen loaded leaves no texts to find.
        // The next ZodiacFacts, built from a plain intent, therefore shows pages with no facts.
        HoroscopeText.setLanguage("none");
        ZodiacFacts facts = Robolectric.buildActivity(ZodiacFacts.class, new Intent(loaded, ZodiacFacts.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = facts.findViewById(R.id.pager);
        View page = HoroscopeTest.page(pager, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_randomise).getVisibility());
        // Without facts, page 0 shows the shuffle control and no #Aries text.
        assertFalse(fact(page).contains("#Aries"));

        // The stored language is still en here. After the click, one second of virtual time lets
        // the posted work run, and page 0 is then looked up again before it is read.
        page.findViewById(R.id.layout_randomise).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page = HoroscopeTest.page(pager, 0);
        // The fact must now carry #Aries, with the failure message showing the text.
        assertTrue(fact(page), fact(page).contains("#Aries"));
        assertEquals(View.GONE, page.findViewById(R.id.layout_randomise).getVisibility());
    }

    @Test
    public void aShuffleThatStillFindsNoFactsKeepsTheControl() {
        ZodiacFacts facts = openFromDrawer("en", 0);
        // A language without texts, as the facts were loaded in another one.
        PreferenceManager.getDefaultSharedPreferences(facts).edit().putString("languagelocale", "pt").commit();
        // Unlike the stored en of the other tests, the adapter, the stored language and
        // HoroscopeText all use pt, and every seed is 0.
        ZodiacPagerAdapter adapter = adapter(facts, "pt", new int[12]);
        HoroscopeText.setLanguage("pt");
        FrameLayout container = new FrameLayout(facts);
        // Unlike in the German test, the container is added to the activity's content before the
        // page is made.
        facts.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        View page = (View) adapter.instantiateItem(container, 0);
        page.findViewById(R.id.layout_randomise).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The shuffle found no pt texts, so the control must stay visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_randomise).getVisibility());
    }
}
