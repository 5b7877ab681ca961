/*
 * Builds the four pages of a sign's horoscope pager: page 0 lists quick facts about the chosen
 * sign, and pages 1 to 3 show yesterday's, today's and tomorrow's readings. Each instantiateItem
 * call first replaces the shared signData with HoroscopeData for that page's day, and the rating,
 * spread and text-refresh code reads whichever signData was loaded last. While
 * HoroscopeText.getSelection(2) is null, a day page hides its extras and shows a tap area wired to
 * SignCardClickListener. Its refresh ends in notifyDataSetChanged, and POSITION_NONE then makes
 * the pager rebuild every page.
 */
package app.horoscope;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.BaseLayout;
import com.romainpiel.shimmer.ShimmerTextView;

import app.prompts.Analytics;
import app.prompts.FontHolder;

import common.LogTags;

import data.HoroscopeData;
import data.HoroscopeText;
import data.SignAssets;
import data.SignData;

import java.util.Calendar;

public class SignPagerAdapter extends PagerAdapter {

    /**
     * getCount returns this value, so positions 0 to 3 map to the quick-info page and the
     * yesterday, today and tomorrow pages.
     */
    private final int pageCount = 4;

    Context context;
    Bundle arguments;
    public ViewGroup currentView;
    /**
     * This default holds only until the constructor overwrites it from the bundle's languagelocale
     * entry, which Bundle.getString returns as null when the key is absent.
     */
    String languageLocale = "en";

    //Horos Data
    HoroscopeData signData;
    /**
     * Each day-of-year helper overwrites this with a fresh Calendar, so it carries no state
     * between calls.
     */
    Calendar c;
    /**
     * animateRatings fills this from the current signData, and its loop reads the first five
     * entries, one per rating row.
     */
    int[] ratingCounts;
    ImageView[] signRatings;

    //Text Animation
    Boolean textPending = false;
    /**
     * Must match the numbered resources in the day layout: the ids tvcardhorosbody, cardhoros and
     * ivhorostheme and the string horoscardtitle are looked up with suffixes 0 to cardsCount - 1.
     */
    int cardsCount = 6;

    /**
     * Shared tap lock for SignCardClickListener. It is set on tap, cleared when the refresh
     * animation ends, and reset by every instantiateItem call.
     */
    Boolean isAnimating = false;


    /**
     * Constructor
     */
    public SignPagerAdapter(Context context, Bundle arg) {

        this.context = context;
        arguments = arg;
        languageLocale = arg.getString("languagelocale");

        // A FontHolder is built only while FontHolder.typeface is null; the pages below apply
        // FontHolder.typeface and FontHolder.boldTypeface.
        if (FontHolder.typeface == null)
            new FontHolder(context);

    }


