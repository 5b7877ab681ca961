/*
 * Finishes a tarot card refresh started by CardClickListener. When the card icon's animation ends,
 * it releases the adapter-wide animation lock and writes the card's description from CardData into
 * the description view. It then hides the tap area once that text no longer contains the pending
 * string.
 */
package app.horoscope;

import android.view.View;
import android.view.animation.Animation;

class CardAnimationListener implements Animation.AnimationListener {

    private final CardClickListener clickListener;

    CardAnimationListener(CardClickListener cardClickListener) {

        this.clickListener = cardClickListener;

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Cleared first so that the next tap on any page of this adapter can start a new refresh.
        clickListener.adapter.isAnimating = false;

        final String freshText = clickListener.cardData.getDescription(clickListener.adapter.themeId, clickListener.adapter.spreadId, clickListener.position, clickListener.cardId, clickListener.adapter.context.getString(R.string.pending_text));
        clickListener.description.setText(freshText);

        // A null text leaves the tap area shown, and so does text that still contains
        // pending_text.
        if (freshText != null) {
            if (!freshText.contains(clickListener.adapter.context.getResources().getString(R.string.pending_text))) {
                clickListener.layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
