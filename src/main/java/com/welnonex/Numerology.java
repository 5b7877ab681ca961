/*
 * Computes a numerology number from a birth date kept in shared preferences and reveals it as a
 * timed sequence of animations. onCreate binds the views and, when a birth year is stored, runs
 * showResults; choosing a date in the picker stores it through onDateSet, clears the screen with
 * resetViews and runs showResults again. showResults reduces the date's digits in three stages and
 * types each equation after staged delays. The final callback starts showMeanings, which starts
 * animateColumns, whose last bar calls animateProgress. The shared clickable flag keeps the date
 * picker closed from showResults until animateProgress re-enables it, so a new date cannot start a
 * second overlapping sequence.
 */
package com.welnonex;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.Typewriter;

import app.prompts.BirthdayPickerDialog;
import app.prompts.FontHolder;
import app.prompts.LocaleUtil;
import app.prompts.NotificationDialog;
import app.prompts.RatingDialog;
import app.prompts.SymbolUtils;

import data.HoroscopeText;
import data.NumerologyCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives the picked date through onDateSet because this activity is passed as the listener when
 * BirthdayPickerDialog is built in setupDateField.
 */
public class Numerology extends BaseLayout implements DatePickerDialog.OnDateSetListener {

    /**
     * Sum of every digit of month (one-based), day and year; for 25 December 1990 this is 1+2 +
     * 2+5 + 1+9+9+0 = 29.
     */
    int birthSum;
    /**
     * Digit sum of birthSum, taken once, so it can still be two digits: 29 gives 11.
     */
    int reducedSum;
    /**
     * Digit sum of reducedSum + cycleValue, also taken once: 11 + 3 = 14 gives 5, but 19 would
     * give 10.
     */
    int finalNumber;
    ShimmerTextView dateText;
    /**
     * Time of the previous back press that reached handleExit; it starts at 0, so the first press
     * always shows the toast instead of exiting.
     */
    private long lastBackPressTime;
    Typewriter firstTypewriter;
    Typewriter secondTypewriter;
    Typewriter thirdTypewriter;
    Typewriter fourthTypewriter;
    TextView resultText;
    LinearLayout resultLayout;
    LinearLayout masterLayout;
    /**
     * Starts at 3 but is replaced in bindViews by the calculator's value before any result is
     * computed.
     */
    int cycleValue = 3;
    LinearLayout firstColumn;
    LinearLayout secondColumn;
    LinearLayout thirdColumn;
    LinearLayout shareLayout;
    TextView firstMeaningText;
    TextView secondMeaningText;
    TextView thirdMeaningText;
    CircularProgressBar firstProgress;
    CircularProgressBar secondProgress;
    /**
     * False from the start of showResults until animateProgress's last callback, so date-field
     * taps are ignored while the sequence runs.
     */
    Boolean clickable = true;
    Shimmer dateAnimator;
    String firstMeaning;
    String secondMeaning;
    String thirdMeaning;
    /**
     * Built in onCreate before bindViews, which reads its cycle value; the meaning, highlight and
     * colour lookups all go through it.
     */
    NumerologyCalculator numCal;
    /**
     * Start delays in milliseconds for the posted steps of showResults, chosen there from which
     * reduction steps are needed.
     */
    int firstDelay = 0;
    int secondDelay = 0;
    int thirdDelay = 0;
    int fourthDelay = 0;

    /**
     * Drives a plain ProgressBar between two values as an Animation, because the row bars in
     * fillColumn are ProgressBars without their own animated setter.
     */
    public class ProgressAnimation extends Animation {
        private ProgressBar progressBar;

        private float from;
        private float  to;

