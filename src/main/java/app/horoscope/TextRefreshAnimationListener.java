/*
 * Completes a sign-page refresh started by SignCardClickListener. When the sign image's animation
 * ends, it releases the lock and rewrites every card text from the adapter's signData seed. It
 * sets the adapter's textPending flag if any text still contains the pending string. If nothing is
 * pending, it hides the tap area and, on today's page, shows the ratings, sign icon and spread
 * card before asking the adapter to rebuild its pages.
 */
package app.horoscope;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welnonex.BaseLayout;

class TextRefreshAnimationListener implements Animation.AnimationListener {

    private final SignCardClickListener clickListener;

    TextRefreshAnimationListener(SignCardClickListener clickListener) {

        this.clickListener = clickListener;

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        clickListener.adapter.isAnimating = false;

        for (int i = 0; i < clickListener.adapter.cardsCount; i++) {

            // Uses the same offset mapping as SignPagerAdapter.instantiateItem: cards 0 to 4 get
            // offsets 2 to 6, and the last card gets offset 1.
            int currentText = (i == (clickListener.adapter.cardsCount - 1)) ? 1 : i + 2;
            // signData is the adapter's shared field and holds the data of the page the adapter
            // built most recently.
            String freshText = clickListener.adapter.getHoroscopeText(currentText, clickListener.adapter.signData.getTextSeed());
            TextView description = (TextView) clickListener.view.findViewById(clickListener.adapter.context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
            description.setText(freshText);

            if (freshText != null) {
                if (freshText.contains(clickListener.adapter.context.getResources().getString(R.string.pending_text))) {
                    clickListener.adapter.textPending = true;
                }
            }

        }


        // The extras are revealed only when the adapter-wide textPending flag is false.
        if (!clickListener.adapter.textPending) {
            clickListener.layout.setVisibility(View.GONE);

            // Only position 2, today's page, shows ratings and the spread card, matching what
            // instantiateItem does for an unlocked page.
            if (clickListener.position == 2) {
                LinearLayout linearRatings = (LinearLayout) clickListener.view.findViewById(R.id.linearRatings);
                linearRatings.setVisibility(View.VISIBLE);
                clickListener.adapter.animateRatings(clickListener.view);
                ImageView ivSignIcon = (ImageView) clickListener.view.findViewById(R.id.imgSignIcon);
                ivSignIcon.setVisibility(View.VISIBLE);
                clickListener.adapter.setSignIcon(clickListener.view, clickListener.sign);
                CardView cardSpread = (CardView) clickListener.view.findViewById(R.id.cardSpread);
                cardSpread.setVisibility(View.VISIBLE);
                clickListener.adapter.bindSpreadCard(clickListener.view);

            }

        }

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the views
        // updated above are replaced by fresh ones from instantiateItem.
        clickListener.adapter.notifyDataSetChanged();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
