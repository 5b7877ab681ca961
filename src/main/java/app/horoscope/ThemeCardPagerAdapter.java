/*
 * Builds one page per card of a tarot spread, walking the bundle's card id list in reverse, and
 * each page shows the card's image, name and description from CardData. The card ids, theme,
 * spread and style are read from the bundle once in the constructor. While
 * HoroscopeText.getSelection(2) is null, a page shows a tap area wired to a CardClickListener that
 * shares this adapter's isAnimating lock. Each page also runs a Shimmer header, kept in the root
 * view's tag so that destroyItem can cancel it.
 */
package app.horoscope;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.BaseLayout;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import app.prompts.FontHolder;

import data.CardData;
import data.HoroscopeText;

import java.util.ArrayList;

public class ThemeCardPagerAdapter extends PagerAdapter {

    /**
     * Card style passed to CardData.getBackground to pick each card's image.
     */
    private String cardStyle;
    /**
     * Must hold at least spreadId ids, because pages index it from spreadId - 1 down to 0.
     */
    private ArrayList<Integer> cardIds;

    Context context;
    private Bundle arguments;
    int themeId = 1;
    int spreadId = 1;
    String languageLocale = "en";
    /**
     * Shared by every CardClickListener of this adapter, so only one card refresh animates at a
     * time; each instantiateItem call resets it.
     */
    Boolean isAnimating = false;
    /**
     * Holds the card container of the most recently built page.
     */
    private ViewGroup currentGroup;

    public ThemeCardPagerAdapter(Context context, Bundle arguments) {

        this.context = context;
        this.arguments = arguments;
        // Bundle.getInt gives 0 for a missing themeid or spreadid. A spreadId of 0 makes getCount
        // return 0, so no page is built.
        themeId = arguments.getInt("themeid");
        spreadId = arguments.getInt("spreadid");
        cardIds = arguments.getIntegerArrayList("cardsids");
        cardStyle = arguments.getString("currentcardstyle");
        languageLocale = arguments.getString("languagelocale");

        if (FontHolder.typeface == null)
            new FontHolder(context);


    }


    /**
     * start shimmer animation
     */
    private void startShimmerHeader(View view) {

        LinearLayout linearAnimLayout = (LinearLayout) view.findViewById(R.id.linearLoadingView);
        linearAnimLayout.setVisibility(View.VISIBLE);

        TextView tvHeadText = (TextView) view.findViewById(R.id.textView4);
        tvHeadText.setVisibility(View.GONE);

        TextView tvHeadMonthYear = (TextView) view.findViewById(R.id.textView5);
        tvHeadMonthYear.setVisibility(View.GONE);

        ShimmerTextView tvAnimHead = (ShimmerTextView) view.findViewById(R.id.tvAnimHead);
        tvAnimHead.setTypeface(FontHolder.boldTypeface);
        tvAnimHead.setTextColor(context.getResources().getColor(R.color.white));

        tvAnimHead.setText(context.getString(R.string.eazy_card_reading));

        Shimmer shimmer = new Shimmer();

        shimmer.setDuration(2200);
        shimmer.start(tvAnimHead);
        // destroyItem cancels it; the animation repeats without end.
        view.setTag(shimmer);

    }

    @Override
    public Object instantiateItem(final @NonNull ViewGroup container, final int position) {

        final LinearLayout linearLayout;
        final ImageView imageView;
        final TextView horosType;

        isAnimating = false;

        // Pages run backwards through cardIds: with spreadId 3, page 0 reads index 2 and page 2
        // reads index 0.
        int cardId = cardIds.get((spreadId - 1) - position);

        CardData cardData = new CardData(cardId);

        LayoutInflater layoutInflaterEntellVia = LayoutInflater.from(context);
        View view = layoutInflaterEntellVia.inflate(R.layout.layout_tarot_day, container, false);

        currentGroup = (ViewGroup) view.findViewById(R.id.linearTCardContainer);

        horosType = (TextView) view.findViewById(R.id.tvTHorosType);
        horosType.setVisibility(View.GONE);

        LayoutInflater layoutInflaterTarotSpreadCard = LayoutInflater.from(context);
        View tarotSpreadCardView = layoutInflaterTarotSpreadCard.inflate(R.layout.layout_tarot_spread_card, currentGroup, false);

        final ImageView cardImageView = (ImageView) tarotSpreadCardView.findViewById(R.id.imgCard);
        TextView tvCardTitle = (TextView) tarotSpreadCardView.findViewById(R.id.tvCardTitle);
        TextView tvCardDescription = (TextView) tarotSpreadCardView.findViewById(R.id.tvEntellViaDescription);
        tvCardDescription.setTypeface(FontHolder.typeface);

        cardImageView.setBackgroundResource(CardData.getBackground(context, cardId, cardStyle));
        // Height is 35% of the screen height, and width keeps a 252:432 ratio with integer
        // truncation. A 1920-pixel screen gives 672 by 392 pixels.
        cardImageView.getLayoutParams().height = (int) ((BaseLayout.screenHeight * .35));
        cardImageView.getLayoutParams().width = ((int) ((BaseLayout.screenHeight * .35)) * 252) / 432;

        linearLayout = (LinearLayout) view.findViewById(R.id.linearTEntellViaEntella);
        linearLayout.setVisibility(View.GONE);

        imageView = (ImageView) view.findViewById(R.id.imgEntellViaTarotCard);

        tvCardTitle.setText(context.getString(context.getResources().getIdentifier("cardname" + (cardId), "string", BaseLayout.packageName)));

        try {
            // Card positions passed on are 1-based, as in CardClickListener: page 0 shows the
            // spread's last card, at position spreadId.
            tvCardDescription.setText(cardData.getDescription(this.themeId, this.spreadId, spreadId - position, cardId, context.getString(R.string.pending_text)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        currentGroup.addView(tarotSpreadCardView);

        // In the locked state, the tap area is shown and its listener gets the same 1-based
        // position used for the description above.
        if (HoroscopeText.getSelection(2) == null) {

            linearLayout.setVisibility(View.VISIBLE);
            CardClickListener clickListener = new CardClickListener(this, tvCardDescription, cardData, (spreadId - position), cardId, linearLayout, imageView);
            linearLayout.setOnClickListener(clickListener);

        }

        startShimmerHeader(view);

        container.addView(view);

        return view;

    }

    /**
     * Every page built by instantiateItem stores its Shimmer in the tag, so the cast holds. The
     * endlessly repeating animation is cancelled before the view is detached.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        ((Shimmer) ((View) view).getTag()).cancel();
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // One page per card in the spread.
        return spreadId;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }
}
