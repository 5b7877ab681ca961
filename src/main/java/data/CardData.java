/*
 * Represents one tarot card by its index and looks up its meaning among the loaded texts. It also
 * finds the drawable resource for a card's face in a style.
 */
package data;

import android.content.Context;

/**
 * One tarot card, 0 to 21: its face in a card style and its meaning.
 */
public class CardData {

    /** The type of HoroscopeText that keeps one meaning per card number. */
    static final int MEANINGS = 12;

    public final int index;

    public CardData(int id) {
        this.index = id;
    }

    public static String defaultStyle() {
        return "classic";
    }

    /**
     * The meaning of this card, or the fallback while the texts are not loaded.
     */
    public String getDescription(int themeId, int spreadId, int position, int cardId, String fallback) {
        // The lookup uses the MEANINGS type and the number cardId. The fallback comes back when
        // the texts are not loaded or hold no entry with that number.
        return HoroscopeText.getEntry(MEANINGS, cardId, fallback);
    }

    /** The face drawable card_<style>_<id>. */
    public static int getBackground(Context context, int id, String style) {
        // Card 5 in style "classic" looks up card_classic_5; a name with no drawable gives 0.
        return context.getResources().getIdentifier("card_" + style + "_" + id, "drawable", context.getPackageName());
    }
}
