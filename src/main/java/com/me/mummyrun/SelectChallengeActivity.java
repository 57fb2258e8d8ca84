/*
 * Screen that lists four timed challenge modes; each button starts ChallengeActivity with the
 * intent extra "time_sec" set to 60, 120, 300 or 30. onCreate sizes the title bar, back button and
 * title from the display width, and sizes the mode buttons with the Utils pixel helpers. Captions
 * are refreshed every time the window gains focus, so the best results from Settings show up after
 * returning from a challenge.
 */
package com.me.mummyrun;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SelectChallengeActivity extends BaseActivity {
	private Button button60;
	private Button button120;
	private Button button300;
	/**
	 * Labelled "Pharaoh", this button starts a 30-second challenge and reads the best result
	 * stored for 30.
	 */
	private Button berserker;

	@Override
	protected int getLayoutId() {
		return R.layout.select_challenge_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {		
		super.onWindowFocusChanged(hasFocus);
		// Focus comes back when the launched challenge ends, so the captions are set here and not
		// once in onCreate.
		if (hasFocus) {
			button60.setText("1 min " + getButtonCaption(60));
			button120.setText("2 min " + getButtonCaption(120));
			button300.setText("5 min " + getButtonCaption(300));			
			berserker.setText("Pharaoh " + getButtonCaption(30));
		}
	}
	
	/**
	 * A best of 0 gives an empty caption and 1 gives the singular "(Best: 1 board)"; any other
	 * value gives the plural, so 7 gives "(Best: 7 boards)".
	 */
	private String getButtonCaption(int secs) {
		int result = Settings.getChallengeModeBestResult(secs);
		return result == 1 ? 
				"(Best: 1 board)" : result == 0 ? "": "(Best: " + result + " boards)";
	}

	private void initUI() {
		Display display = getWindowManager().getDefaultDisplay();
		// With a display width of 480, imageSide is 110, topMargin is 12, buttonHeight is
		// (int)(104.5 - 24) = 80 and buttonWidth is 80 * 60 / 70 = 68 after integer division.
		int imageSide = (int) (display.getWidth() * 0.22916667f);
		findViewById(R.id.titleBar).getLayoutParams().height = imageSide;
		
		int topMargin = imageSide / 9;
		int buttonHeight = (int) (imageSide * 0.95f - topMargin * 2);
		int buttonWidth = buttonHeight * 60 / 70;
		
		View backButton = findViewById(R.id.buttonBack);		
		ViewGroup.MarginLayoutParams backButtonParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
		backButton.getLayoutParams().height = buttonHeight;
		backButton.getLayoutParams().width = buttonWidth;
		// The left margin is half of topMargin; the top, right and bottom margins are the full
		// topMargin.
		backButtonParams.setMargins(topMargin / 2, topMargin, topMargin, topMargin);			
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Closing this activity returns to the screen that opened it.
				SelectChallengeActivity.this.finish();
			}
		});

		LevelIDView titleTextView = (LevelIDView)findViewById(R.id.textViewSelect);
		// The text size is 53% of the button height, and the title box is 4.5 button widths wide
		// and one button high.
		titleTextView.setTextSize(buttonHeight * 0.53f);
		titleTextView.setTypeface(Utils.getWTFont(this));
		titleTextView.setText("Select Challenge");
		titleTextView.getLayoutParams().height = buttonHeight;
		titleTextView.getLayoutParams().width = (int) (buttonWidth * 4.5f);
		// This cast needs the title's parent to be a RelativeLayout.
		ViewGroup.MarginLayoutParams titleParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
		titleParams.setMargins(0, 0, topMargin / 2, 0);
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.topStripe).getLayoutParams();
		params.setMargins(Utils.getXPixel(5), Utils.getYPixel(2), Utils.getXPixel(5),0);
		
		button60 = (Button)findViewById(R.id.buttonTime60);		
		ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams)button60.getLayoutParams();
		// Only the first mode button is pushed down by 250 scaled pixels; each later one sits 10
		// below the one before it.
		buttonParams.topMargin = Utils.getYPixel(250);
		buttonParams.height = Utils.getYPixel(52);
		buttonParams.width = Utils.getXPixel(316);
		button60.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Each mode button starts the same activity and differs only in the seconds it
				// passes in "time_sec".
				Intent testIntent = new Intent(SelectChallengeActivity.this.getApplicationContext(), ChallengeActivity.class);
				testIntent.putExtra("time_sec", 60);
				SelectChallengeActivity.this.startActivity(testIntent);
			}
		});
		
		button120 = (Button)findViewById(R.id.buttonTime120);
		// This cast needs the button's parent to be a LinearLayout, unlike the MarginLayoutParams
		// casts used for the other buttons.
		buttonParams = (LinearLayout.LayoutParams)button120.getLayoutParams();
		buttonParams.topMargin = Utils.getYPixel(10);
		buttonParams.height = Utils.getYPixel(52);
		buttonParams.width = Utils.getXPixel(316);
		button120.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent testIntent = new Intent(SelectChallengeActivity.this.getApplicationContext(), ChallengeActivity.class);
				testIntent.putExtra("time_sec", 120);
				SelectChallengeActivity.this.startActivity(testIntent);
			}
		});
		
		button300 = (Button)findViewById(R.id.buttonTime300);
		buttonParams = (ViewGroup.MarginLayoutParams)button300.getLayoutParams();
		buttonParams.topMargin = Utils.getYPixel(10);
		buttonParams.height = Utils.getYPixel(52);
		buttonParams.width = Utils.getXPixel(316);
		button300.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent testIntent = new Intent(SelectChallengeActivity.this.getApplicationContext(), ChallengeActivity.class);
				testIntent.putExtra("time_sec", 300);
				SelectChallengeActivity.this.startActivity(testIntent);
			}
		});
		
		berserker = (Button)findViewById(R.id.buttonBerserkerMode);
		buttonParams = (ViewGroup.MarginLayoutParams)berserker.getLayoutParams();
		buttonParams.topMargin = Utils.getYPixel(10);
		buttonParams.height = Utils.getYPixel(52);
		buttonParams.width = Utils.getXPixel(316);
		berserker.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent testIntent = new Intent(SelectChallengeActivity.this.getApplicationContext(), ChallengeActivity.class);
				testIntent.putExtra("time_sec", 30);
				SelectChallengeActivity.this.startActivity(testIntent);
			}
		});
	}	
}
