/*
 * Base for the game's screens. onCreate inflates the subclass layout from getLayoutId, sends
 * volume keys to the music stream, then runs init to set the root background and an ad view, and
 * then sets the window format. CONTEXT is a static that holds the activity most recently created
 * or resumed. When the window gains focus, the root view's size is passed to Utils.initDPI.
 * onPause pauses background sound, and onDestroy walks the view tree from getRootLayoutId to drop
 * drawable callbacks and child views before it destroys the ad view.
 */
package com.me.mummyrun;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;

public abstract class BaseActivity extends Activity {

	private boolean initBase = false;
	private AdView adView = null;
	public static Context CONTEXT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before init, which looks up rootLayout and the ad view inside this
		// layout.
		setContentView(getLayoutId());
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		init();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		CONTEXT = this;
	}

	protected abstract int getLayoutId();

	protected void init() {
		View root = findViewById(R.id.rootLayout);
		if (root != null)
			root.setBackgroundDrawable(getBackgroundDrawable());
		adView = Utils.initAdView(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes are read only on focus, because by then the root view has been laid out and its
		// height and width are no longer zero.
		if (hasFocus) {
			View v = findViewById(R.id.rootLayout);
			Utils.initDPI(v.getHeight(), v.getWidth());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.pauseBG();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlaySoundInBKG();
		CONTEXT = this;
		PollFish.init(this, "YOUR_POLLFISH_API_KEY",
				Position.TOP_RIGHT, 5);
	}

	@Override
	protected void onDestroy() {
		unbindDrawables(findViewById(getRootLayoutId()));

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	protected Drawable getBackgroundDrawable() {
		return Utils.MAIN_BKG;
	}

	protected int getBackgroundDrawableId() {
		return R.drawable.main_screen_bg;
	}

	protected int getRootLayoutId() {
		return R.id.rootLayout;
	}

	/**
	 * Recursively clears background drawable callbacks and removes child views.
	 */
	private void unbindDrawables(View view) {
		// Clearing the callback stops the drawable from keeping a reference back to the view and
		// so to this activity.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
				// AdapterViews can't remove their views
			}
		}
	}
	
	protected int getBKGSoundId(){
		return 0;
	}
	
	protected boolean isPlaySoundInBKG(){
		return false;
	}
	
}
