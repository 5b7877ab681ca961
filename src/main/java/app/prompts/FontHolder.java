/*
 * Holds four typefaces in static fields that the views read directly. The fields stay null until
 * an instance has been built once; each later construction replaces them.
 */
package app.prompts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, filled once and read statically by the views.
 */
public class FontHolder {

    public static Typeface typeface;
    public static Typeface boldTypeface;
    public static Typeface titleTypeface;
    public static Typeface typewriter;

    public FontHolder(Context context) {
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        titleTypeface = Typeface.create("serif", Typeface.BOLD);
        typewriter = Typeface.MONOSPACE;
    }
}
