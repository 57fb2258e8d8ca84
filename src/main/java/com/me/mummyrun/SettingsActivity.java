/*
 * Screen for game options that sizes its back button, top stripe and two option buttons from fixed
 * design values through Utils, and lets the animation button switch the stored animation flag. The
 * back button only closes the activity.
 */
package com.me.mummyrun;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SettingsActivity extends BaseActivity {
	
	@Override
	protected int getLayoutId() {
		return R.layout.settings_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Each layout-params cast depends on the parent type in the layout file; a view placed under a
	 * different parent type throws ClassCastException here.
	 */
	private void initUI() {
		//Back button
		View back = findViewById(R.id.buttonBack);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back.getLayoutParams();
		params.height = Utils.getYPixel(46);
		params.width = Utils.getXPixel(46);
		params.setMargins(Utils.getXPixel(10), Utils.getYPixel(10), 0, 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//Stripe
		LinearLayout.LayoutParams stripeParams = (LinearLayout.LayoutParams) findViewById(
				R.id.topStripe).getLayoutParams();
		stripeParams.setMargins(Utils.getXPixel(5), Utils.getYPixel(2), Utils.getXPixel(5), 0);
		
        //Sound control
        View view = findViewById(R.id.buttonSoundControl);
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The large top margin puts the option buttons below the stripe; the animation button then
        // sits 10 units under the sound button.
        buttonParams.topMargin = Utils.getYPixel(250);
        buttonParams.height = Utils.getYPixel(52);
        buttonParams.width = Utils.getXPixel(316);

        //Animation control
        view = findViewById(R.id.buttonAnimationControl);
		buttonParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        buttonParams.topMargin = Utils.getYPixel(10);
        buttonParams.height = Utils.getYPixel(52);
        buttonParams.width = Utils.getXPixel(316);
		// The drawable shows the stored value at startup, so the button matches the saved setting.
		view.setBackgroundResource(Settings.isAnimEnabled() ? R.drawable.anim_on : R.drawable.anim_off);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the flipped value first, then reads it back to choose the drawable, so
				// the image always follows what was saved.
				Settings.setAnimEnabled(!Settings.isAnimEnabled());
				v.setBackgroundResource(Settings.isAnimEnabled() ? R.drawable.anim_on : R.drawable.anim_off);
			}
		});
	}

}
