/*
 * Records the start of a session in SharedPreferences as epoch seconds and reports how many
 * seconds have passed since then. startSession overwrites the stored start each time it is called.
 */
package app.prompts;

import android.content.SharedPreferences;

import java.util.Timer;

public class SessionTimer {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    Timer timer;

    public SessionTimer(SharedPreferences preferences){
        this.preferences = preferences;
        editor = preferences.edit();
        timer = new Timer();
    }

    public long getSessionStart(){
        // When no start has been stored, it falls back to the current time, so the elapsed time
        // reads as about zero until startSession runs.
        return preferences.getLong( "timersessionstart", System.currentTimeMillis() / 1000);
    }

    public long getSessionElapsed(){
        // Both values are whole epoch seconds, so the result is truncated to seconds. For example,
        // a start of 1000 read at 1090 gives 90.
        return (System.currentTimeMillis()/1000)-getSessionStart();
    }

    /**
     * Commits synchronously, so a later getSessionStart, even from another SessionTimer on the
     * same preferences, sees the new start.
     */
    public void startSession(){
        editor.putLong("timersessionstart",System.currentTimeMillis()/1000);
        editor.commit();
    }

}
