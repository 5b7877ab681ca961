/*
 * Shows the cards of a tarot spread in a tabbed pager, with a bar of share buttons for the card on
 * the visible page. onCreateView reads the theme, the spread and the list of card ids from the
 * fragment arguments. onViewCreated then wires the pager, the tab titles and the buttons, and a
 * page listener keeps selectedCard and position in step with the visible page. Each share button
 * logs a Firebase Analytics share event and starts a plain-text send intent. Most buttons include
 * text from buildShareText, which reloads the card description through loadCardText, so
 * onCreateView must have run before any button is tapped.
 */
package app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.views.slidingTab.SlidingTabLayout;

import app.horoscope.ThemeCardPagerAdapter;
import app.prompts.SymbolUtils;

import java.util.ArrayList;
import java.util.List;

import data.CardData;

public class CardReadingFragment extends Fragment {
    /**
     * Rebuilt by loadCardText on every share for the current selectedCard, so it carries nothing
     * from one share to the next.
     */
    CardData cardDeck;
    /**
     * Card ids from the "cardsids" argument; pages map onto them in reverse, so the list needs at
     * least spreadId entries or the lookup throws.
     */
    private ArrayList<Integer> cardIds;
    /**
     * Description as of the last loadCardText call; buildShareText leaves it out when it is null
     * or contains the pending text string.
     */
    String cardText = "";
    /**
     * Application context set in onCreateView; the share handlers use it for the package manager
     * and for strings.
     */
    Context context;
    LinearLayout buttonsLayout;
    ViewPager pager;
    /**
     * 1-based page number of the selected card, passed on to getDescription.
     */
    int position;
    /**
     * Card id on the visible page, taken from cardIds; it picks the card name resource and the
     * CardData that is built.
     */
    int selectedCard;
    /**
     * Overwritten from the arguments in onCreateView; it also serves as the number of pages and
     * tabs.
     */
    private int spreadId = 1;
    /**
     * Overwritten from the "themeid" argument and used only as an input to getDescription.
     */
    private int themeId = 1;

    /**
     * Must run before setupShareButtons, which looks each button up inside the layout found here.
     */
    private void setupButtonsLayout(View view) {
        this.buttonsLayout = (LinearLayout) view.findViewById(R.id.share_bar);
        // Height is 8% of BaseLayout.screenHeight, truncated to an int: for a height of 2000 px,
        // 2000 * 0.08 = 160.0, so 160.
        this.buttonsLayout.getLayoutParams().height = (int) (((float) BaseLayout.screenHeight) * 0.08F);
    }

