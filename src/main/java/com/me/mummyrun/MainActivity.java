/*
 * Builds the main menu screen. initUI sizes each view through Utils.getXPixel and getYPixel and
 * attaches click handlers that start the game, challenge selection and contest activities or show
 * a dialog. Dialogs are built on first request by onCreateDialog, keyed by the two private ids.
 * The contest button shows the locked dialog unless Settings reports stage index 1 unlocked.
 * btnSoundControl is captured in initUI and refreshed whenever the window regains focus, which
 * only happens after onCreate has run.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MainActivity extends BaseActivity
{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they must differ from each other,
	 * and any other id falls through to the superclass.
	 */
	private static final int DIALOG_CONTEST_LOCKED = 100;
	private static final int DIALOG_RATE = 101;

	@Override
	protected int getLayoutId()
	{
		return R.layout.main_activity;
	}

	/**
	 * Set in initUI during onCreate; onWindowFocusChanged dereferences it, relying on that order.
	 */
	private ToggleSoundButton btnSoundControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initUI();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Refreshing only on gaining focus means the button is redrawn from whatever state
		// updateButton reads after another activity or a dialog held focus.
		if (hasFocus)
		{
			btnSoundControl.updateButton();
		}
	}

	private void initUI()
	{
		// ad view
		View view = findViewById(R.id.adView);
		// The cast assumes the ad view's parent is a LinearLayout, or a ClassCastException is
		// thrown. Editing the returned params in place takes effect because no layout pass has run
		// yet in onCreate.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(0, Utils.getYPixel(5), 0, 0);

		// sound control button
		view = findViewById(R.id.buttonSoundControl);
		// This button sits in a RelativeLayout, so it needs that params type. Both width and
		// height use getYPixel, so it stays square at 60 scaled units.
		RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		rparams.topMargin = Utils.getYPixel(9);
		rparams.height = Utils.getYPixel(60);
		rparams.width = Utils.getYPixel(60);
		rparams.leftMargin = Utils.getXPixel(5);
		// The cast requires the layout to declare this view as a ToggleSoundButton.
		btnSoundControl = (ToggleSoundButton) view;

		// title
		view = findViewById(R.id.mummy_title);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = Utils.getYPixel(10);
		params.bottomMargin = Utils.getYPixel(3);
		params.height = Utils.getYPixel(300);
		params.width = Utils.getXPixel(390);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// showDialog builds the rating dialog once through onCreateDialog and reuses that
				// instance on later taps.
				MainActivity.this.showDialog(DIALOG_RATE);
			}
		});

		// button play
		view = findViewById(R.id.buttonPlay);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = Utils.getYPixel(30);
		params.height = Utils.getYPixel(60);
		// The menu buttons share one size, 316 by 60 scaled units. Width is scaled on X and height
		// on Y, so each follows its own screen axis.
		params.width = Utils.getXPixel(316);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getApplicationContext(), StageActivity.class));
			}
		});

		// button online
		view = findViewById(R.id.buttonOnline);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = Utils.getYPixel(10);
		params.height = Utils.getYPixel(60);
		params.width = Utils.getXPixel(316);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Contest mode is gated on stage index 1 being unlocked; otherwise the locked
				// dialog states the requirement.
				if (Settings.isStageUnlocked(1))
				{
					startActivity(new Intent(
							MainActivity.this,
							ContestActivity.class
					));
				}
				else
				{
					showDialog(DIALOG_CONTEST_LOCKED);
				}
			}
		});

		// button more games
		view = findViewById(R.id.buttonMoreGames);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = Utils.getYPixel(10);
		params.height = Utils.getYPixel(60);
		params.width = Utils.getXPixel(316);
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The generic VIEW action with a market: URI lets whichever installed app handles
				// that scheme open the search.
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q="
						+ "pub:\"Example Games Publisher\"")));
			}
		});
		
		//button challenge mode
		view = findViewById(R.id.buttonChallengeMode);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = Utils.getYPixel(10);
		params.height = Utils.getYPixel(60);
		params.width = Utils.getXPixel(316);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(
						getApplicationContext(),
						SelectChallengeActivity.class
				));
			}
		});

		// button high scores
		view = findViewById(R.id.buttonHighScores);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = Utils.getYPixel(10);
		params.height = Utils.getYPixel(60);
		params.width = Utils.getXPixel(316);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	@Override
	protected Drawable getBackgroundDrawable()
	{
		// Returns the drawable already held in Utils rather than loading a new one.
		return Utils.MAIN_BKG;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == DIALOG_CONTEST_LOCKED)
		{
			// The lock icon is rescaled with filtering to 100 by 100 scaled units, so it keeps the
			// same proportion to the dialog on every screen. The cast requires the resource to
			// decode to a BitmapDrawable.
			BitmapDrawable dr = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_locked);
			BitmapDrawable resizedDr = new BitmapDrawable(
					Bitmap.createScaledBitmap(dr.getBitmap(), Utils.getXPixel(100), Utils.getYPixel(100), true)
			);
			return new MessageDialog(
					"You need to unlock stage 2",
					this,
					R.drawable.fault_dialog_bkg,
					resizedDr
			);
		}
		else if (id == DIALOG_RATE)
		{
			return new DialogRate(this);
		}

		// Ids other than the two above are left to the superclass.
		return super.onCreateDialog(id);
	}

	@Override
	protected int getBackgroundDrawableId()
	{
		super.getBackgroundDrawableId();
		return R.drawable.main_screen_bg;
	}
}
