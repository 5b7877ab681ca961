/*
 * Lets the user deal one card into each slot of the chosen spread and then opens the reading.
 * onCreate reads the theme and spread ids and picks a card-size divisor. It then computes sizes
 * and lays out the slots, labels, deck and button, in that order, because each step uses sizes or
 * views from the one before. A tap on the deck makes a card, derives its pick from the last five
 * stored picks, saves it, then slides and flips it into the next slot. The button plays a 22-card
 * shuffle animation that blocks dealing while it runs. Once every slot is filled and revealed, the
 * instruction text, the last card and the deck all open the reading.
 */
package com.welnonex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import data.CardData;
import cards.PickIndexer;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import display.Dimens;
import app.prompts.FontHolder;

public class TarotSelectCards extends BaseLayout {
	Button actionButton;
	View buttonContainer, deckView;
	/**
	 * One face drawable per slot, filled in dealing order by animateCardFlip and read back in
	 * reveal order.
	 */
	Drawable[] cardDrawables;
	/**
	 * cardScale sizes the deck image relative to a card, and columnDivisor sets how many card
	 * widths fit across the screen.
	 */
	float cardScale, columnDivisor, zoomFactor;
	/**
	 * currentCardIndex is the 1-based slot the next dealt card goes to, and it passes spreadId
	 * once all are dealt. revealedCount is the 1-based position in cardDrawables of the next face
	 * to show. themeId and spreadId keep 1 when the intent has no extras.
	 */
	int cardWidth, cardHeight, themeId = 1, spreadId = 1,
			currentCardIndex = 1, revealedCount = 1;
	/**
	 * isAnimating spans the slide and flip of every card dealt so far, until the last dealt card is
	 * revealed; isDealing spans the 22-card deal started by the button.
	 */
	Boolean isAnimating = Boolean.FALSE, isDealing = Boolean.FALSE;
	ImageView deckImage;
	LayoutInflater inflater; 
	RelativeLayout container;
	ShimmerTextView shimmerText; 
	/**
	 * Slot images and their labels are indexed by slot, which is also dealing order; animations
	 * read each slot's position and rotation from slotImages.
	 */
	ImageView[] slotImages;
	View[] slotLabels;
	TextView instructionText;
	/**
	 * statusBarHeight and rowSpacing are taken off screenHeight to give the height that vertical
	 * layout fractions are measured against.
	 */
	int statusBarHeight, rowSpacing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.select_cards, contentLayout);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			themeId = extras.getInt("themeid");
			spreadId = extras.getInt("spreadid");
		}
		// A FontHolder is created only while FontHolder.typeface is still null; the slot labels
		// built later read that field.
		if (FontHolder.typeface == null)
			new FontHolder(this);

		// Arrays are sized by spreadId, so every slot index used in layoutSpread must stay below
		// it.
		cardDrawables = new Drawable[spreadId];
		slotImages = new ImageView[spreadId];
		slotLabels = new View[spreadId];

		String titleText = "";
		switch (spreadId) {
		case 1:
			titleText = getString(R.string.card_title1);
			// cardWidth is screenWidth divided by this, so larger spreads get narrower cards, e.g. screenWidth = 1080
			// gives 270 here and 180 for spread 5.
			columnDivisor = 4;
			break;
		case 2:
			titleText = getString(R.string.card_title2);
			columnDivisor = 4;
			break;
		case 3:
			titleText = getString(R.string.card_title3);
			columnDivisor = 5;
			break;
		case 4:
			titleText = getString(R.string.card_title4);
			columnDivisor = 5;
			break;
		case 5:
			titleText = getString(R.string.card_title5);
			columnDivisor = 6;
			break;
		}
		getSupportActionBar().setTitle(titleText);

		inflater = LayoutInflater.from(this);
		container = (RelativeLayout) findViewById(R.id.slot_container);
		// findTextViews must run before updateInstruction, and computeDimensions before
		// resizeContainer, which lays out views using the computed sizes.
		findTextViews();
		computeDimensions();
		resizeContainer(); 
		updateInstruction();

	}

	@Override
	public void onResume() {
		super.onResume();
		navigationView.getMenu().findItem(R.id.nav_cardholder).setChecked(true);
	}

	private void resizeContainer() {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.slotroot);
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		// The root height becomes rowSpacing, the same amount that is taken off the height used
		// for placing cards.
		lp.height = rowSpacing;
		layoutSpread();
	}

	/**
	 * xFactor is a fraction of screenWidth. yFactor is a fraction of the height left after the status bar
	 * and rowSpacing. Slot index is the order cards are dealt in.
	 */
	private void layoutSpread() {
		// Each case places its slots, tilts the side slots and their labels by 10 degrees, then
		// adds the deck and only then the button, which reads deckView for its own position.
		switch (spreadId) {
		case 1:
			addSpreadCard(0, 0.5f, 0.3f);
			addDeckView(0.5f, 0.7f);
			addActionButton(0.25f, 0.7f);
			break;
		case 2:
			addSpreadCard(0, 0.2875f, 0.3f);
			addSpreadCard(1, 0.7125f, 0.3f);
			rotateView(slotImages[0], -10);
			tiltView(slotLabels[0], -10);
			rotateView(slotImages[1], 10);
			tiltView(slotLabels[1], 10);
			addDeckView(0.5f, 0.7f);
			addActionButton(0.25f, 0.7f);
			break;
		case 3:
			addSpreadCard(0, 0.16f, 1f/3f);
			// The middle card sits slightly lower than the two outer ones, which sit at one third.
			addSpreadCard(1, 0.5f, 0.35333332f);
			addSpreadCard(2, 0.82f, 1f/3f);
			rotateView(slotImages[0], 10);
			tiltView(slotLabels[0], 10);
			rotateView(slotImages[2], -10);
			tiltView(slotLabels[2], -10);
			addDeckView(0.5f, 0.7f);
			addActionButton(0.25f, 0.7f);
			break;
		case 4:
			addSpreadCard(0, 0.25f, 0.25f);
			// Slots are dealt top-left, bottom-right, top-right, then bottom-left, around the deck
			// in the centre.
			addSpreadCard(1, 0.75f, 0.75f);
			addSpreadCard(2, 0.75f, 0.25f);
			addSpreadCard(3, 0.25f, 0.75f);
			rotateView(slotImages[0], 10);
			tiltView(slotLabels[0], 10);
			rotateView(slotImages[1], 10);
			tiltView(slotLabels[1], 10);
			rotateView(slotImages[2], -10);
			tiltView(slotLabels[2], -10);
			rotateView(slotImages[3], -10);
			tiltView(slotLabels[3], -10);
			addDeckView(0.5f, 0.5f);
			addActionButton(0.25f, 0.5f);
			break;
		case 5:
			// A cross dealt as centre, left, right, bottom, then top; the deck sits to the right
			// at the height of the bottom card.
			addSpreadCard(0, 0.5f, 0.5f);
			addSpreadCard(1, 0.2f, 0.5f);
			addSpreadCard(2, 0.8f, 0.5f);
			addSpreadCard(3, 0.5f, 0.7833333f);
			addSpreadCard(4, 0.5f, 0.21666665f);
			addDeckView(0.8f, 0.7833333f);
			addActionButton(0.25f, 0.7833333f);
			break;
		}
	}

	private void computeDimensions() {
		cardWidth = (int) (screenWidth / columnDivisor);
		// Card height keeps a width-to-height ratio of 55.76 to 100, e.g. cardWidth 270 gives 484.
		cardHeight = (int) (cardWidth * 100 / 55.76);
		statusBarHeight = Dimens.statusBarHeight(this);
		// e.g. screenHeight = 1920 gives 160.
		rowSpacing = (int) (screenHeight / 12);
		cardScale = 1.18f;
		zoomFactor = 2f;
	}   
	
	private void rotateView(View view, int degrees) {
		view.setRotation(degrees);
	}

	// Rotates the view and shifts it sideways to make up for the tilt.
	private void tiltView(View view, int degrees) {
		view.setRotation(degrees);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		// cos(90 - |degrees|) equals sin(|degrees|), so a 10 degree tilt with cardHeight 484 gives
		// about 84 px; a negative angle moves the view right by that much and a positive one moves
		// it left.
		int hOffset = (int) (cardHeight * Math.cos(Math.toRadians(90 - Math.abs(degrees))));
		int leftMargin = 0;
			if (degrees < 0)
				leftMargin = lp.leftMargin + hOffset;
			else
				leftMargin = lp.leftMargin - hOffset;
		lp.leftMargin = leftMargin;
	}
	private void addSpreadCard(final int index, final float xFactor, final float yFactor) {
		View view = inflater.inflate(R.layout.main_cards_slot, null);
		container.addView(view);
		ImageView slotImage = view.findViewById(R.id.main_cards_cardimage);
		float scaleFactor = 1.2f;
		// The slot is 1.2 times a card, so a dealt card centred in it leaves a margin all round.
		slotImage.getLayoutParams().width = (int) (cardWidth * scaleFactor);
		slotImage.getLayoutParams().height = (int) (cardHeight * scaleFactor);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) slotImage
				.getLayoutParams();
		// e.g. screenWidth = 1080, cardWidth 270: slot width 324, so xFactor 0.5 gives 540 - 162 = 378.
		lp.leftMargin = (int) (screenWidth * xFactor - (cardWidth * scaleFactor / 2));
		// Centres the slot vertically at yFactor of the usable height, which is screenHeight less
		// the status bar and rowSpacing.
		lp.topMargin = (int) ((screenHeight - statusBarHeight - rowSpacing) * yFactor - (cardHeight * scaleFactor / 2));
		slotImages[index] = slotImage;

		View labelHolder = inflater.inflate(R.layout.main_cards_label, null);
		container.addView(labelHolder);
		final TextView label = labelHolder.findViewById(R.id.main_cards_label);
		label.getLayoutParams().width = (int) (cardWidth * 1.8f);
		label.setText(getCardTitle(index + 1));
		label.setTypeface(FontHolder.typeface);
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) label
				.getLayoutParams();
		// Centres the wider label over the slot: with cardWidth 270 the label is 486 wide and the
		// slot 324, so the label starts 81 px left of the slot.
		params.leftMargin = (int) (lp.leftMargin - ((label.getLayoutParams().width - (cardWidth * scaleFactor)) / 2));
		// The gap above the slot is screenHeight / AR: screenHeight = 1000 gives 20 px, and screenHeight = 1920 gives 19 px.
		int AR = 100;
		if (screenHeight < 1100)
			AR = 50;
		else if (screenHeight < 1800)
			AR = 80;
		params.topMargin = (int) ((lp.topMargin - (screenHeight / AR)));
		// Moves a wrapped label up by one line once its layout is known
		label.post(new Runnable() {
			@Override
			public void run() {
				int lineCount = label.getLineCount();
				if (lineCount > 1) {
					params.topMargin -= label.getLineHeight();
				}
			}
		});
		slotLabels[index] = label;
	}

    private void addDeckView(final float xFactor, final float yFactor) {
		deckView = inflater.inflate(R.layout.main_cards_dealing_deck, null);
		container.addView(deckView);
		deckImage = container.findViewById(R.id.main_cards_dealing_deck_image);
		deckImage.setBackgroundResource(R.drawable.card_back_deck);
      // The deck is 1.18 times a card, e.g. 270 by 484 gives 318 by 571.
      final int deckWidth = (int) (cardWidth * cardScale);
      final int deckHeight = (int) (cardHeight * cardScale);
      deckView.getLayoutParams().width = deckWidth;
      deckView.getLayoutParams().height = deckHeight;
      final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) deckView.getLayoutParams();
      lp.leftMargin = (int) (screenWidth * xFactor - deckWidth / 2);
      lp.topMargin = (int) ((screenHeight - statusBarHeight - rowSpacing) * yFactor - deckHeight / 2);
      deckView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Taps do nothing during the shuffle. Otherwise a card is dealt while slots remain,
            // even if earlier cards are still animating; once all cards are dealt and revealed,
            // the tap opens the reading.
            if (!isDealing) {
               if (currentCardIndex <= spreadId) {
                  final ImageView card = new ImageView(TarotSelectCards.this);
				  card.setBackgroundResource(R.drawable.card_back);
                  container.addView(card);
                  card.getLayoutParams().width = cardWidth;
                  card.getLayoutParams().height = cardHeight;
                  ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                  // The new card starts at the deck's top-left corner, the same point that
                  // animateCardFlip measures its translation from through deckView.getX() and
                  // getY().
                  lp1.leftMargin = (int) (screenWidth * xFactor - deckWidth / 2);
                  lp1.topMargin = (int) ((screenHeight - statusBarHeight - rowSpacing) * yFactor - deckHeight / 2);
                  card.setLayoutParams(lp1);
                  // The pick is derived from the stored history before the new pick is saved, so
                  // it never feeds into its own computation.
                  int pick = combinedPickIndex();
                  saveRecentPick(pick);
                  animateCardFlip(card, new CardData(pick));
               } else {
                  if (currentCardIndex > spreadId && !isAnimating && !isDealing) {
                     openReading();
                  }
               }
            }
         }
      });
   }
	
	private void addActionButton(float xFactor, float yFactor) {
		buttonContainer = inflater.inflate(R.layout.main_cards_button, null);		
		container.addView(buttonContainer);
		actionButton = container.findViewById(R.id.main_cards_button);
		actionButton.setTextColor(Color.DKGRAY);
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) actionButton.getLayoutParams();
		// measure(0, 0) passes UNSPECIFIED for both sizes, so the button reports its natural size
		// before layout, which is used to centre it.
		actionButton.measure(0, 0);
		// The button is also shifted left by a quarter of the deck width: a deck width of 318
		// gives 318 / 2 / 2 = 79 in integer division.
		lp.leftMargin = (int) ((screenWidth * xFactor) - (actionButton.getMeasuredWidth() / 2) - (deckView.getLayoutParams().width / 2 / 2));
		lp.topMargin = (int) ((screenHeight - statusBarHeight - rowSpacing) * yFactor - (actionButton.getMeasuredHeight() / 2));
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shuffle starts only when nothing is moving and slots remain; isDealing then
				// blocks dealing and further shuffles until dealCard clears it at the last card.
				if (!isAnimating && !isDealing && currentCardIndex <= spreadId) {
					buildDeck();
					isDealing = Boolean.TRUE;
				}
			}
		});
	}
	
    private void animateCardFlip(final ImageView view, final CardData cardData) {
		// Slides the card from the deck to the centre of the next empty slot, takes on the slot's
		// rotation and tilts it back 10 degrees; (slot width - cardWidth) / 2 centres it, e.g.
		// (324 - 270) / 2 = 27.
		ObjectAnimator animCardSlot = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("translationX", (-deckView.getX() + slotImages[currentCardIndex - 1].getX() + (slotImages[currentCardIndex - 1].getWidth() - cardWidth) / 2)),
				PropertyValuesHolder.ofFloat("translationY", (-deckView.getY() + slotImages[currentCardIndex - 1].getY() + (slotImages[currentCardIndex - 1].getHeight() - cardHeight) / 2)),
				PropertyValuesHolder.ofFloat("Rotation", slotImages[currentCardIndex - 1].getRotation()),
				PropertyValuesHolder.ofFloat("RotationX", 10f));

		// The flip turns the card edge-on in 800 ms, swaps in the face, then turns it from -90
		// back to 0 so the face shows the right way round.
		final ObjectAnimator startFlip = ObjectAnimator.ofFloat(view, "rotationY", 90);
		startFlip.setInterpolator(new AccelerateInterpolator());
		final ObjectAnimator endFlip = ObjectAnimator.ofFloat(view, "rotationY", 0);
		endFlip.setInterpolator(new DecelerateInterpolator());

		// The face is fetched now from the card's index and the stored card style, and is stored
		// under this slot before currentCardIndex moves on.
		cardDrawables[currentCardIndex - 1] = getResources().getDrawable(
			CardData.getBackground(this, cardData.index, preferences.getString("currentcardstyle",
				CardData.defaultStyle())));

		animCardSlot.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationCancel(Animator animator) {}
			@Override public void onAnimationRepeat(Animator animator) {}

			@Override
			public void onAnimationStart(Animator animator) {
				// Advancing here, after slotImages was read above, points the instruction at the
				// next step and makes the next deck tap target the next slot.
				currentCardIndex++;
				isAnimating = Boolean.TRUE;
				updateInstruction();
			}

			@Override
			public void onAnimationEnd(Animator animator) { startFlip.setDuration(800).start(); }
		});
		animCardSlot.setInterpolator(new DecelerateInterpolator());
		startFlip.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationCancel(Animator animator) {}
			@Override public void onAnimationRepeat(Animator animator) {}
			@Override public void onAnimationStart(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				view.setBackground(null);
				// Faces are shown in revealedCount order, which matches dealing order because
				// every card runs the same 400, 800 and 800 ms sequence, started in the order
				// dealt.
				view.setImageDrawable(cardDrawables[revealedCount - 1]);
				revealedCount++;
				view.setRotationY(-90);
				endFlip.setDuration(800).start();
			}
		});
		endFlip.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animator) { }
			@Override public void onAnimationCancel(Animator animator) {}
			@Override public void onAnimationRepeat(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Stays true while any dealt card is unrevealed, e.g. spread 3 with all cards
				// dealt has currentCardIndex 4, so only the third reveal, which takes
				// revealedCount to 4, clears it.
				isAnimating = revealedCount < currentCardIndex;
				// Refreshes once currentCardIndex has reached spreadId; updateInstruction shows
				// the read-now text and attaches its tap handler only after all cards are dealt
				// and revealed.
				if (currentCardIndex >= spreadId) {
					updateInstruction();
				}
				// The final revealed card itself becomes a control that opens the reading.
				if (currentCardIndex > spreadId && !isAnimating && !isDealing) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openReading();
						}
					});
				}
			}
		});
		animCardSlot.setDuration(400).start();
    }
    
	    
    private void dealCard(final ImageView view, int delay, final int index) {
       // Each shuffled card jumps up one card height and 0.8 card widths sideways, even indexes to
       // the left and odd ones to the right, then springs back to the deck.
       final float dealX = cardWidth * 0.8f;
       final float dealY = cardHeight * 1f;
       int side = index % 2 == 0 ? -1 : 1;
       final ObjectAnimator moveCard = ObjectAnimator.ofPropertyValuesHolder(view,
               PropertyValuesHolder.ofFloat("translationX", side * dealX),
               PropertyValuesHolder.ofFloat("translationY", -dealY));
       final ObjectAnimator returnWithSlip = ObjectAnimator.ofPropertyValuesHolder(view,
               PropertyValuesHolder.ofFloat("translationX", 0f),
               PropertyValuesHolder.ofFloat("translationY", 0f));
       moveCard.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {
             // The button stays disabled and dimmed for the whole shuffle; every card's start
             // repeats this.
             actionButton.setClickable(false);
             actionButton.getBackground().setAlpha(50);
             actionButton.setTextColor(Color.LTGRAY);
             // bringToFront keeps the deck above the cards added for the shuffle; the start of the
             // last card hides the deck.
             if (index == 21)
                deckView.setVisibility(View.INVISIBLE);
             else
                deckView.bringToFront();
          }
          @Override public void onAnimationCancel(Animator animator) { }
          @Override public void onAnimationRepeat(Animator animator) { }
          @Override
          public void onAnimationEnd(Animator animator) {
             // Each card pauses 1000 ms at the top before its 1000 ms return, so card i lands 80 *
             // i + 3000 ms after the shuffle starts.
             returnWithSlip.setStartDelay(1000);
             returnWithSlip.setDuration(1000).start();
          }
       });
       moveCard.setInterpolator(new OvershootInterpolator(4f));
       returnWithSlip.addListener(new Animator.AnimatorListener() {
          @Override public void onAnimationStart(Animator animator) {}
          @Override public void onAnimationCancel(Animator animator) {}
          @Override public void onAnimationRepeat(Animator animator) {}
          @Override
          public void onAnimationEnd(Animator animator) {
             // With that timing the deck is hidden from 1680 ms, when card 21 starts, until card
             // 20 lands at 4600 ms.
             if (index == 20) {
                deckView.setVisibility(View.VISIBLE);
                deckView.bringToFront();
             }
             container.removeView(view);
             view.setImageBitmap(null);
             view.destroyDrawingCache();
             // Card 21 lands last, at 4680 ms, so only it ends the shuffle and restores the
             // button.
             if (index == 21) {
                isDealing = Boolean.FALSE;
                actionButton.setClickable(true);
                actionButton.getBackground().setAlpha(255);
                actionButton.setTextColor(Color.DKGRAY);
             }
          }
       });
       returnWithSlip.setInterpolator(new OvershootInterpolator(4f));
       moveCard.setStartDelay(delay);
       moveCard.setDuration(1000).start();
    }

	private void buildDeck() {
		final ViewGroup.MarginLayoutParams deckLayout = (ViewGroup.MarginLayoutParams) deckView.getLayoutParams();
		int startingXPos = deckLayout.leftMargin;
		int startingYPos = deckLayout.topMargin;
      int delay = 0;
		// The count of 22 must stay in step with the index 20 and 21 checks in dealCard.
		for(int i = 0; i < 22; i++) {
			ImageView card = new ImageView(TarotSelectCards.this);
			container.addView(card);
			placeCardAtDeck(card, startingXPos, startingYPos);
			dealCard(card, delay, i);
			// Starts are staggered by 80 ms, so card 21 starts at 1680 ms.
			delay += 80;
		}
	}

	private void placeCardAtDeck(ImageView view, int xPos, int yPos) {
		view.setBackgroundResource(R.drawable.card_back);
		view.getLayoutParams().width = cardWidth;
		view.getLayoutParams().height = cardHeight;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Centres the card within the larger deck image, e.g. (318.6 - 270) / 2 = 24.3, so the
		// card sits 24 px right of the deck's left edge.
		lp.leftMargin = (int) (xPos + ((cardWidth * cardScale) - cardWidth) / 2);
		lp.topMargin = (int) (yPos + ((cardHeight * cardScale) - cardHeight) / 2);
		view.setLayoutParams(lp);
	}

	// Shifts the history of the last five picks and stores the new one first.
	private void saveRecentPick(int pick) {
		// Reads come from preferences, which still hold the committed values, so the pending puts
		// in editor do not affect them; the oldest entry, lc5, is dropped.
		editor.putInt("lc5", preferences.getInt("lc4", PickIndexer.EMPTY));
		editor.putInt("lc4", preferences.getInt("lc3", PickIndexer.EMPTY));
		editor.putInt("lc3", preferences.getInt("lc2", PickIndexer.EMPTY));
		editor.putInt("lc2", preferences.getInt("lc1", PickIndexer.EMPTY));
		editor.putInt("lc1", pick);
		// commit writes synchronously, so the next deal's combinedPickIndex sees this pick.
		editor.commit();
	}

	private void findTextViews() {
      instructionText = (TextView) findViewById(R.id.instructiontext);
      shimmerText = (ShimmerTextView) findViewById(R.id.shimmertext);
	}

	private void updateInstruction() {
		instructionText.setText(getInstructionText());
		// The tap handler is attached only when every card is dealt and revealed, and it checks
		// the flags again at tap time.
		if  (currentCardIndex > spreadId && !isAnimating)
         instructionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAnimating && !isDealing)
					openReading();
			}
		});
		// The shimmer overlay mirrors the instruction text and restarts on every update.
		shimmerText.setText(instructionText.getText());
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(2000);
		shimmer.start(shimmerText);
	}

	private void openReading() {
		editor.putBoolean("cardstylehaschanged", false);
		editor.commit();
		// The reading screen receives only the theme and spread ids; the picks stay in preferences
		// under lc1 to lc5.
		Intent tarotIntent = new Intent(this, TarotReadCard.class);
		tarotIntent.putExtra("themeid", themeId);
		tarotIntent.putExtra("spreadid", spreadId);
		startActivity(tarotIntent);
	}

	private String getInstructionText() {
		if (currentCardIndex <= spreadId)
			return getString(getResources().getIdentifier("tvpickcardinstructionslabel" + String.valueOf(currentCardIndex), "string", getPackageName()));
		return getString(R.string.selectcardsreadnow);
	}

	private int combinedPickIndex() {
		// Passes the five stored picks oldest first, lc5 to lc1, with PickIndexer.EMPTY for any
		// not yet saved.
		return PickIndexer.combine(
			preferences.getInt("lc5", PickIndexer.EMPTY),
			preferences.getInt("lc4", PickIndexer.EMPTY),
			preferences.getInt("lc3", PickIndexer.EMPTY),
			preferences.getInt("lc2", PickIndexer.EMPTY),
			preferences.getInt("lc1", PickIndexer.EMPTY));
	}

	 private String getCardTitle(int step) {
		// Builds names such as cardholdertitle_spread3_step2; getIdentifier returns 0 for an
		// unknown name, and getString then throws Resources.NotFoundException.
		String spread = "spread" + spreadId;
		String holder = "cardholdertitle_" + spread + "_step" + step;
		return getString(getResources().getIdentifier(holder, "string", getPackageName()));
	 }
}
