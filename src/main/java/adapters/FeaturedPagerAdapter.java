/*
 * Builds one ViewPager page for each of three decks by inflating featured_page and filling its
 * name and card-back image from two parallel arrays at the page's position. Each page is added to
 * the container and also returned as its own key, which is why isViewFromObject compares by
 * identity and destroyItem removes the object it is given. A tap starts TarotSelectSpread with a
 * one-based "themeid".
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.R;
import com.welnonex.TarotSelectSpread;

/**
 * One page per tarot deck, its name over its card back; a tap chooses the deck for a reading.
 */
public class FeaturedPagerAdapter extends PagerAdapter {

    /**
     * NAMES and BACKS are read at the same index, so an entry added to one needs its partner at
     * the same place in the other.
     */
    private static final int[] NAMES = {R.string.deckthedrablabel, R.string.deckthegoldenlabel, R.string.deckthesharplabel};
    private static final int[] BACKS = {R.drawable.deck_back1, R.drawable.deck_back2, R.drawable.deck_back3};

    private final Activity activity;

    public FeaturedPagerAdapter(Activity activity, Bundle arguments) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.featured_page, container, false);
        ((TextView) page.findViewById(R.id.featured_name)).setText(NAMES[position]);
        ((ImageView) page.findViewById(R.id.featured_image)).setImageResource(BACKS[position]);
        // Theme ids are one-based: page 0 sends themeid 1 and page 2 sends themeid 3.
        final int themeId = position + 1;
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TarotSelectSpread.class);
                intent.putExtra("themeid", themeId);
                activity.startActivity(intent);
            }
        });
        // The pager does not attach the page itself, so it must be added here before being
        // returned as its key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // The page count comes from NAMES only, so BACKS must be at least this long or
        // instantiateItem throws ArrayIndexOutOfBoundsException.
        return NAMES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }
}