    /**
     * Instantiate Item
     */
    @Override
    public Object instantiateItem(final @NonNull ViewGroup container, final int position) {

        TextView horosTheme;
        LinearLayout linearLayout;
        LinearLayout linearQuickInfo;
        ImageView imageView;
        TextView horosSignType;
        TextView horosSignDetails;

        TextView horosSignSign;
        TextView horosSignPercent;
        ImageView horosSignIcon;

        // Every page build reopens the lock, including the rebuilds that follow
        // notifyDataSetChanged.
        isAnimating = false;

        View quickHorosView;

        int currentSign;

        // The sign index comes from the bundle, and Bundle.getInt yields 0 when lastsignchosen is
        // missing.
        currentSign = arguments.getInt("lastsignchosen");

        if (position == 0) {
            //Quick info

            LayoutInflater layoutInflaterQuickInfo = LayoutInflater.from(context);
            quickHorosView = layoutInflaterQuickInfo.inflate(R.layout.layout_horos_quick_info, container, false);

            // The quick facts always use today's data, whichever page the user came from.
            loadData(currentSign, getTodayDayOfYear());

            linearQuickInfo = (LinearLayout) quickHorosView.findViewById(R.id.linearSignQuickInfo);

            // Six rows, each labelled by the string horossigndetails0 to horossigndetails5. Rows
            // 0, 1 and 3 show a text resource named by a prefix plus the sign index. Rows 2, 4 and
            // 5 hide that text and show an icon and a bracketed name from SignAssets instead.
            for (int i = 0; i < 6; i++) {

                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View v = layoutInflater.inflate(R.layout.layout_expand_horos_quickinfo_item, null, false);

                linearQuickInfo.addView(v);

                horosSignType = (TextView) v.findViewById(R.id.tvHorosType);
                horosSignType.setText(context.getString(context.getResources().getIdentifier("horossigndetails" + i, "string", BaseLayout.packageName)));

                horosSignDetails = (TextView) v.findViewById(R.id.tvSignTypeDetails);
                horosSignDetails.setTypeface(FontHolder.typeface);

                horosSignSign = (TextView) v.findViewById(R.id.tvSignName);
                horosSignSign.setTypeface(FontHolder.typeface);

                horosSignIcon = (ImageView) v.findViewById(R.id.imgQuickInfoSignIcon);

                switch (i) {
                    case 0:
                        horosSignDetails.setText(context.getString(context.getResources().getIdentifier("zodiacperiod" + currentSign, "string", BaseLayout.packageName)));
                        horosSignIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        horosSignDetails.setText(context.getString(context.getResources().getIdentifier("traits" + currentSign, "string", BaseLayout.packageName)));
                        horosSignIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        horosSignDetails.setVisibility(View.GONE);
                        horosSignIcon.setBackgroundResource(SignAssets.getPrimaryIcon(currentSign));
                        horosSignSign.setText("(" + context.getString(SignAssets.getPrimaryName(currentSign)) + ")");
                        break;
                    case 3:
                        horosSignDetails.setText(context.getString(context.getResources().getIdentifier("signdetailsnumber" + currentSign, "string", BaseLayout.packageName)));
                        horosSignIcon.setVisibility(View.GONE);
                        break;

                    case 4:
                        horosSignDetails.setVisibility(View.GONE);
                        horosSignIcon.setBackgroundResource(SignAssets.getSecondaryIcon(currentSign));
                        horosSignSign.setText("(" + context.getString(SignAssets.getSecondaryName(currentSign)) + ")");
                        break;
                    case 5:
                        horosSignDetails.setVisibility(View.GONE);
                        horosSignIcon.setBackgroundResource(SignAssets.getTertiaryIcon(currentSign));
                        horosSignSign.setText("(" + context.getString(SignAssets.getTertiaryName(currentSign)) + ")");
                        break;
                }


            }


            // Replaces the header's two text views with the preloader text in the ShimmerTextView.
            showShimmerHeader(quickHorosView, currentSign);
            container.addView(quickHorosView);
            return quickHorosView;

        } else {

            int daySeed;

            // Example: viewed on January 1, position 1 seeds day 365 (or 366 after a leap year),
            // because Calendar.add rolls back into the previous year. Viewed on December 31,
            // position 3 seeds day 1. Any other position falls back to today.
            switch (position) {
                case 1:
                    daySeed = getYesterdayDayOfYear();
                    break;
                case 2:
                    daySeed = getTodayDayOfYear();
                    break;
                case 3:
                    daySeed = getTomorrowDayOfYear();
                    break;
                default:
                    daySeed = getTodayDayOfYear();
            }


            loadData(currentSign, daySeed);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.layout_horos_day, container, false);

            // After this line, currentView holds the card container of the most recently built day
            // page, which may not be the page on screen.
            currentView = (ViewGroup) view.findViewById(R.id.linearHorosCard);

            horosTheme = (TextView) view.findViewById(R.id.tvHorosTheme);
            horosTheme.setVisibility(View.GONE);

            linearLayout = (LinearLayout) view.findViewById(R.id.linearEntellViaEntella);
            linearLayout.setVisibility(View.GONE);

            imageView = (ImageView) view.findViewById(R.id.imgSignCard);

            // Yesterday and tomorrow never show ratings, the sign icon or the spread card; only
            // page 2 can reveal them further down.
            if (position == 1 || position == 3) {
                LinearLayout linearRatings = (LinearLayout) view.findViewById(R.id.linearRatings);
                linearRatings.setVisibility(View.GONE);
                ImageView ivSignIcon = (ImageView) view.findViewById(R.id.imgSignIcon);
                ivSignIcon.setVisibility(View.GONE);

                CardView cardSpread = (CardView) view.findViewById(R.id.cardSpread);
                cardSpread.setVisibility(View.GONE);
            }


            // Schedules the scale-in of the theme icons; the timing is worked out in
            // animateHorosThemes.
            animateHorosThemes(view);

            // Only today's page gets the preloader header; the other day pages hide the loading
            // view.
            showLayoutOrShimmer(position, view, linearLayout, imageView, currentSign);

            for (int i = 0; i < cardsCount; i++) {

                int cardTitleResource = context.getResources().getIdentifier("tvcardhorostitle" + i, "id", BaseLayout.packageName);

                //Card Description
                final TextView description = (TextView) view.findViewById(context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
                description.setTypeface(FontHolder.typeface);
                description.setTextColor(context.getResources().getColor(R.color.white));
                // Maps cards to text offsets: cards 0 to 4 get offsets 2 to 6, and the last card
                // gets offset 1. TextRefreshAnimationListener repeats this mapping, so the two
                // must stay in step. The seed comes from the signData loaded for this page's day.
                int currentText = (i == (cardsCount - 1)) ? 1 : i + 2;
                description.setText(getHoroscopeText(currentText, signData.getTextSeed()));

                //the dynamic card view id
                CardView horosCard = (CardView) view.findViewById(context.getResources().getIdentifier("cardhoros" + i, "id", BaseLayout.packageName));

                //Card Title
                final TextView tvCardTitle = (TextView) view.findViewById(cardTitleResource);
                tvCardTitle.setText(context.getString(context.getResources().getIdentifier("horoscardtitle" + i, "string", BaseLayout.packageName)));
                tvCardTitle.setTextColor(context.getResources().getColor(R.color.white));

                final String horosCardName;
                final int cardIndex = i;

                // Only cards 2 and 3 hand horosCardName to logEvent. The other cards log a sign
                // event with the sign and language captured here.
                if (i == 0 || i == 1 || i == 4 || i == 5) {
                    horosCardName = "lsh";
                } else if (i == 2 || i == 3) {
                    horosCardName = "cmh";
                } else {
                    horosCardName = "lsh";
                }

                horosCard.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (cardIndex == 0 || cardIndex == 1 || cardIndex == 4 || cardIndex == 5) {
                            Analytics.logSignEvent(context, currentSign, languageLocale);
                        } else {
                            Analytics.logEvent(context, horosCardName);
                        }

                    }
                });

