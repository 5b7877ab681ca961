/*
 * Loads one language's reading texts from assets into a static map from type number to its lines,
 * split into type, number and text. setAssets must have run before setLanguage, which reads the
 * file and then swaps in the new map whole. getText picks an entry of a type by seed, and getEntry
 * finds the entry with a given number. Both give the caller's fallback when the type has no
 * entries. getSelection gives the raw list, null for an absent type. All state is static, so the
 * last language loaded serves every caller.
 */
package data;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every reading of the app. A language's texts are read from assets/texts/<language>.txt, one
 * entry a line: type|number|text, the number left empty where the entry is picked by seed.
 */
public class HoroscopeText {

    private static AssetManager assets;
    /**
     * Starts empty, so lookups before the first setLanguage return their fallbacks. The map is
     * only replaced, never changed once current.
     */
    private static Map<Integer, List<String[]>> current = new HashMap<>();

    public static void setAssets(AssetManager assetManager) {
        assets = assetManager;
    }

    /**
     * Loads a language's texts and makes them current. A language with no file leaves nothing
     * loaded, so every lookup gives its fallback.
     */
    public static void setLanguage(String language) {
        // The new map is filled apart and assigned at the end, so lookups never see a half-loaded
        // language.
        Map<Integer, List<String[]>> texts = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                assets.open("texts/" + language + ".txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 3 keeps any further '|' as part of the text; a line with fewer fields
                // is skipped.
                String[] entry = line.split("\\|", 3);
                if (entry.length < 3 || line.startsWith("#")) continue;
                int type = Integer.parseInt(entry[0].trim());
                if (!texts.containsKey(type)) texts.put(type, new ArrayList<String[]>());
                texts.get(type).add(entry);
            }
        } catch (IOException e) {
            // A read error partway through discards the lines already read as well, leaving no
            // texts rather than part of a language.
            texts.clear();
        }
        current = texts;
    }

    /**
     * The loaded entries of a type, or null while none are loaded.
     */
    public static List<String[]> getSelection(int type) {
        return current.get(type);
    }

    /**
     * One entry of the type chosen by the seed, the same for the same seed; the fallback while the
     * type is not loaded.
     */
    public static String getText(int type, int seed, String fallback) {
        List<String[]> entries = current.get(type);
        if (entries == null) return fallback;
        // The remainder is taken before abs, so seed -7 with 5 entries gives -2 and then index 2;
        // the same seed always gives the same entry.
        return entries.get(Math.abs(seed % entries.size()))[2];
    }

    /**
     * The entry kept for exactly that number, or noMatch.
     */
    public static String getEntry(int type, int number, String noMatch) {
        List<String[]> entries = current.get(type);
        if (entries == null) return noMatch;
        for (String[] entry : entries) {
            // The number is compared as trimmed text, so " 5" matches 5 but "05" does not. When
            // several entries share a number, the first in the file wins.
            if (entry[1].trim().equals(String.valueOf(number))) return entry[2];
        }
        return noMatch;
    }
}