    /**
     * Attaches a handler to each of the five buttons in the share bar. Each handler logs a share
     * event with its own content type, item id and medium, and then starts a send intent. Four
     * handlers pin the intent to an installed package whose name contains a keyword; share_any
     * builds a chooser with a separate intent for each target.
     */
    private void setupShareButtons() {
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_fb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the intent starts, so it is recorded even if the user
                // then leaves the target app without sending.
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(CardReadingFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent facebook");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // This button sends only the first download link, without any card text.
                intent.putExtra(Intent.EXTRA_TEXT, CardReadingFragment.this.getString(R.string.download_link));
                intent.setType("text/plain");
                // Each matching package overwrites the previous one, so when several match, the
                // last one returned wins. When none match, the intent stays unpinned and Android
                // offers every app that handles text/plain sends.
                for (ResolveInfo next : CardReadingFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("facebook")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                CardReadingFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_msgr)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(CardReadingFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent msngr");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The text is the output of buildShareText, then a newline, then the second
                // download link.
                intent.putExtra(Intent.EXTRA_TEXT, CardReadingFragment.this.buildShareText() + "\n" + CardReadingFragment.this.context.getString(R.string.download_link_1));
                intent.setType("text/plain");
                for (ResolveInfo next : CardReadingFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    // The keyword here is a longer package-name fragment than the first button's,
                    // so only packages containing that exact fragment are pinned.
                    if (lowerCase.contains("com.facebook.orca")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                CardReadingFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_twitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(CardReadingFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent twitter");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, CardReadingFragment.this.buildShareText() + "\n" + CardReadingFragment.this.context.getString(R.string.download_link_1));
                intent.setType("text/plain");
                // Uses the same last-match-wins pinning as the other buttons, with this button's
                // own keyword.
                for (ResolveInfo next : CardReadingFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("twitter")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                CardReadingFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_whatsapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the stored context field, which is the same application context the other
                // handlers fetch through getActivity().
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(CardReadingFragment.this.context);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent whatsapp");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, CardReadingFragment.this.buildShareText() + "\n" + CardReadingFragment.this.context.getString(R.string.download_link_1));
                intent.setType("text/plain");
                for (ResolveInfo next : CardReadingFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("whatsapp")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                CardReadingFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_any)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(CardReadingFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent any");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                // Collects one send intent for each installed text/plain target, so that each app
                // can receive different text.
                List<Intent> targetedIntents = new ArrayList<>();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The query intent carries no text; it serves only to list the candidate packages.
                List<ResolveInfo> queryIntentActivities = CardReadingFragment.this.context.getPackageManager().queryIntentActivities(intent, 0);
                // With no candidates, nothing is started and the user sees nothing, but the share
                // event has already been logged.
                if (!queryIntentActivities.isEmpty()) {
                    for (ResolveInfo next : queryIntentActivities) {
                        String packageName = next.activityInfo.packageName;
                        Intent targetedIntent = new Intent(Intent.ACTION_SEND);
                        targetedIntent.setType("text/plain");
                        // Unlike the single-app buttons, this test does not lower-case the name.
                        // Packages containing the keyword get only the download link, and all
                        // other packages get the full share text.
                        if (packageName.contains("facebook")) {
                            targetedIntent.putExtra(Intent.EXTRA_TEXT, CardReadingFragment.this.getString(R.string.download_link));
                        } else {
                            // buildShareText runs once for each non-matching package, so the card
                            // description is reloaded each time.
                            targetedIntent.putExtra(Intent.EXTRA_TEXT, CardReadingFragment.this.buildShareText() + "\n" + CardReadingFragment.this.getString(R.string.download_link_1));
                        }
                        targetedIntent.setPackage(packageName);
                        targetedIntents.add(targetedIntent);
                    }
                    // createChooser takes one main intent, so the last targeted intent is removed
                    // from the list and used as that main intent; the rest are passed as initial
                    // intents. With targets A, B and C, C is the main intent and A and B are the
                    // extra entries. With a single target, the extra array is empty.
                    Intent chooserIntent = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[0]));
                    CardReadingFragment.this.startActivity(chooserIntent);
                }
            }
        });
    }

    /**
     * Calls loadCardText first so the text follows the current page rather than whatever was
     * loaded last. The result is the card symbol, the tarot hashtag and the card name as a
     * hashtag, followed by the description passed through SymbolUtils.truncate with a limit of 180
     * when a usable description exists.
     */
    String buildShareText() {
        loadCardText();
        String symbol = new String(Character.toChars(SymbolUtils.getCardSymbol()));
        // Looks up the string "cardname" + selectedCard in the app package; for card 7 that is
        // cardname7. Spaces are stripped so the name works as a single hashtag, for example "Two
        // Words" becomes "TwoWords". An unknown name gives id 0, and getString then throws.
        String cardName = this.context.getString(this.context.getResources().getIdentifier("cardname" + this.selectedCard, "string", BaseLayout.packageName)).replace(" ", "");
        if (this.cardText != null) {
            // A description that contains the pending text counts as unavailable and is dropped,
            // the same as a null description.
            if (this.cardText.contains(this.context.getString(R.string.pending_text))) {
                return symbol + " #" + this.context.getString(R.string.tarot_hashtag) + " #" + cardName;
            }
            return symbol + " #" + this.context.getString(R.string.tarot_hashtag) + " #" + cardName + " " + SymbolUtils.truncate(this.cardText, 180);
        }
        return symbol + " #" + this.context.getString(R.string.tarot_hashtag) + " #" + cardName;
    }

    /**
     * Builds a fresh CardData for the selected card and asks it for the description for this
     * theme, spread and 1-based position. It also passes the pending text string, which
     * buildShareText later checks for.
     */
    void loadCardText() {
        this.cardDeck = new CardData(this.selectedCard);
        this.cardText = this.cardDeck.getDescription(this.themeId, this.spreadId, this.position, this.selectedCard, this.context.getString(R.string.pending_text));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_pager, viewGroup, false);
        this.context = getActivity().getApplicationContext();
        // The arguments bundle must be set: a null bundle throws on the next line, a missing int
        // reads as 0, and a missing list leaves cardIds null until onViewCreated uses it.
        Bundle arguments = getArguments();
        this.themeId = arguments.getInt("themeid");
        this.spreadId = arguments.getInt("spreadid");
        this.cardIds = arguments.getIntegerArrayList("cardsids");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter receives the same arguments bundle, so the pages and cardIds come from one
        // source.
        this.pager.setAdapter(new ThemeCardPagerAdapter(getActivity(), getArguments()));
        this.pager.setCurrentItem(0);
        // Page 0 shows the last id of the spread: with spreadId 3 that is index 2 and position 1,
        // the same as onPageSelected gives for 0.
        this.selectedCard = this.cardIds.get(this.spreadId - 1);
        // Set by hand because the page listener is added only after setCurrentItem, so it never
        // sees page 0 being selected.
        this.position = 1;
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Cards are shown in reverse order of the stored ids.
            @Override
            public void onPageSelected(int i) {
                // For spreadId 3, pages 0, 1 and 2 read indices 2, 1 and 0, and position is i + 1.
                CardReadingFragment.this.selectedCard = CardReadingFragment.this.cardIds.get((CardReadingFragment.this.spreadId - 1) - i);
                CardReadingFragment.this.position = i + 1;
            }

            @Override
            public void onPageScrolled(int i, float f, int offsetPixels) {
            }
        });
        // Reads the same key as spreadId, so the number of tabs matches the page-to-card mapping
        // above.
        int spreadCount = getArguments().getInt("spreadid");
        ArrayList<String> tabTitles = new ArrayList<>();
        // Steps run from 1 to spreadCount inclusive: a spreadid of 3 loads
        // cardholdertitle_spread3_step1 through _step3, and add(step - 1, ...) appends them in
        // step order.
        for (int step = 1; step < spreadCount + 1; step++) {
            tabTitles.add(step - 1, getString(getResources().getIdentifier("cardholdertitle_spread" + spreadCount + "_step" + step, "string", BaseLayout.packageName)));
        }
        // Titles are passed as a list because their resource names depend on the size of the
        // spread.
        slidingTabLayout.setViewPagerWithTitles(this.pager, getActivity().getApplicationContext(), tabTitles);
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getDividerColor(int i) {
                // A transparent indicator hides it.
                return Color.WHITE;
            }

            @Override
            public int getIndicatorColor(int i) {
                return Color.TRANSPARENT;
            }
        });
        // The order matters, because setupShareButtons looks its buttons up inside the layout that
        // setupButtonsLayout finds.
        setupButtonsLayout(view);
        setupShareButtons();
    }
}
