/*
 * Shows featured content in a tabbed pager with no share actions. onCreateView only inflates the
 * pager layout, and onViewCreated attaches a FeaturedPagerAdapter built from the fragment
 * arguments, opens on page 0 and links the sliding tabs using the "featuredtabtitle" key.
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

import com.welnonex.R;
import com.views.slidingTab.SlidingTabLayout;

import adapters.FeaturedPagerAdapter;

public class FeaturedFragment extends Fragment {
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_pager, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        this.pager.setAdapter(new FeaturedPagerAdapter(getActivity(), getArguments()));
        this.pager.setCurrentItem(0);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        // Tab titles come from a key handed to the tab layout rather than from a list built here.
        slidingTabLayout.setViewPager(this.pager, getActivity().getApplicationContext(), "featuredtabtitle");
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
