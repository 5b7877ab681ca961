/*
 * A horizontally scrolling strip of TextView tabs tied to a ViewPager. setViewPager looks up one
 * title string per adapter page and passes them on to setViewPagerWithTitles. That method builds
 * the tabs and makes each click set the pager's current item. It also registers a page listener so
 * that, whenever a page is selected, markSelected dims the other tabs, colours the selected one
 * through the optional TabColorizer, and scrolls to center it. Tab child index equals page
 * position throughout, so titles must come in page order.
 */
package com.views.slidingTab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles over a ViewPager: a tap on a title shows its page, and the shown page's
 * title is marked.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Only getIndicatorColor is read here, as the background of the selected tab.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The strip's child at index i is the tab of page i; markSelected relies on this.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the strip span the whole width when the tabs are narrower than the
        // view, so the weights below can spread them out.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Titles from the strings titlePrefix0, titlePrefix1, ... one per page. */
    public void setViewPager(ViewPager pager, Context context, String titlePrefix) {
        List<String> titles = new ArrayList<>();
        // The pager must already have its adapter. Each string titlePrefix0, titlePrefix1 and so
        // on must exist, since getIdentifier gives 0 for a missing name and getString then throws
        // Resources.NotFoundException.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(context.getString(context.getResources().getIdentifier(titlePrefix + i, "string", context.getPackageName())));
        }
        setViewPagerWithTitles(pager, context, titles);
    }

    public void setViewPagerWithTitles(ViewPager pager, Context context, List<String> titles) {
        viewPager = pager;
        // Clearing the strip lets this method be called again without leaving tabs from an earlier
        // pager.
        tabStrip.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(titles.get(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            // 12 dp turned into pixels, so on a density of 2 the padding is 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Weight 1 on each tab shares any spare width equally among them.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // The listener fires only on later changes, so the page showing now is marked directly.
        markSelected(pager.getCurrentItem());
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabColorizer = colorizer;
        // setViewPager must have run first, since viewPager is read here.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setAlpha(i == position ? 1f : 0.6f);
            // With no colorizer the selected tab is shown only by full opacity against 0.6 for the
            // others.
            tab.setBackgroundColor(i == position && tabColorizer != null ? tabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
        }
        View selected = tabStrip.getChildAt(position);
        // Scrolls so the tab's center sits at the view's center: a tab at left 300 with width 100
        // in a 400-wide view scrolls to 300 - 200 + 50 = 150. A position with no tab gives null,
        // and no scroll happens.
        if (selected != null) smoothScrollTo(selected.getLeft() - getWidth() / 2 + selected.getWidth() / 2, 0);
    }
}
