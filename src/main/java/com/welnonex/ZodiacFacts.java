/*
 * Draws twelve sets of random values, one per sign page, and passes them to a ZodiacFragment with
 * the language and last chosen sign from preferences. The values are a fact id from 0 to 999, a
 * colour index from 0 to 5 and an angle index from 0 to 3. The fragment is created only on a first
 * creation, so a rotation keeps the restored fragment and its earlier draw.
 */
package com.welnonex;

import android.os.Bundle;

import java.util.Random;

import app.fragments.ZodiacFragment;
import app.prompts.LocaleUtil;

/**
 * Hosts the zodiac facts pager, opened on the last chosen sign. Each opening draws new facts,
 * colours and corners for the twelve pages.
 */
public class ZodiacFacts extends BaseLayout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.zodiac_title);
        Random random = new Random();
        int[] ids = new int[12];
        int[] colors = new int[12];
        int[] angles = new int[12];
        for (int i = 0; i < 12; i++) {
            // Bounds: nextInt(1000) gives 0 to 999, nextInt(6) gives 0 to 5 (as many values as
            // SymbolUtils has colour pairs), and nextInt(4) gives 0 to 3.
            ids[i] = random.nextInt(1000);
            colors[i] = random.nextInt(6);
            angles[i] = random.nextInt(4);
        }
        Bundle arguments = new Bundle();
        arguments.putString("languagelocale", preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage()));
        // With no stored choice the pager opens on sign 0.
        arguments.putInt("lastsignchosen", preferences.getInt("lastsignchosen", 0));
        arguments.putIntArray("ids", ids);
        arguments.putIntArray("colors", colors);
        arguments.putIntArray("angles", angles);
        if (savedInstanceState == null) showFragment(new ZodiacFragment(), arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationView.getMenu().findItem(R.id.nav_zodiac).setChecked(true);
    }
}
