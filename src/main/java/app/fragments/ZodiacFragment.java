/*
 * Shows the twelve zodiac signs in a tabbed pager, opening on the sign given by the
 * "lastsignchosen" argument. onViewCreated builds the tab titles from string resources and removes
 * the share holder, because this view has no share actions.
 */
package app.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.views.slidingTab.SlidingTabLayout;

import app.horoscope.ZodiacPagerAdapter;

import java.util.ArrayList;

public class ZodiacFragment extends Fragment {
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_pager, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        this.pager.setAdapter(new ZodiacPagerAdapter(getActivity(), getArguments()));
        // The argument is used directly as a page index, so page i must be sign i; a missing key
        // opens page 0.
        this.pager.setCurrentItem(getArguments().getInt("lastsignchosen", 0));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        ArrayList<String> tabTitles = new ArrayList<>();
        // Loads zodiacsign0 through zodiacsign11 in order, so tab i names sign i, matching the
        // page index used above. A missing resource makes getString throw.
        for (int i = 0; i < 12; i++) {
            tabTitles.add(i, getString(getResources().getIdentifier("zodiacsign" + i, "string", BaseLayout.packageName)));
        }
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
        ((LinearLayout) view.findViewById(R.id.share_holder)).setVisibility(View.GONE);
    }
}
