/*
 * HoroscopeText looks up texts for the language given to setLanguage. Before each test, setAssets
 * hands it the Robolectric application's assets. getText and getEntry return their last argument
 * when they find nothing. The tests check three things: a HoroscopeData seed picks the same texts
 * on every call, an unknown language leaves only the fallback, and getEntry answers only for an
 * exact number.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTextTest {

    @Before
    public void shipAssets() {
        HoroscopeText.setAssets(RuntimeEnvironment.getApplication().getAssets());
    }

    @Test
    public void aSignsDayReadsTheSameCardTextsForTheSameSeed() {
        HoroscopeText.setLanguage("en");
        // Two HoroscopeData built alike must give one seed. For that seed, types 1 to 6 must each
        // give a real text that repeats.
        int seed = new HoroscopeData(3, 120, null).getTextSeed();
        assertEquals(seed, new HoroscopeData(3, 120, null).getTextSeed());
        for (int type = 1; type <= 6; type++) {
            String text = HoroscopeText.getText(type, seed, "pending");
            assertNotEquals("pending", text);
            assertEquals(text, HoroscopeText.getText(type, seed, "pending"));
        }
        String english = HoroscopeText.getText(2, seed, "pending");
        HoroscopeText.setLanguage("fr");
        // fr must give a different type-2 text for the same seed, and type 11 must still have a
        // selection.
        assertNotEquals(english, HoroscopeText.getText(2, seed, "pending"));
        assertNotNull(HoroscopeText.getSelection(11));
    }

    @Test
    public void theFallbackStaysUntilALanguageWithAFileIsLoaded() {
        HoroscopeText.setLanguage("xx");
        assertNull(HoroscopeText.getSelection(2));
        // For "xx", getSelection is null and both lookups return their fallback. Loading de then
        // yields real text.
        assertEquals("pending", HoroscopeText.getText(2, 42, "pending"));
        assertEquals("none", HoroscopeText.getEntry(12, 0, "none"));
        HoroscopeText.setLanguage("de");
        assertNotEquals("pending", HoroscopeText.getText(2, 42, "pending"));
    }

    @Test
    public void anEntryIsKeptForItsExactNumberOnly() {
        HoroscopeText.setLanguage("it");
        assertEquals("Il Matto: un nuovo inizio, un salto di fiducia e la libertà del cammino.", HoroscopeText.getEntry(12, 0, "none"));
        // Type 12 has an Italian entry for number 0. Number 22 under type 12 and number 11 under
        // type 8 give the fallback.
        assertEquals("none", HoroscopeText.getEntry(8, 11, "none"));
        assertEquals("none", HoroscopeText.getEntry(12, 22, "none"));
    }
}