                //Disable card selection
                if (position == 1 || (position == 3)) {
                    // On yesterday and tomorrow, cards 1, 3 and 5 are hidden, leaving cards 0, 2
                    // and 4.
                    if (i == 1 || i == 3 || i == 5) {
                        horosCard.setVisibility(View.GONE);
                    }

                }


            }

            // A null selection 2 is the locked state. The extras are hidden, and the tap area
            // hidden earlier is shown again with a SignCardClickListener that refreshes this
            // page's texts.
            if (HoroscopeText.getSelection(2) == null) {

                LinearLayout linearRatings = (LinearLayout) view.findViewById(R.id.linearRatings);
                linearRatings.setVisibility(View.GONE);

                ImageView ivSignIcon = (ImageView) view.findViewById(R.id.imgSignIcon);
                ivSignIcon.setVisibility(View.GONE);

                CardView cardSpread = (CardView) view.findViewById(R.id.cardSpread);
                cardSpread.setVisibility(View.GONE);

                LinearLayout linearEntellViaEntella = (LinearLayout) view.findViewById(R.id.linearEntellViaEntella);
                linearEntellViaEntella.setVisibility(View.VISIBLE);

                linearEntellViaEntella.setOnClickListener(new SignCardClickListener(this, view, linearEntellViaEntella, position, currentSign, imageView));

            } else {

                // In the unlocked state, only today's page reveals the ratings, sign icon and
                // spread card, and it restarts the rating animation each time the page is built.
                if (position == 2) {
                    LinearLayout linearRatings = (LinearLayout) view.findViewById(R.id.linearRatings);
                    linearRatings.setVisibility(View.VISIBLE);
                    animateRatings(view);
                    ImageView ivSignIcon = (ImageView) view.findViewById(R.id.imgSignIcon);
                    ivSignIcon.setVisibility(View.VISIBLE);
                    setSignIcon(view, currentSign);
                    CardView cardSpread = (CardView) view.findViewById(R.id.cardSpread);
                    cardSpread.setVisibility(View.VISIBLE);
                    bindSpreadCard(view);
                }
            }

            container.addView(view);
            return view;

        }


    }


    /**
     * Hide Quick Info Layout
     *
     * @param view
     */
    private void hideLayout(View view) {

        // Hides the loading header; both the day layout and the quick-info layout carry a
        // linearLoadingView.
        LinearLayout linearAnimLayout = (LinearLayout) view.findViewById(R.id.linearLoadingView);
        linearAnimLayout.setVisibility(View.GONE);

    }


    /**
     * Show Quick Info Animation
     *
     * @param view
     * @param sign
     */
    private void showShimmerHeader(View view, int sign) {

        // Shows the loading view with the preloader text in place of textView4 and textView5.
        // Unlike ThemeCardPagerAdapter, no Shimmer object is created or started here.
        LinearLayout linearAnimLayout = (LinearLayout) view.findViewById(R.id.linearLoadingView);
        linearAnimLayout.setVisibility(View.VISIBLE);

        TextView tvHeadText = (TextView) view.findViewById(R.id.textView4);
        tvHeadText.setVisibility(View.GONE);

        TextView tvHeadMonthYear = (TextView) view.findViewById(R.id.textView5);
        tvHeadMonthYear.setVisibility(View.GONE);

        ShimmerTextView tvAnimHead = (ShimmerTextView) view.findViewById(R.id.tvAnimHead);
        tvAnimHead.setTypeface(FontHolder.boldTypeface);
        tvAnimHead.setTextColor(context.getResources().getColor(R.color.white));

        tvAnimHead.setText(context.getString(R.string.horospreloader));


    }


    /**
     * Animates Theme Title
     */
    private void animateHorosThemes(View view) {

        // Each theme icon is hidden at once and scaled in later through a Handler on the calling
        // thread's Looper, at 1800 + 500 × index ms. Icon 0 appears at 1.8 s and icon 5 at 4.3 s.
        int index = 0;

        while (index < cardsCount) {

            final ImageView finalHorosTheme = (ImageView) view.findViewById(context.getResources().getIdentifier("ivhorostheme" + index, "id", BaseLayout.packageName));
            finalHorosTheme.setVisibility(View.INVISIBLE);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    animateScaleIn(finalHorosTheme);
                }
            }, (1500 + 300) + (500 * index));

            index++;
        }
    }

    /**
     * The sign index is used directly as a position in the list from
     * SignData.getSignBackgrounds().
     */
    void setSignIcon(View v, int sign) {

        ImageView imgSignIcon = (ImageView) v.findViewById(R.id.imgSignIcon);
        imgSignIcon.setBackgroundResource(SignData.getSignBackgrounds().get(sign));

    }

    /**
     * Bind Spread Card
     *
     * @param itemView
     */
    void bindSpreadCard(final View itemView) {

        // Only the first two entries of getSignIndexes are read. Each one indexes both the
        // sign-name list and the background list, and they pair with getFirstPercent and
        // getSecondPercent in that order.
        final int[] randSigns = signData.getSignIndexes();

        TextView firstSign = (TextView) itemView.findViewById(R.id.tvComptFirstSign);
        firstSign.setTypeface(FontHolder.typeface);
        TextView firstSignName = (TextView) itemView.findViewById(R.id.tvComptFirstSignText);
        firstSignName.setText(SignData.getSignNames(context).get(randSigns[0]));
        firstSignName.setTypeface(FontHolder.typeface);
        TextView firstSignPercent = (TextView) itemView.findViewById(R.id.tvComptFirstSignPercent);

        // Shows the number followed by a percent sign, so 72 is displayed as 72%.
        firstSignPercent.setText(signData.getFirstPercent() + "%");

        ImageView firstSignIcon = (ImageView) itemView.findViewById(R.id.imgFirstSign);
        firstSignIcon.setBackground(context.getResources().getDrawable(SignData.getSignBackgrounds().get(randSigns[0])));

        TextView lastSign = (TextView) itemView.findViewById(R.id.tvComptLastSign);
        lastSign.setTypeface(FontHolder.typeface);
        TextView tvComptLastSignText = (TextView) itemView.findViewById(R.id.tvComptLastSignText);
        tvComptLastSignText.setText(SignData.getSignNames(context).get(randSigns[1]));
        tvComptLastSignText.setTypeface(FontHolder.typeface);
        TextView lastSignPercent = (TextView) itemView.findViewById(R.id.tvComptLastSignPercent);
        lastSignPercent.setText(signData.getSecondPercent() + "%");
        ImageView lastSignIcon = (ImageView) itemView.findViewById(R.id.imgLastSign);
        lastSignIcon.setBackground(context.getResources().getDrawable(SignData.getSignBackgrounds().get(randSigns[1])));

        CardView cSpread = (CardView) itemView.findViewById(R.id.cardSpread);

        // Tapping the spread card only logs the analytics event lczs.
        cSpread.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Analytics.logEvent(context, "lczs");

            }


        });

    }


    /**
     * Animate Ratings
     */
    void animateRatings(View view) {

        // ratingCounts is read from signData at call time, so this call must follow the loadData
        // for the page being shown.
        ratingCounts = signData.getRatingCounts();

        signRatings = new ImageView[5];

        TextView ratingsTitle = (TextView) view.findViewById(R.id.tvRatings);

        TextView imgRating1Text = (TextView) view.findViewById(R.id.tvRatingTitle1);
        TextView imgRating2Text = (TextView) view.findViewById(R.id.tvRatingTitle2);
        TextView imgRating3Text = (TextView) view.findViewById(R.id.tvRatingTitle3);
        TextView imgRating4Text = (TextView) view.findViewById(R.id.tvRatingTitle4);
        TextView imgRating5Text = (TextView) view.findViewById(R.id.tvRatingTitle5);

        imgRating1Text.setTypeface(FontHolder.typeface);
        imgRating2Text.setTypeface(FontHolder.typeface);
        imgRating3Text.setTypeface(FontHolder.typeface);
        imgRating4Text.setTypeface(FontHolder.typeface);
        imgRating5Text.setTypeface(FontHolder.typeface);

        signRatings[0] = (ImageView) view.findViewById(R.id.ivRating1);
        signRatings[1] = (ImageView) view.findViewById(R.id.ivRating2);
        signRatings[2] = (ImageView) view.findViewById(R.id.ivRating3);
        signRatings[3] = (ImageView) view.findViewById(R.id.ivRating4);
        signRatings[4] = (ImageView) view.findViewById(R.id.ivRating5);

        // Each row first resets to background 0, then posts steps 0 to its count at 400 + 300 ×
        // row + 170 × step ms. Example: row 2 with a count of 3 updates at 1000, 1170, 1340 and
        // 1510 ms and ends on rating_selected_07.
        for (int currentRatingIndex = 0; currentRatingIndex < 5; currentRatingIndex++) {

            final ImageView ratingView = signRatings[currentRatingIndex];

            setRatingBackground(signRatings[currentRatingIndex], 0);

            // The loop bound is inclusive, so a count of 0 still posts one step, which redraws
            // background 0.
            for (int startIndex = 0; startIndex <= ratingCounts[currentRatingIndex]; startIndex++) {

                final int countIndex = startIndex;

                // The runnable keeps this page's view, so a later call for a rebuilt page does
                // not receive these steps.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        setRatingBackground(ratingView, countIndex);

                    }
                }, 400 + (currentRatingIndex * 300) + (startIndex * 170));

            }

        }

        ratingsTitle.setTextColor(context.getResources().getColor(R.color.white));
        imgRating1Text.setTextColor(context.getResources().getColor(R.color.white));
        imgRating2Text.setTextColor(context.getResources().getColor(R.color.white));
        imgRating3Text.setTextColor(context.getResources().getColor(R.color.white));
        imgRating4Text.setTextColor(context.getResources().getColor(R.color.white));
        imgRating5Text.setTextColor(context.getResources().getColor(R.color.white));


    }


    /**
     * Show Layout or Shimmer Animation
     *
     * @param position
     * @param view
     * @param linearLayout
     * @param imageView
     * @param sign
     */
    private void showLayoutOrShimmer(int position, View view, LinearLayout linearLayout, ImageView imageView, int sign) {

        // Cases 1, 3 and default behave the same; only position 2 shows the preloader header.
        switch (position) {
            case 1:

                hideLayout(view);

                break;
            case 2:

                showShimmerHeader(view, sign);

                break;
            case 3:

                hideLayout(view);

                break;

            default:

                hideLayout(view);

                break;

        }

    }


    private void loadData(int sign, int dayOfYear) {

        // Replaces the shared signData, so every later reader sees this sign and day until the
        // next call.
        signData = new HoroscopeData(sign, dayOfYear, PreferenceManager.getDefaultSharedPreferences(context));

    }


    private void setRatingBackground(ImageView imageView, int index) {

        Drawable dRating = null;

        // Indexes 0 to 5 pick a drawable. Any other index leaves dRating null, and
        // setBackground(null) then removes the background.
        switch (index) {
            case 0:
                dRating = context.getResources().getDrawable(R.drawable.rating_not_selected_12);
                break;
            case 1:
                dRating = context.getResources().getDrawable(R.drawable.rating_selected_09);
                break;
            case 2:
                dRating = context.getResources().getDrawable(R.drawable.rating_selected_08);
                break;
            case 3:
                dRating = context.getResources().getDrawable(R.drawable.rating_selected_07);
                break;
            case 4:
                dRating = context.getResources().getDrawable(R.drawable.rating_selected_06);
                break;
            case 5:
                dRating = context.getResources().getDrawable(R.drawable.rating_selected_05);
                break;
        }

        imageView.setBackground(dRating);

    }


    /**
     * Zoom animation
     */
    private void animateScaleIn(final ImageView imgView) {

        // Starts from scale 0 and animates both axes to 1 over 500 ms with an overshoot tension of
        // 2, so the icon grows past full size before it settles. Only
        // ArrayIndexOutOfBoundsException is caught and logged; any other exception propagates.
        try {
            imgView.setScaleX(0);
            imgView.setScaleY(0);
            imgView.setVisibility(View.VISIBLE);

            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imgView, scaleXHolder, scaleYHolder);
            animator.setInterpolator(new OvershootInterpolator(2));
            animator.setDuration(500).start();
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.i(LogTags.TAG, "Exception: animateIvHorosTheme : " + ex.toString());
        }
    }


    /**
     * Each day helper builds a fresh Calendar in the default time zone and returns its day of
     * year, from 1 to 366. The yesterday and tomorrow helpers shift by one calendar day first.
     */
    private int getTodayDayOfYear() {

        c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_YEAR);

    }


    private int getYesterdayDayOfYear() {

        c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return c.get(Calendar.DAY_OF_YEAR);

    }

    private int getTomorrowDayOfYear() {

        c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return c.get(Calendar.DAY_OF_YEAR);

    }


    /**
     * The pending_text string is passed into HoroscopeText.getText, and callers check the returned
     * text for that string to tell whether the reading is still pending. Any exception is rethrown
     * unchecked, so a failure ends the page build or the refresh with a RuntimeException.
     */
    String getHoroscopeText(int offset, int seed)  {

        String result;

        try {
            result = HoroscopeText.getText(offset, seed, context.getString(R.string.pending_text));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result;

    }


    /**
     * Destroy Item
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {

        // These pages keep no tag to cancel, so the view is only detached.
        container.removeView((View) view);

    }


    /**
     * Get Count
     */
    @Override
    public int getCount() {
        return pageCount;
    }


    /**
     * Is View From Object
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own key, because instantiateItem returns the inflated root view.
        return object == view;
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which reruns
        // loadData and the animations.
        return POSITION_NONE;
    }


}
