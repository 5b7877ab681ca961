/*
 * Shows the five spreads for the deck chosen on the previous screen and opens the card-selection
 * screen for the one tapped. onCreate reads the theme id, titles the action bar with the deck
 * name, and then builds the list. addSpreadOptions inflates one row per spread and fills its icon,
 * title and body from resources named by the spread number. Each row passes the theme id and its
 * own spread id on.
 */
package com.welnonex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prompts.FontHolder;

public class TarotSelectSpread extends BaseLayout {
	LinearLayout spreadList;
	LayoutInflater inflater;
	/**
	 * This field is static, so the theme id persists across instances; an intent without extras
	 * keeps the last value.
	 */
	private static int themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) themeId = extras.getInt("themeid");
		getLayoutInflater().inflate(R.layout.select_spread, contentLayout);
		spreadList = (LinearLayout) findViewById(R.id.select_spreadlist);
		inflater = LayoutInflater.from(TarotSelectSpread.this);
		String deckName = "";
		// A theme id other than 1 to 3 leaves the title empty.
		switch (themeId) {
			case 1: deckName = getString(R.string.deckthedrablabel); break;
			case 2: deckName = getString(R.string.deckthegoldenlabel); break;
			case 3: deckName = getString(R.string.deckthesharplabel); break;
		}
		getSupportActionBar().setTitle(deckName);
		addSpreadOptions();
	}

	@Override
	public void onResume() {
		super.onResume();
		navigationView.getMenu().findItem(R.id.nav_cardholder).setChecked(true);
	}

	private void addSpreadOptions() {
		for (int i = 1; i < 6; i++) {
			// Copying the index into a final local lets each row's listener keep its own spread
			// number, from 1 to 5.
			final int SPREAD_ID = i;
			View view = inflater.inflate(R.layout.view_spread_list, spreadList, false);
			ImageView spreadImage;
			final float IMAGE_HEIGHT = 0.12f;
			// Square icon, e.g. screenHeight = 1920 gives 230 px.
			int imageDimension = (int) (screenHeight * IMAGE_HEIGHT);
			spreadImage = view.findViewById(R.id.view_spread_list_image);
			// Resource names are built from the loop index, e.g. icon_spread2, spread2title and
			// spread2body.
			spreadImage.setBackgroundResource(getResources().getIdentifier("icon_spread"
					+ i, "drawable", packageName));
			spreadImage.getLayoutParams().width = imageDimension;
			spreadImage.getLayoutParams().height = imageDimension;
			TextView spreadText;
			spreadText = view.findViewById(R.id.view_spread_list_title);
			String spreadTitle = "spread" + i + "title";
			spreadText.setText(getResources().getIdentifier(spreadTitle, "string", packageName));
			spreadText = view.findViewById(R.id.view_spread_list_body);
			String spreadBody = "spread" + i + "body";
			spreadText.setText(getResources().getIdentifier(spreadBody, "string", packageName));
			spreadText.setTypeface(FontHolder.typeface);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent tarotIntent = new Intent(TarotSelectSpread.this, TarotSelectCards.class);
				   tarotIntent.putExtra("themeid", themeId);
					tarotIntent.putExtra("spreadid", SPREAD_ID);
					startActivity(tarotIntent);
				}
			});
			spreadList.addView(view);
		}
	}
}
