/*
 * Holds the resources for the twelve signs. Callers get names, icons and backgrounds as parallel
 * lists whose index is the sign number. Each call builds a new list, so callers may change theirs
 * without touching the static arrays.
 */
package data;

import android.content.Context;

import com.welnonex.R;

import java.util.ArrayList;

/**
 * The twelve signs, from aries (0) to pisces (11): names, icons and round backgrounds.
 */
public class SignData {

    /**
     * Both arrays must keep twelve entries in sign order, because getSignNames loops to a fixed 12
     * and callers pair the three lists by index.
     */
    private static final int[] ICONS = {R.drawable.sign0, R.drawable.sign1, R.drawable.sign2, R.drawable.sign3, R.drawable.sign4, R.drawable.sign5, R.drawable.sign6, R.drawable.sign7, R.drawable.sign8, R.drawable.sign9, R.drawable.sign10, R.drawable.sign11};
    private static final int[] BACKGROUNDS = {R.drawable.signbg0, R.drawable.signbg1, R.drawable.signbg2, R.drawable.signbg3, R.drawable.signbg4, R.drawable.signbg5, R.drawable.signbg6, R.drawable.signbg7, R.drawable.signbg8, R.drawable.signbg9, R.drawable.signbg10, R.drawable.signbg11};

    /**
     * Looks up each string by its built name at run time, from zodiacsign0 to zodiacsign11.
     * Renaming or removing any of them makes getIdentifier return 0, and getString then throws
     * instead of skipping the sign.
     */
    public static ArrayList<String> getSignNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // getPackageName tells getIdentifier to search the app's own resources rather than the
            // platform's.
            names.add(context.getString(context.getResources().getIdentifier("zodiacsign" + i, "string", context.getPackageName())));
        }
        return names;
    }

    public static ArrayList<Integer> getSignDrawables() {
        return asList(ICONS);
    }

    public static ArrayList<Integer> getSignBackgrounds() {
        return asList(BACKGROUNDS);
    }

    /**
     * Boxes each id into a fresh ArrayList, so changes a caller makes to the returned list never
     * reach ICONS or BACKGROUNDS.
     */
    private static ArrayList<Integer> asList(int[] ids) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int id : ids) list.add(id);
        return list;
    }
}
