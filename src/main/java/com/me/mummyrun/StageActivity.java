/*
 * Shows the stage picker, sizing its title bar, ad area, gallery and labels from the display size
 * and filling a MyGallery from StageGalleryAdapter. Tapping an unlocked stage starts LevelActivity
 * under request code 222, and a positive result code is read as a stage index to scroll back to.
 * Selecting a locked stage shows how many levels of the stage before it are still needed. When the
 * window regains focus and Settings flags a refresh, the adapter is told to redraw.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StageActivity extends BaseActivity {
	
	Handler handler = new Handler();
	/**
	 * Share of the display height given to the gallery; a display 1136 pixels high gives a gallery
	 * 681 pixels high.
	 */
	private float GALERY_PART = 0.6f;

	StageGalleryAdapter stageGalleryAdapter;
	private GalleryPageIndicator pageIndicator;
	TextView textViewUnlockMessage;
	
	@Override
	protected int getLayoutId() {
		return R.layout.stage_activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up before the try block so the selection listener can write to it.
		textViewUnlockMessage = (TextView) findViewById(R.id.textViewUnlockMsg);
		// Any exception thrown while building the layout, adapter or listeners is caught here and
		// closes the screen with finish().
		try{
			initUI();
		
			Display display = getWindowManager().getDefaultDisplay(); 
			stageGalleryAdapter = new StageGalleryAdapter(getApplicationContext(), display.getWidth(), display.getHeight());
			
			MyGallery gallery = (MyGallery)  findViewById(R.id.galleryStages);
			gallery.setAdapter(stageGalleryAdapter);
			gallery.setSpacing(Utils.getXPixel(40));
	
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// Gallery positions index the same DataModel list that the adapter reads, so
					// position picks the tapped stage.
					Stage stage = DataModel.INSTANCE.getStages().get(position);
					if (!stage.isUnlocked())
					{
						view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
					}
					else
					{
						Intent i = new Intent (getApplicationContext(),LevelActivity.class);
						// The stage index is passed as the STAGE extra, and 222 lets
						// onActivityResult recognise the reply.
						i.putExtra("STAGE", position);
						startActivityForResult(i,222);
					}
					
				}
				
			});
		
			pageIndicator = (GalleryPageIndicator) findViewById(R.id.pageIndicator);
			pageIndicator.initUI(stageGalleryAdapter.getCount());
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					pageIndicator.setPage(position);
					Stage stage = DataModel.INSTANCE.getStages().get(position);
					if (stage.isUnlocked())
					{
						textViewUnlockMessage.setText("");
					}
					else
					{
						// A locked stage reads the completed count of the stage before it, and
						// position is also that stage's 1-based number. For example, position 2
						// reads index 1 and says "from stage 2"; with a threshold of 10 and 3
						// levels completed, it shows 7.
						Stage prevStage = DataModel.INSTANCE.getStages().get(position - 1);
						textViewUnlockMessage.setText( (Settings.LEVELS_TO_UNLOCK - prevStage.getCompletedLevelsCount()) + " levels from stage "+position + "\n needed to unlock");
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				
				}
				
			
				
			});
		}
		catch (Exception e) {
			finish();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The code is used as a stage index, so RESULT_CANCELED (0) and RESULT_OK (-1) both leave
		// the gallery where it was.
		if (requestCode == 222 && resultCode > 0 ) { 
			pageIndicator.setPage(resultCode);
	        MyGallery gallery = (MyGallery)  findViewById(R.id.galleryStages);
	        // Indicator and gallery move to the same index so the dots match the visible card.
	        gallery.setSelection(resultCode);
		}
	}
	
	
	private void initUI()
	{
		Display display = getWindowManager().getDefaultDisplay(); 
		int titleBarHeight = (int) (display.getWidth() * 0.22916667f); 
		findViewById(R.id.titleBar).getLayoutParams().height = titleBarHeight;
		Resources r = getResources();
		// Adds 1.5 dp to the preferred ad height and converts the sum to pixels with the screen
		// density. The result also sizes the pager area and the unlock message margin.
		float adHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utils.getPrefferedAdSize(this).getHeight() + 1.5f, r.getDisplayMetrics());
		
		// The pager area holds the ad plus a band of 85/640 of the width; on a 640-pixel display
		// that band is 85 pixels.
		findViewById(R.id.layoutForpager).getLayoutParams().height = (int) (adHeight +  display.getWidth() * 85f/640f);
		
		
		View adView = findViewById(R.id.adView);
		ViewGroup.MarginLayoutParams adParams = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
		adParams.height = (int) adHeight;
	
		MyGallery gallery = (MyGallery)findViewById(R.id.galleryStages);
		
		ViewGroup.MarginLayoutParams galleryParams = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		
		int width = display.getWidth();
		int height = display.getHeight();
		
	
		galleryParams.height = (int) (height * GALERY_PART);
		gallery.setLayoutParams(galleryParams);
		
		galleryParams.setMargins(0, Utils.getYPixel(40), 0, 0);
		
		ViewGroup.MarginLayoutParams rlParams;
	
		//COMPUTE DIMENSIONS
		int vOffset = titleBarHeight / 9;
		int hOffset = vOffset / 2;
		// With titleBarHeight 146: vOffset 16, hOffset 8, buttonHeight 106, buttonWidth 90.
		int buttonHeight = (int) (titleBarHeight * 0.95f - 2 * vOffset);
		int buttonWidth = buttonHeight * 60 / 70;
		//POSITION BACK MENU BUTTON
		View backBtn = findViewById(R.id.buttonBack);
        rlParams = (ViewGroup.MarginLayoutParams) backBtn.getLayoutParams();
		
		backBtn.getLayoutParams().height = buttonHeight;
		backBtn.getLayoutParams().width = buttonWidth;
		
		// With vOffset 16, the back button sits 8 pixels from the left and 16 from the top and
		// bottom.
		rlParams.setMargins(vOffset / 2, vOffset, vOffset, vOffset);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ViewGroup.MarginLayoutParams pageIndicatorParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.pageIndicator).getLayoutParams();
		pageIndicatorParams.setMargins(Utils.getXPixel(0), Utils.getYPixel(0), Utils.getXPixel(0), 0);
		pageIndicatorParams.height = Utils.getYPixel(40);
		
		//UNLOCK MESSAGE
		View unlockMsgView = findViewById(R.id.textViewUnlockMsg);
		ViewGroup.MarginLayoutParams unlockMsgParams = (ViewGroup.MarginLayoutParams) unlockMsgView.getLayoutParams();
		
		
		// The bottom margin clears the ad plus 70 scaled pixels, so the message stays above the
		// ad.
		unlockMsgParams.setMargins(0, 0, 0, (int) (Utils.getYPixel(70) + adHeight));
		
		
		//TITLE
		LevelIDView titleView = (LevelIDView) findViewById(R.id.textViewSelect);
		titleView.setTextSize(buttonHeight * 0.6f);
		titleView.setTypeface(Utils.getWTFont(this));
		titleView.setText("Select Episode");
		titleView.getLayoutParams().height = buttonHeight;
		// The title is 4.5 button widths wide, for example 405 pixels for a 90-pixel button.
		titleView.getLayoutParams().width = (int) (buttonWidth * 4.5f);
		// This cast needs the title's parent to be a RelativeLayout; otherwise the
		// ClassCastException reaches the catch in onCreate, which calls finish().
		rlParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		
		rlParams.setMargins(0, 0, hOffset, 0);
	
		ViewGroup.MarginLayoutParams pageIndicatorLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.pageIndicator).getLayoutParams();
		// These margins replace those set earlier on the same indicator params, so the top margin
		// ends as half of vOffset.
		pageIndicatorLayoutParams.setMargins(0, vOffset /2 , 0, 0);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is cleared before posting, so each refresh request causes one redraw.
		if (hasFocus && Settings.isRefreshStageActivity()) {
			Settings.setRefreshStageActivity(false);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					stageGalleryAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return Utils.BKG;
	}


}
