/*
 * Shows text as if typed: animateText stores the full text, clears the view, and posts a runnable
 * on the main looper. Each run shows one more character and posts itself again after
 * characterDelay until the whole text is showing.
 */
package com.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that types its text one character at a time.
 */
public class Typewriter extends AppCompatTextView {

    private CharSequence text = "";
    private int index;
    private long characterDelay = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * index is incremented before the subSequence call, so the first run shows 1 character and the
     * run with index equal to the length shows the whole text and stops posting.
     */
    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            setText(text.subSequence(0, ++index));
            if (index < text.length()) handler.postDelayed(characterAdder, characterDelay);
        }
    };

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Removing a pending run first keeps two chains from typing at once, which would skip
        // characters of the new text.
        handler.removeCallbacks(characterAdder);
        // An empty text posts nothing and leaves the view blank.
        if (text.length() > 0) handler.postDelayed(characterAdder, characterDelay);
    }

    /**
     * The new delay applies from the next character that is posted; a run already queued keeps its
     * old delay.
     */
    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }
}
