package app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.views.slidingTab.SlidingTabLayout;

import adapters.FeaturedPagerAdapter;

/**
 * Inflates the same layout and view ids as the other pager fragments, with a fixed adapter and tab
 * titles keyed by featuredtabtitle.
 */
public class FeaturedFragment extends Fragment {
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131427400, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ViewPager viewPager = (ViewPager) view.findViewById(2131231432);
        this.pager = viewPager;
        viewPager.setAdapter(new FeaturedPagerAdapter(getActivity(), getArguments()));
        this.pager.setCurrentItem(0);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(2131231249);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        slidingTabLayout.setViewPager(this.pager, getActivity().getApplicationContext(), "featuredtabtitle");
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getDividerColor(int i) {
                // -1 is opaque white for dividers; indicator color 0 is fully transparent, so no
                // indicator shows.
                return -1;
            }

            @Override
            public int getIndicatorColor(int i) {
                return 0;
            }
        });
        ((LinearLayout) view.findViewById(2131231063)).setVisibility(8);
    }
}
