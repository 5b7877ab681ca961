/*
 * Reads the spread size and deck theme from the launching intent and the stored picks lc1 to lcN
 * from preferences. It adds the stored card style and language, and hands all of them to a
 * CardReadingFragment in the content area. The action bar title is the string card_title plus the
 * spread id.
 */
package com.welnonex;

import android.os.Bundle;

import java.util.ArrayList;

import app.fragments.CardReadingFragment;
import app.prompts.LocaleUtil;

import cards.PickIndexer;
import data.CardData;

/**
 * Shows the reading of the spread just dealt. The picks are stored newest first (lc1..), so the
 * fragment's last id is the first card dealt.
 */
public class TarotReadCard extends BaseLayout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The spread id is also the number of cards: spread 3 reads lc1, lc2 and lc3 into the list
        // in that order.
        int spreadId = extras.getInt("spreadid");
        ArrayList<Integer> cardIds = new ArrayList<>();
        for (int i = 1; i <= spreadId; i++) {
            // A slot never written gives EMPTY (-1), which the fragment receives as a card id.
            cardIds.add(preferences.getInt("lc" + i, PickIndexer.EMPTY));
        }
        Bundle arguments = new Bundle();
        arguments.putInt("themeid", extras.getInt("themeid"));
        arguments.putInt("spreadid", spreadId);
        arguments.putIntegerArrayList("cardsids", cardIds);
        arguments.putString("currentcardstyle", preferences.getString("currentcardstyle", CardData.defaultStyle()));
        arguments.putString("languagelocale", preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage()));
        getSupportActionBar().setTitle(getResources().getIdentifier("card_title" + spreadId, "string", packageName));
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a first creation.
        if (savedInstanceState == null) showFragment(new CardReadingFragment(), arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume because the drawer is rebuilt with each activity and returning
        // from another screen can leave a different item checked.
        navigationView.getMenu().findItem(R.id.nav_cardholder).setChecked(true);
    }
}
