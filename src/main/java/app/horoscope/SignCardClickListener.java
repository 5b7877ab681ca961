/*
 * Starts a text refresh of one day page in SignPagerAdapter. A tap takes the adapter's shared
 * isAnimating lock, sets the language, blanks every card body to a placeholder and plays the
 * hyperspace_out animation on the page's sign image. TextRefreshAnimationListener reads this
 * object's fields when that animation ends to refill the texts and release the lock.
 */
package app.horoscope;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnonex.BaseLayout;

import data.HoroscopeText;

class SignCardClickListener implements View.OnClickListener {

    final SignPagerAdapter adapter;
    final View view;
    final LinearLayout layout;
    final int position;
    final int sign;
    final ImageView animatedView;

    SignCardClickListener(SignPagerAdapter adapter, View view, LinearLayout layout, int position, int sign, ImageView animatedView) {

        this.adapter = adapter;
        this.view = view;
        this.layout = layout;
        this.position = position;
        this.sign = sign;
        this.animatedView = animatedView;

    }

    @Override
    public void onClick(View v) {

        // Taps are ignored while any refresh of this adapter is still running.
        if (!adapter.isAnimating) {

            adapter.isAnimating = true;

            HoroscopeText.setLanguage(adapter.languageLocale);

            for (int i = 0; i < adapter.cardsCount; i++) {

                // Card bodies are found by resource name, tvcardhorosbody0 up to cardsCount - 1,
                // inside this page's own root view.
                TextView description = (TextView) view.findViewById(adapter.context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
                description.setText("...");

            }

            final TextRefreshAnimationListener txtRefreshAnim = new TextRefreshAnimationListener(this);

            Animation hyperspaceAnimation = AnimationUtils.loadAnimation(adapter.context, R.anim.hyperspace_out);
            hyperspaceAnimation.setAnimationListener(txtRefreshAnim);

            animatedView.startAnimation(hyperspaceAnimation);

        }

    }

}
