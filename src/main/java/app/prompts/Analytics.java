/*
 * Sends Firebase Analytics events: a bare named event with empty parameters, or a per-sign event
 * that carries the sign and the language.
 */
package app.prompts;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Short forms for the events the horoscope cards send.
 */
public class Analytics {

    public static void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }

    /**
     * The sign is put in the event name and in ITEM_ID, so sign 3 in "fr" logs "sign3" with item
     * id 3 and content type "fr".
     */
    public static void logSignEvent(Context context, int sign, String language) {
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, sign);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, language);
        FirebaseAnalytics.getInstance(context).logEvent("sign" + sign, params);
    }
}
