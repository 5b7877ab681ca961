/*
 * Starts a refresh of one card page in ThemeCardPagerAdapter. A tap takes the adapter's shared
 * isAnimating lock, shows a placeholder and plays the hyperspace_out animation on the card icon.
 * The CardAnimationListener for that animation later reads this object's fields to load the real
 * text and release the lock.
 */
package app.horoscope;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.CardData;
import data.HoroscopeText;

class CardClickListener implements View.OnClickListener {

    /**
     * Fields are package-visible because CardAnimationListener reads them when the animation ends.
     * position is the 1-based card position, which ThemeCardPagerAdapter computes as spreadId
     * minus the page index.
     */
    final ThemeCardPagerAdapter adapter;
    final TextView description;
    final ImageView iconView;
    final CardData cardData;
    final int position;
    final int cardId;
    final LinearLayout layout;

    CardClickListener(ThemeCardPagerAdapter adapter, TextView description, CardData cardData, int position, int cardId, LinearLayout layout, ImageView iconView) {

        this.adapter = adapter;
        this.description = description;
        this.cardData = cardData;
        this.position = position;
        this.cardId = cardId;
        this.layout = layout;
        this.iconView = iconView;

    }

    @Override
    public void onClick(View v) {

        // Taps made while any card of the adapter is animating are dropped, because only
        // CardAnimationListener.onAnimationEnd clears the lock.
        if (!adapter.isAnimating) {

            adapter.isAnimating = true;

            HoroscopeText.setLanguage(adapter.languageLocale);
            description.setText("...");

            CardAnimationListener cardRefreshAnim = new CardAnimationListener(this);

            Animation hyperspaceAnimation = AnimationUtils.loadAnimation(adapter.context, R.anim.hyperspace_out);
            hyperspaceAnimation.setAnimationListener(cardRefreshAnim);
            iconView.startAnimation(hyperspaceAnimation);

        }

    }

}
