/*
 * Shows the level-selection screen for the stage passed as the STAGE extra. A LevelGalleryAdapter
 * over that stage's levels feeds a gallery, and a page indicator follows the selected gallery
 * item. Tapping a level launches Main with request code 222. onActivityResult either opens the
 * challenge screen or forwards the result code to this screen's caller, then finishes. Bar, button
 * and ad heights are derived from display width and ad size, and a refresh flag in Settings makes
 * the adapter redraw when the window regains focus.
 */
package com.me.mummyrun;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

public class LevelActivity extends BaseActivity {

	LevelGalleryAdapter adapter;
	private GalleryPageIndicator pageIndicator;
	Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.level_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI only sizes views from the layout, so it does not depend on the adapter built
		// below.
		initUI();
		// A missing extra falls back to stage 0.
		int stage = getIntent().getIntExtra("STAGE", 0);
		Stage stageObj = DataModel.INSTANCE.getStages().get(stage);

		adapter = new LevelGalleryAdapter(getApplicationContext(), stageObj.getLevels().size(), 4, stage);
		Gallery gallery = (Gallery) findViewById(R.id.galleryLevelItems);
		gallery.setAdapter(adapter);
		gallery.setSpacing(Utils.getXPixel(1));

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions are pages, since the indicator is sized from getCount, so the
				// chosen level comes from the adapter's last touched item. A null value means no
				// level was hit and nothing starts.
				LevelGalleryAdapter.LevelItemInfo itemInfo = adapter.getLastTouchedLevelInfo();
				if (itemInfo != null) {
					Intent i = new Intent(getApplicationContext(), Main.class);
					i.putExtra("STAGE", itemInfo.stageId);
					i.putExtra("Level", itemInfo.itemId);
					startActivityForResult(i, 222);
				}
			}

		});

		pageIndicator = (GalleryPageIndicator) findViewById(R.id.pageIndicator);
		// Creates one dot per gallery item before the selection listener can call setPage.
		pageIndicator.initUI(adapter.getCount());

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pageIndicator.setPage(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void initUI() {
		Resources r = getResources();
		// Converts the preferred ad height plus 1.5 from dp to pixels.
		float adHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utils.getPrefferedAdSize(this).getHeight() + 1.5f, r.getDisplayMetrics());
		Display display = getWindowManager().getDefaultDisplay();

		// For a 480-pixel-wide display the bar is 110 pixels, so pd is 110 / 9 = 12, bh is
		// (int)(104.5 - 24) = 80 and w is 80 * 60 / 70 = 68.
		int barHeight = (int) (display.getWidth() * 0.22916667f);
		findViewById(R.id.titleBar).getLayoutParams().height = barHeight;

		// The pager area is 0.1328125 of the width plus the ad height, which is 63 pixels plus the
		// ad on a 480-wide display.
		findViewById(R.id.layoutForpager).getLayoutParams().height = (int) (display.getWidth() * 0.1328125f + adHeight);

		int pd = barHeight / 9;
		int bh = (int) (barHeight * 0.95f - pd * 2);
		int w = bh * 60 / 70;
		View view = findViewById(R.id.buttonBack);
		ViewGroup.MarginLayoutParams rlParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// These are the same params object as rlParams, so size and margins land together.
		view.getLayoutParams().height = bh;
		view.getLayoutParams().width = w;
		rlParams.setMargins(pd / 2, pd, pd, pd);
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		LevelIDView titleView = (LevelIDView) findViewById(R.id.textViewSelect);
		// Text is 0.6 of the button height, and the title is 4.5 button widths wide.
		titleView.setTextSize(bh * 0.6f);
		titleView.setTypeface(Utils.getWTFont(this));
		titleView.setText("Select Level");
		titleView.getLayoutParams().height = bh;
		titleView.getLayoutParams().width = (int) (w * 4.5f);
		rlParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
		rlParams.setMargins(0, 0, pd / 2, 0);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.galleryLevelItems).getLayoutParams();
		params.setMargins(0, Utils.getYPixel(20), 0, 0);

		params = (ViewGroup.MarginLayoutParams) findViewById(R.id.pageIndicator).getLayoutParams();
		params.setMargins(Utils.getXPixel(0), Utils.getYPixel(0), Utils.getXPixel(0), 0);
		params.height = Utils.getYPixel(40);
		params = (ViewGroup.MarginLayoutParams) findViewById(R.id.pageIndicator).getLayoutParams();
		params.setMargins(0, pd / 2, 0, 0);

		// The ad view uses the same pixel height that was added to the pager area.
		findViewById(R.id.adView).getLayoutParams().height = (int) adHeight;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The flag is cleared before posting, so one request triggers one refresh, and the
			// post runs notifyDataSetChanged after the focus callback returns.
			if (Settings.isRefreshLevelActivity()) {
				Settings.setRefreshLevelActivity(false);
				handler.post(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The adapter releases its resources before the activity is torn down.
		adapter.freeMemory();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) and RESULT_CANCELED (0) are ignored, so only positive codes from Main are
		// handled here.
		if (requestCode == 222 && resultCode > 0) {
			// A challenge result opens SelectChallengeActivity, while any other code passes up to
			// this screen's caller; either way this screen closes.
			if (resultCode == Main.CHALLENGE_MODE) {
				startActivity(new Intent(getApplicationContext(), SelectChallengeActivity.class));
			} else {
				setResult(resultCode);
			}
			finish();
		}
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return Utils.BKG;
	}

}
