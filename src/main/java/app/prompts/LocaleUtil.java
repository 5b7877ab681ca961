/*
 * Lists the language codes the app has texts for and maps the stored language preference to a
 * Locale. A device language outside the list falls back to English.
 */
package app.prompts;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages the texts come in, and the Locale of the chosen one.
 */
public class LocaleUtil {

    public static final Locale SPANISH = new Locale("es");
    /**
     * getLocale has a case for each of these codes, so a code added here also needs its own case
     * there or it reads as English.
     */
    private static final List<String> LANGUAGES = Arrays.asList("en", "fr", "de", "it", "es");

    /**
     * The device's language when the app has texts for it, else English.
     */
    public static String getDefaultLanguage() {
        String language = Locale.getDefault().getLanguage();
        return LANGUAGES.contains(language) ? language : "en";
    }

    /**
     * One constant per language, so callers may compare with ==.
     */
    public static Locale getLocale(SharedPreferences preferences) {
        // The key "languagelocale" holds a code from LANGUAGES, and an unset key falls back to the
        // device language. Any value that matches no case, including "en", gives Locale.ENGLISH.
        switch (preferences.getString("languagelocale", getDefaultLanguage())) {
            case "fr": return Locale.FRENCH;
            case "de": return Locale.GERMAN;
            case "it": return Locale.ITALIAN;
            case "es": return SPANISH;
            default: return Locale.ENGLISH;
        }
    }
}