        public ProgressAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend of the two ends; for from 10 and to 100, an interpolated time of 0.5
            // gives 10 + 90 * 0.5 = 55, then cast down to an int.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }


    }


    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Clears the previous result first, so the old typed lines and rows are gone before the
        // new sequence starts.
        resetViews();
        // The month is stored as the picker gives it, zero-based; every reader adds 1 before
        // summing or showing it.
        editor.putInt("birthdayyear", year);
        editor.putInt("birthdaymonth", month);
        editor.putInt("birthdayday", day);
        // commit writes synchronously, so formatBirthDate and showResults below already read the
        // new date.
        editor.commit();
        dateText.setText(formatBirthDate());
        showResults();
    }

    public String formatBirthDate() {
        // -1 marks "no birthday stored"; without a year the method returns "?".
        if (preferences.getInt("birthdayyear", -1) != -1) {
            // The deprecated Date constructor counts years from 1900 and months from 0, which
            // matches the stored zero-based month; 1990, 11, 25 gives 25 December 1990.
            Date date = new Date((preferences.getInt("birthdayyear", -1)) - 1900, preferences.getInt("birthdaymonth", -1), preferences.getInt("birthdayday", -1));
            SimpleDateFormat dateFormat;
            // Compares references, so the month-first pattern is used only when LocaleUtil returns
            // the Locale.ENGLISH constant itself; for 25 December 1990 it gives "12 / 25 / 1990",
            // otherwise "25 / 12 / 1990".
            if (LocaleUtil.getLocale(preferences) == Locale.ENGLISH) {
                dateFormat = new SimpleDateFormat("M / d / yyyy", LocaleUtil.getLocale(preferences));
            } else {
                dateFormat = new SimpleDateFormat("d / M / yyyy", LocaleUtil.getLocale(preferences));
            }
            return dateFormat.format(date);
        } else
            return "?";
    }

    /**
     * Recurses on the leading digits before adding the last one, so digits come out most
     * significant first: 1990 goes 199, 19, 1 and adds 1, 9, 9, 0.
     */
    private static void collectDigits(int number, List<Integer> digitList) {
        if (number / 10 > 0) {
            collectDigits(number / 10, digitList);
        }
        digitList.add(number % 10);
    }

    /**
     * Wraps collectDigits for a non-negative number; 0 yields the single digit [0], which is why
     * digitsOf(0) can pad sumDigits without changing the sum.
     */
    private static Integer[] digitsOf(final int number) {
        List<Integer> digitList = new ArrayList<Integer>();
        collectDigits(number, digitList);
        return digitList.toArray(new Integer[]{});
    }

    /**
     * Adds every element of all three arrays; callers that need only one number pass digitsOf(0)
     * twice as zero-valued filler.
     */
    private int sumDigits(Integer[] ints, Integer[] ints2, Integer[] ints3) {
        int sum = 0;
        for (int i = 0; i < ints.length; i++) {
            sum = sum + ints[i];
        }
        for (int i = 0; i < ints2.length; i++) {
            sum = sum + ints2[i];
        }
        for (int i = 0; i < ints3.length; i++) {
            sum = sum + ints3[i];
        }
        return sum;
    }

    /**
     * Adds twelve rows numbered start to start + 11, so start 0 gives 00 to 11 and start 12 gives
     * 12 to 23.
     */
    private void fillColumn(LinearLayout column, int start, int[] highlights) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = start; i < start + 12; i++) {
            View view = inflater.inflate(R.layout.indexlayout, null);
            column.addView(view);
            TextView firstIndex = (TextView) view.findViewById(R.id.indexText);
            // Pads one-digit indexes with a leading zero so "5" shows as "05" and the rows stay
            // aligned.
            String s = String.valueOf(i);
            if (s.length() < 2)
                s = "0" + s;
            firstIndex.setText(s);
            final ProgressBar bar = (ProgressBar) view.findViewById(R.id.columnProgressBar);
            LayerDrawable layerDrawable = (LayerDrawable) bar.getProgressDrawable();
            Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            int color = getResources().getColor(R.color.NumerologyColumnBabyColor);
            // highlights must hold at least five entries: a row matching one of the first three
            // gets the adult colour, one matching the fourth or fifth gets black, and any other
            // row keeps the baby colour.
            if (i == highlights[0] || i == highlights[1] || i == highlights[2]) {
                color = getResources().getColor(R.color.NumerologyColumnAdulatColor);
            } else if (i == highlights[3] || i == highlights[4]) {
                color = Color.BLACK;
            }
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The loop variable cannot be read inside the anonymous Runnable, so a final copy is
            // captured for the index-23 check.
            final int index = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressAnimation progressAnimation = new ProgressAnimation(bar, 10f, 100f);
                    progressAnimation.setDuration(200);
                    bar.startAnimation(progressAnimation);
                    // Only the last row of the column starting at 12 starts the circular progress,
                    // so changing the start values in animateColumns would leave animateProgress
                    // uncalled and clickable stuck at false.
                    if (index == 23) {
                        animateProgress();
                    }
                }
            }, i * 100 + 300);

        }
    }

    private void showResults() {
        // Blocks the date field until animateProgress re-enables it at the end of the chain of
        // posted callbacks.
        clickable = false;

        firstTypewriter.setVisibility(View.VISIBLE);
        firstTypewriter.setText("");
        secondTypewriter.setVisibility(View.VISIBLE);
        secondTypewriter.setText("");
        thirdTypewriter.setVisibility(View.VISIBLE);
        thirdTypewriter.setText("");
        fourthTypewriter.setVisibility(View.VISIBLE);
        fourthTypewriter.setText("");
        // INVISIBLE rather than GONE keeps the result's space reserved, so the layout does not
        // jump when the number appears.
        resultText.setVisibility(View.INVISIBLE);


        // Defaults 0, 1 and 2000 stand for 1 January 2000 when a key is absent; the month gets +1
        // so December counts as 1+2 rather than 1+1.
        birthSum = sumDigits(digitsOf(preferences.getInt("birthdaymonth", 0) + 1), digitsOf(preferences.getInt("birthdayday", 1)), digitsOf(preferences.getInt("birthdayyear", 2000)));
        reducedSum = sumDigits(digitsOf(birthSum), digitsOf(0), digitsOf(0));
        // Worked through for 25 December 1990 with a cycle value of 3: birthSum 29, reducedSum 11,
        // 11 + 3 = 14, finalNumber 1 + 4 = 5.
        finalNumber = sumDigits(digitsOf(reducedSum + cycleValue), digitsOf(0), digitsOf(0));

        // Delays of the calculation steps, depending on which steps are shown
        if (birthSum < 10 && reducedSum + cycleValue < 10) {
            firstDelay = 0;
            secondDelay = 3000;
            thirdDelay = 0;
            fourthDelay = 4700;
        } else if (birthSum >= 10 && reducedSum + cycleValue < 10) {
            firstDelay = 3000;
            thirdDelay = 0;
            secondDelay = 6600;
            fourthDelay = 8600;
        } else if (birthSum < 10 && reducedSum + cycleValue >= 10) {
            firstDelay = 0;
            secondDelay = 3000;
            thirdDelay = 4700;
            fourthDelay = 6600;
        } else if (birthSum >= 10 && reducedSum + cycleValue >= 10) {
            firstDelay = 3000;
            secondDelay = 4700;
            thirdDelay = 6600;
            fourthDelay = 8600;
        }
        // Must follow the sums above, because buildEquation appends the birthSum already computed
        // here.
        String equation = buildEquation();
        firstTypewriter.animateText(equation);


        // The digit-reduction line for birthSum appears only when it has two or more digits; for
        // 29 it types "2+9 = 11".
        if (birthSum >= 10) {
            secondTypewriter.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String equation = formatDigits(birthSum) + " = " + reducedSum;
                    secondTypewriter.animateText(equation);
                }
            }, firstDelay);
        } else secondTypewriter.setVisibility(View.GONE);

        // This step always runs: it reveals resultLayout and types the cycle addition, such as "11
        // + 3 = 14".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.VISIBLE);
                String equation = reducedSum + " + " + cycleValue + " = " + String.valueOf(reducedSum + cycleValue);
                thirdTypewriter.animateText(equation);
            }
        }, secondDelay);

        // Shown only when the cycle addition yields two or more digits; 14 types "1+4 = 5".
        if (reducedSum + cycleValue >= 10) {
            fourthTypewriter.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String equation = formatDigits(reducedSum + cycleValue) + " = " + finalNumber;
                    fourthTypewriter.animateText(equation);
                }
            }, thirdDelay);
        } else fourthTypewriter.setVisibility(View.GONE);

        // Last step: reveals the result number and hands over to showMeanings.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                masterLayout.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(String.valueOf(finalNumber));
                showMeanings();
            }
        }, fourthDelay);
    }

    private void showMeanings() {
        // Three indexes from the calculator choose one entry in each of the three text tables read
        // by the fetch methods below.
        int[] grids = numCal.getMeaningIndexes(finalNumber);


        firstMeaning = fetchFirstMeaning(grids[0]);
        secondMeaning = fetchSecondMeaning(grids[1]);
        thirdMeaning = fetchThirdMeaning(grids[2]);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped, leaving the text invisible, when the lookup is null or contains the
                // no-match title.
                if (firstMeaning != null && !firstMeaning.contains(getString(R.string.NoMatchingEntriesTitle))) {
                    firstMeaningText.setVisibility(View.VISIBLE);
                    firstMeaningText.setText("- " + firstMeaning);
                }
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the first and third texts, the second line is always shown, with the
                // no-match title used in place of a null lookup.
                if (secondMeaning == null) {
                    secondMeaning = getString(R.string.NoMatchingEntriesTitle);
                }
                secondMeaningText.setVisibility(View.VISIBLE);
                secondMeaningText.setText("- " + secondMeaning);
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thirdMeaning != null && !thirdMeaning.contains(getString(R.string.NoMatchingEntriesTitle))) {
                    thirdMeaningText.setVisibility(View.VISIBLE);
                    thirdMeaningText.setText("- " + thirdMeaning);
                }
            }
        }, 3000);

        // Starts the columns half a second after the third text, so the rows begin filling once
        // all three texts have had time to appear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateColumns();
            }
        }, 3500);
    }

    /**
     * Reads an entry from table 8 by index, passing the no-match title as the text to return when
     * nothing is found; any exception is rethrown unchecked and so ends the showMeanings call.
     */
    String fetchFirstMeaning(int num) {
        String firstMeaning = "";
        try {
            firstMeaning = HoroscopeText.getEntry(8, num, getString(R.string.NoMatchingEntriesTitle));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return firstMeaning;

    }

    /**
     * Same lookup as fetchFirstMeaning, but in table 9.
     */
    String fetchSecondMeaning(int num) {
        String secondMeaning = "";
        try {
            secondMeaning = HoroscopeText.getEntry(9, num, getString(R.string.NoMatchingEntriesTitle));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return secondMeaning;
    }

    /**
     * Same lookup as fetchFirstMeaning, but in table 10.
     */
    String fetchThirdMeaning(int num) {
        String thirdMeaning = "";
        try {
            thirdMeaning = HoroscopeText.getEntry(10, num, getString(R.string.NoMatchingEntriesTitle));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return thirdMeaning;
    }


    private void animateProgress() {
        firstProgress.setVisibility(View.VISIBLE);
        secondProgress.setVisibility(View.VISIBLE);
        // Resets both circles to 0 so a repeat run animates from empty rather than from the
        // previous full state.
        firstProgress.setProgress(0);
        secondProgress.setProgress(0);

        // The calculator's colour code for finalNumber is turned into a pair of colours, one for
        // each circle.
        int[] colors = SymbolUtils.getColorPair(numCal.getColorCode(finalNumber));
        int firstColor = colors[0];
        int secondColor = colors[1];

        firstProgress.setProgressBarColor(firstColor);
        firstProgress.setBackgroundColor(ContextCompat.getColor(this, R.color.CircleBackground));
        firstProgress.setProgressBarWidth(getResources().getDimension(R.dimen.progressWidth));
        firstProgress.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressBackgroundWidth));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts 300 ms after this call and fills over 3 seconds; the second circle starts
                // 700 ms later, at 1000 ms.
                firstProgress.setProgressWithAnimation(100f, 3000L);
            }
        }, 300);
        secondProgress.setProgressBarColor(secondColor);
        secondProgress.setBackgroundColor(ContextCompat.getColor(this, R.color.CircleBackground));
        secondProgress.setProgressBarWidth(getResources().getDimension(R.dimen.progressWidth));
        secondProgress.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressBackgroundWidth));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secondProgress.setProgressWithAnimation(100f, 3000L);
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the lock set in showResults at 1300 ms after animateProgress starts, then
                // restarts the date shimmer in the main colour to prompt another pick.
                clickable = true;
                dateText.setTextColor(getResources().getColor(R.color.NumerologyMainColor));
                dateAnimator.setStartDelay(2000);
                dateAnimator.setRepeatCount(5);
                dateAnimator.setDuration(1700);
                dateAnimator.start(dateText);
            }
        }, 1300);
    }


    private void setupDateField() {
        dateText = (ShimmerTextView) findViewById(R.id.dateText);
        dateAnimator = new Shimmer();
        // With a stored birthday the formatted date is shown plainly; otherwise a prompt text
        // shimmers five times to draw a tap.
        if (preferences.getInt("birthdayyear", -1) != -1) {
            dateText.setText(this.formatBirthDate());
            dateText.setTextColor(getResources().getColor(R.color.HoroscopeMainColor));
        } else {
            dateText.setText(getString(R.string.NumerologyElementOneTitle));
            dateText.setTextColor(getResources().getColor(R.color.NumerologyMainColor));
            dateAnimator.setStartDelay(1000);
            dateAnimator.setRepeatCount(5);
            dateAnimator.setDuration(1700);
            dateAnimator.start(dateText);
        }
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a result sequence runs; see clickable.
                if (clickable == true) {
                    dateText.setTextColor(getResources().getColor(R.color.HoroscopeMainColor));
                    Locale locale = getResources().getConfiguration().locale;
                    // Sets the JVM default locale to the resource configuration's locale before
                    // the picker is built below, so default-locale formatting follows that
                    // configuration.
                    Locale.setDefault(locale);
                    BirthdayPickerDialog dialog = new BirthdayPickerDialog(Numerology.this,
                            Numerology.this, preferences.getInt("birthdayyear", 2000), preferences.getInt("birthdaymonth", 0), preferences.getInt("birthdayday", 1));
                    dialog.getDatePicker().setCalendarViewShown(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setPickerTitle(getString(R.string.dialogLabel));

                    dialog.show();

                }
            }
        });
    }

    private void setupAdvertCard() {

        CardView advertCard = (CardView) findViewById(R.id.advertLayout);
        advertCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link held in the OXSLink string resource with whatever app handles
                // ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.OXSLink)));
                startActivity(browserIntent);
            }
        });


        TextView advertText = (TextView) findViewById(R.id.advertText);
        advertText.setTypeface(FontHolder.typeface);
        // Joins three string resources with single spaces into one line.
        String advert = getString(R.string.advertTitleO) + " " + getString(R.string.advertTitleX) + " " + getString(R.string.advertTitleS);
        advertText.setText(advert);
    }

    private void animateColumns() {
        firstColumn.setVisibility(View.VISIBLE);
        secondColumn.setVisibility(View.VISIBLE);
        thirdColumn.setVisibility(View.VISIBLE);
        // Fetched once and captured as final so the delayed second fill uses the same highlight
        // indexes as the first.
        final int[] grids = numCal.getHighlightIndexes(finalNumber);
        fillColumn(firstColumn, 0, grids);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The second column follows 200 ms later; its row 23 at 200 + 2600 = 2800 ms
                // triggers animateProgress.
                fillColumn(secondColumn, 12, grids);
            }
        }, 200);


        // The third column is never filled with rows; only these three header bars are tinted,
        // each with its own colour.
        ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstColumnProgressBar);
        ProgressBar secondBar = (ProgressBar) findViewById(R.id.secondColumnProgressBar);
        ProgressBar thirdBar = (ProgressBar) findViewById(R.id.thirdColumnProgressBar);

        LayerDrawable layerDrawable = (LayerDrawable) firstBar.getProgressDrawable();
        Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        int color = getResources().getColor(R.color.NumerologyColumnBabyColor);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        layerDrawable = (LayerDrawable) secondBar.getProgressDrawable();
        drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        color = getResources().getColor(R.color.NumerologyColumnAdulatColor);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        layerDrawable = (LayerDrawable) thirdBar.getProgressDrawable();
        drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        color = getResources().getColor(R.color.CarmeColor);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

    }

    private void setupTitle() {
        LinearLayout backTitleLayout = findViewById(R.id.backMainLayout);
        // Back title, back text and previous-button text are hidden, leaving only the shimmering
        // main title.
        backTitleLayout.setVisibility(View.GONE);
        TextView backText = findViewById(R.id.backText);
        backText.setVisibility(View.GONE);
        TextView previousText = findViewById(R.id.previousButtonText);
        previousText.setVisibility(View.GONE);
        ShimmerTextView shimmerText = findViewById(R.id.mainTitleText);
        shimmerText.setTypeface(FontHolder.boldTypeface);
        shimmerText.setTextColor(getResources().getColor(R.color.NumerologyMainColor));
        shimmerText.setText(getString(R.string.advertNumerologyTitle));

        Shimmer animator = new Shimmer();
        animator.setDuration(2200);
        animator.start(shimmerText);
    }

    private void setupHeader() {
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        ViewGroup.LayoutParams lp = shareLayout.getLayoutParams();
        // Sets the share row's height in place to 8% of the screen height, so a 2000-pixel screen
        // gives 160 pixels; it must run before setupShareButtons, which looks buttons up in
        // shareLayout.
        lp.height = (int) (BaseLayout.screenHeight * 0.08f);
    }

    private void resetViews() {
        firstTypewriter.setVisibility(View.GONE);
        secondTypewriter.setVisibility(View.GONE);
        thirdTypewriter.setVisibility(View.GONE);
        fourthTypewriter.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        masterLayout.setVisibility(View.GONE);
        // Needs the Shimmer created in setupDateField, so resetViews can only run after bindViews.
        dateAnimator.cancel();
        firstMeaningText.setVisibility(View.INVISIBLE);
        secondMeaningText.setVisibility(View.INVISIBLE);
        thirdMeaningText.setVisibility(View.INVISIBLE);
        firstColumn.setVisibility(View.INVISIBLE);
        secondColumn.setVisibility(View.INVISIBLE);
        thirdColumn.setVisibility(View.INVISIBLE);
        // Removes the rows built by fillColumn so the next run does not add a second set of
        // twelve; the third column is never filled, so it is not cleared.
        firstColumn.removeAllViews();
        secondColumn.removeAllViews();
        firstProgress.setVisibility(View.INVISIBLE);
        secondProgress.setVisibility(View.INVISIBLE);

    }

    /**
     * Joins a number's digits with "+", so 1990 gives "1+9+9+0" and a single digit such as 7 gives
     * just "7".
     */
    private static String formatDigits(int number) {
        String nums = "";
        Integer[] numbers = digitsOf(number);
        for (int i = 0; i < numbers.length; i++) {
            nums += numbers[i].toString();
            if (i != numbers.length - 1) nums += "+";
        }
        return nums;
    }

    private String buildEquation() {
        String equation = "";
        // The same reference comparison as formatBirthDate decides the order: month first for
        // English, day first otherwise, so the typed equation follows the shown date.
        if (LocaleUtil.getLocale(preferences) == Locale.ENGLISH) {
            equation = formatDigits(preferences.getInt("birthdaymonth", 0) + 1) + " + " + formatDigits(preferences.getInt("birthdayday", 1));
        } else {
            equation = formatDigits(preferences.getInt("birthdayday", 1)) + " + " + formatDigits(preferences.getInt("birthdaymonth", 0) + 1);
        }
        // For 25 December 1990 in English the full line is "1+2 + 2+5 + 1+9+9+0 = 29".
        equation += " + " + formatDigits(preferences.getInt("birthdayyear", 2000)) + " = " + String.valueOf(birthSum);
        return equation;
    }

    private void applyLanguage() {
        String language = preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage());
        // The text tables read by the fetch methods use this language, so onCreate calls this
        // before showResults.
        HoroscopeText.setLanguage(language);

    }

    private void setupShareButtons() {
        // Each share button logs a SHARE analytics event with its own item id and then sends a
        // plain-text intent.
        RelativeLayout button = shareLayout.findViewById(R.id.MainLayoutShareEightHoroscopeFacebookButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "numerology");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share numerology facebook");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // This button sends only the facebookShareString resource, without the symbol text
                // used by the other buttons.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.facebookShareString));
                shareIntent.setType("text/plain");

                PackageManager pm = getPackageManager();
                List<ResolveInfo> appsList = pm.queryIntentActivities(shareIntent, 0);
                // Pins the intent to a resolved package whose lower-cased name contains the
                // substring tested below; when several match, the last one wins, and with no match
                // the intent is started without a package.
                for (final ResolveInfo app : appsList) {
                    if ((app.activityInfo.packageName.toLowerCase().contains("facebook"))) {
                        shareIntent.setPackage(app.activityInfo.packageName);

                    }

                }
                startActivity(shareIntent);
            }
        });


        button = shareLayout.findViewById(R.id.ShareTwelveHoroscopeMessengerButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "numerology");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                // This button's event records its channel under MEDIUM, where the other buttons
                // use METHOD.
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share numerology msngr");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent msIntent = new Intent();
                msIntent.setAction(Intent.ACTION_SEND);
                msIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + getString(R.string.ShareHoroscopeGooglePlay));

                msIntent.setType("text/plain");

                PackageManager pm = getPackageManager();
                List<ResolveInfo> appsList = pm.queryIntentActivities(msIntent, 0);
                for (final ResolveInfo app : appsList) {
                    // Matches the package substring given below rather than the broader one used
                    // by the first button.
                    if ((app.activityInfo.packageName.toLowerCase().contains("com.facebook.orca"))) {
                        msIntent.setPackage(app.activityInfo.packageName);

                    }

                }
                startActivity(msIntent);
            }
        });

        button = shareLayout.findViewById(R.id.ShareNineHoroscopeTwitterButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "numerology");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share numerology twitter");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent twIntent = new Intent(Intent.ACTION_SEND);
                twIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + getString(R.string.ShareHoroscopeGooglePlay));
                twIntent.setType("text/plain");

                PackageManager pm = getPackageManager();
                List<ResolveInfo> appsList = pm.queryIntentActivities(twIntent, 0);
                for (final ResolveInfo app : appsList) {
                    if ((app.activityInfo.packageName.toLowerCase().contains("twitter"))) {
                        twIntent.setPackage(app.activityInfo.packageName);

                    }

                }
                startActivity(twIntent);
            }
        });


        button = shareLayout.findViewById(R.id.MainLayoutShareEightHoroscopeWhatsAppButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "numerology");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share numerology Whatsapp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent whIntent = new Intent(Intent.ACTION_SEND);
                whIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + getString(R.string.ShareHoroscopeGooglePlay));
                whIntent.setType("text/plain");

                PackageManager pm = getPackageManager();
                List<ResolveInfo> appsList = pm.queryIntentActivities(whIntent, 0);
                for (final ResolveInfo app : appsList) {
                    if ((app.activityInfo.packageName.toLowerCase().contains("whatsapp"))) {
                        whIntent.setPackage(app.activityInfo.packageName);
                    }
                }
                startActivity(whIntent);
            }
        });


        button = shareLayout.findViewById(R.id.MainLayoutShareTenHoroscopeAnyButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "numerology");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share numerology any");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                List<Intent> targetShareIntents = new ArrayList<Intent>();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Finds every activity that accepts plain-text sends; when none is found, nothing
                // is started.
                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        Intent targeted = new Intent(Intent.ACTION_SEND);
                        targeted.setType("text/plain");
                        // Packages whose name contains the substring tested here get the shorter
                        // resource text; every other target gets the symbol text and store line.
                        if (packageName.contains("facebook")) {
                            targeted.putExtra(Intent.EXTRA_TEXT, getString(R.string.facebookShareString));

                        } else {
                            targeted.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.ShareHoroscopeGooglePlay));
                        }
                        targeted.setPackage(packageName);
                        targetShareIntents.add(targeted);
                    }
                    // The last targeted intent becomes the chooser's main intent and the rest are
                    // passed as extra initial intents, so every resolved target appears with its
                    // own text.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(targetShareIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            }
        });

    }

    String buildShareText() {
        // Character.toChars turns each code point into one char or a surrogate pair, so symbols
        // beyond the basic plane still form valid strings.
        return new String(Character.toChars(SymbolUtils.getFirstSymbol())) + " " + new String(Character.toChars(SymbolUtils.getSecondSymbol())) + " "
                + new String(Character.toChars(SymbolUtils.getThirdSymbol())) + " #" + getString(R.string.numerology) + " #" + getString(R.string.apptitlefull) + " "
                + getString(R.string.sharerGooglePlay) + " ";
    }


    private void bindViews() {
        firstTypewriter = (Typewriter) findViewById(R.id.firstTypewriter);
        firstTypewriter.setTypeface(FontHolder.typewriter);
        // 100 ms per character; a 24-character equation types out in about 2.4 seconds, which the
        // fixed delays in showResults have to allow for.
        firstTypewriter.setCharacterDelay(100);
        secondTypewriter = (Typewriter) findViewById(R.id.secondTypewriter);
        secondTypewriter.setTypeface(FontHolder.typewriter);
        secondTypewriter.setText("");
        secondTypewriter.setCharacterDelay(100);
        thirdTypewriter = (Typewriter) findViewById(R.id.thirdTypewriter);
        thirdTypewriter.setTypeface(FontHolder.typewriter);
        thirdTypewriter.setText("");
        thirdTypewriter.setCharacterDelay(100);
        fourthTypewriter = (Typewriter) findViewById(R.id.fourthTypewriter);
        fourthTypewriter.setTypeface(FontHolder.typewriter);
        fourthTypewriter.setText("");
        fourthTypewriter.setCharacterDelay(100);

        // numCal must already exist here, which is why onCreate builds it before calling
        // bindViews.
        cycleValue = numCal.getCycleValue();
        resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
        TextView cycleText = (TextView) findViewById(R.id.cycleText);
        cycleText.setText(String.valueOf(cycleValue));
        masterLayout = (LinearLayout) findViewById(R.id.masterLayout);
        resultText = (TextView) findViewById(R.id.resultText);
        resultText.setTypeface(FontHolder.typewriter);
        // Also creates dateAnimator, which resetViews later cancels.
        this.setupDateField();
        firstMeaningText = (TextView) findViewById(R.id.firstMeaningText);
        firstMeaningText.setTypeface(FontHolder.typeface);
        secondMeaningText = (TextView) findViewById(R.id.secondMeaningText);
        secondMeaningText.setTypeface(FontHolder.typeface);
        thirdMeaningText = (TextView) findViewById(R.id.thirdMeaningText);
        thirdMeaningText.setTypeface(FontHolder.typeface);
        firstColumn = (LinearLayout) findViewById(R.id.firstColumn);
        secondColumn = (LinearLayout) findViewById(R.id.secondColumn);
        thirdColumn = (LinearLayout) findViewById(R.id.thirdColumn);
        firstProgress = (CircularProgressBar) findViewById(R.id.firstCircularProgressBar);
        secondProgress = (CircularProgressBar) findViewById(R.id.secondCircularProgressBar);


    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is inflated into the contentLayout provided by BaseLayout rather than set as
        // the whole content view.
        getLayoutInflater().inflate(R.layout.activity_numerology, contentLayout);
        getSupportActionBar().setTitle(R.string.numerology);
        // Clears the badge flag and records today's day of year, marking this screen as visited
        // today.
        editor.putBoolean("showbadgenumerology", false);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        editor.putInt("dayofyearoflastconsulting", today);
        editor.commit();
        // FontHolder's static typefaces are used by bindViews and the other setup methods, so they
        // are loaded first when not yet set.
        if (FontHolder.typeface == null) {
            new FontHolder(this);
        }

        // The calculator gets today's day of year, so its values can change from day to day.
        numCal = new NumerologyCalculator(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), preferences);

        setupAdvertCard();

        this.bindViews();
        this.applyLanguage();

        // Starts from the hidden state; the result sequence plays only when a birth year is
        // already stored.
        resetViews();
        if (preferences.getInt("birthdayyear", -1) != -1)
            showResults();


        setupTitle();
        setupHeader();
        setupShareButtons();

    }

    @Override
    public void onBackPressed() {
        // A back press first shows the rating dialog once. On Android 13 and later, while that
        // dialog has never been shown, it asks once for notification permission instead. Only
        // after that does it count towards exit.
        if (RatingDialog.shouldShowRatePrompt(preferences)) {
            // Marks the prompt as shown before showing it, so the next back press skips this
            // branch.
            RatingDialog.setRatePromptShown(true, editor);
            RatingDialog.showFeedbackDialog(Numerology.this, editor);
        } else if (preferences.getBoolean("notification", true) && !RatingDialog.wasRatePromptShown(preferences) && !NotificationDialog.wasPopupShown(preferences) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            NotificationDialog.savePopupShown(true, editor);
            // Request code 22 is matched in onRequestPermissionsResult, and the popup is recorded
            // as shown so this branch runs only once.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
        } else handleExit();
    }

    private void handleExit() {
        // The timestamp is updated on every call, so presses at 0 and 1500 ms exit while presses
        // at 0 and 2500 ms each show the toast.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            Intent intent = new Intent(this, Exit.class);
            // Starts Exit as a new task and clears the current one, so back from Exit does not
            // return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(
                    Numerology.this,
                    getResources().getString(R.string.pressagaintoexit), Toast.LENGTH_SHORT)
                    .show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored.
        if (requestCode == 22 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NotificationDialog.scheduleAlarm(this, preferences);
            } else if (!preferences.getBoolean("callingnotifrequestfrommenu", false)) {
                handleExit();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored language on each return to this screen, in case it changed while
        // the screen was in the background.
        String language = preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage());
        HoroscopeText.setLanguage(language);
        // Marks this screen's entry as checked in the navigation menu.
        MenuItem item=navigationView.getMenu().findItem(R.id.menu_NumerologyButton);
        item.setChecked(true);
    }


}
