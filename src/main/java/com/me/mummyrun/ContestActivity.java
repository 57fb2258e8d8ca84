/*
 * Shows the online contest screen: a gallery of stages with a page indicator, an unlock message
 * below it, and the player's name at the top. Tapping an unlocked stage when a name is set opens a
 * progress dialog and fetches an opponent game over HTTP on a background thread. The response text
 * goes to OnlineGameActivity only if that dialog is still showing, so cancelling it stops the game
 * from starting. A locked stage shakes, and a missing name opens the name dialog. initUI sizes the
 * title bar, back button, gallery and ad area from the display width and the Utils pixel helpers.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class ContestActivity extends BaseActivity {

	private static final int USER_DIALOG = 0;
	private static final int CONNECTION_FAILED_DIALOG = 1;
	/**
	 * Share of the display height that the gallery gets.
	 */
	private float GALERY_PART = 0.6f;

	OnlineStageGalleryAdapter onlineStageGalleryAdapter;
	TextView textViewUnlockMessage;

	private GalleryPageIndicator pageIndicator;

	private int status = 0;

	protected ProgressDialog progressDialog;

	private EditText userNameText;

	@Override
	protected int getLayoutId() {
		return R.layout.contest_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		findViewById(R.id.userName).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(USER_DIALOG);
			}
		});

		textViewUnlockMessage = (TextView) findViewById(R.id.textViewUnlockMsg);

		Display d = getWindowManager().getDefaultDisplay();
		// The adapter gets the screen size so it can size its items.
		onlineStageGalleryAdapter = new OnlineStageGalleryAdapter(getApplicationContext(), d.getWidth(), d.getHeight());
		MyGallery g = (MyGallery) findViewById(R.id.galleryOnlineStages);
		g.setAdapter(onlineStageGalleryAdapter);
		g.setSpacing(Utils.getXPixel(40));
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery position is used directly as the index into DataModel's stages.
				Stage s = DataModel.INSTANCE.getStages().get(position);
				if (!s.isOnlineUnlocked()) {
					view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
				}else{
					// An empty name counts as not set, so the name dialog opens instead of a
					// connection.
					if(!Settings.getUserName().equals("")){
						// The dialog can be cancelled; whether it is still showing later decides
						// if the game starts.
						progressDialog = ProgressDialog.show(ContestActivity.this, "",
								"Establishing Connection. Please wait...", true, true);
						getOpponentGame(position);
					}else{
						showDialog(USER_DIALOG);						
					}
				}
			}

			private void getOpponentGame(final int position) {
				new Thread() {

					@Override
					public void run() {
						try {
							if (Settings.getStageOnlineWins(position) > 99) {

							}

							// The stage position is sent as the uscore query parameter.
							URL url = new URL(Utils.getHostUrl() + "/getgame?uscore=" + position);
							URLConnection connection = url.openConnection();
							BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
							final StringBuilder builder = new StringBuilder();
							try {
								// Lines are joined with no separator, so any line breaks in the
								// response are lost.
								while (true) {
									String line = reader.readLine();
									if (line == null) {
										break;
									}
									builder.append(line);
								}
							} finally {
								// The reader is closed in finally, so the stream is released even
								// when a read fails.
								reader.close();
							}
							// The result is posted through a view so that startGame runs on the UI
							// thread and not on this worker thread.
							textViewUnlockMessage.post(new Runnable() {

								@Override
								public void run() {
									if (progressDialog != null && progressDialog.isShowing()) {
										startGame(builder.toString());
									}
								}
							});
						} catch (final Exception e) {
							textViewUnlockMessage.post(new Runnable() {

								@Override
								public void run() {
									failedFetch();
									Toast.makeText(getApplicationContext(), "Server connection failed", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();
			}

		});
		pageIndicator = (GalleryPageIndicator) findViewById(R.id.pageIndicator);
		// The indicator gets one page for each gallery item.
		pageIndicator.initUI(onlineStageGalleryAdapter.getCount());
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pageIndicator.setPage(position);
				Stage s = DataModel.INSTANCE.getStages().get(position);
				if (s.isOnlineUnlocked()) {
					textViewUnlockMessage.setText("");
				} else {
					Stage old = DataModel.INSTANCE.getStages().get(position - 1);
					// Example: position 2 whose previous stage has 3 online wins reads "2 online
					// wins from stage 6X6 needed to unlock"; the count is 5 minus those wins.
					textViewUnlockMessage.setText("" + (5 - old.getOnlineWins()) + " online wins from stage " + (4 + position) + "X" + (4 + position)
							+ "\n needed to unlock");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		((TextView) findViewById(R.id.userName)).setText(Settings.getUserName());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// The flag is read on focus: the gallery redraws and the flag is cleared, so the
			// redraw happens once for each time the flag is set.
			if(Settings.isRefreshOnlineStages()){
				onlineStageGalleryAdapter.notifyDataSetChanged();
				Settings.setRefreshOnlineStages(false);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == USER_DIALOG) {
			dialog = new InputUserNameDialog(this, R.drawable.dialog, new InputUserNameDialog.OnButtonClick() {

				@Override
				public void onOk() {
					((EditText) findViewById(R.id.userName)).setText(Settings.getUserName());
				}

				@Override
				public void onCancel() {}

			});
		}else if (id == CONNECTION_FAILED_DIALOG){
			BitmapDrawable dr = (BitmapDrawable) getResources().getDrawable(R.drawable.uzver);
			// The icon is scaled to Utils' 100 by 100 pixel units before the message dialog uses
			// it.
			BitmapDrawable resizedDr = new BitmapDrawable(Bitmap.createScaledBitmap(dr.getBitmap(), Utils.getXPixel(100), Utils.getYPixel(100), true));
			dialog = new MessageDialog("Server Busy", this, R.drawable.fault_dialog_bkg, resizedDr);	
		}else
			dialog = super.onCreateDialog(id);
		return dialog;
	}
	
	public void startGame(String opponentGame){
		// progressDialog stays null until a stage has been tapped.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		Intent i = new Intent(getApplicationContext(), OnlineGameActivity.class);
		i.putExtra("OPPONENT_GAME", opponentGame);
		startActivity(i);
	}
	
	public void failedFetch(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	private void initUI() {
		Display d = getWindowManager().getDefaultDisplay();
		// The title bar is 0.22916667 of the display width; for 1080 pixels that gives 247.
		int height = (int) (d.getWidth() * 0.22916667f);
		findViewById(R.id.titleBar).getLayoutParams().height = height;
		Resources r = getResources();
		// The ad height in dp plus 1.5 dp, turned into pixels with the display density.
		float desiredPixelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utils.getPrefferedAdSize(this).getHeight() + 1.5f,
				r.getDisplayMetrics());
		// This area is 0.1328125 of the width plus the ad height in pixels.
		findViewById(R.id.layoutForpager).getLayoutParams().height = (int) (d.getWidth() * 0.1328125f + desiredPixelHeight);
		View v = findViewById(R.id.adView);
		ViewGroup.MarginLayoutParams pars = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		pars.height = (int) desiredPixelHeight;
		// With a height of 247: padding is 27, usableH = (int)(234.65 - 54) = 180, and usableW =
		// 180*60/70 = 154.
		int padding = height / 9;
		int usableH = (int) (height * 0.95f - padding * 2);
		int usableW = usableH * 60 / 70;
		v = findViewById(R.id.buttonBack);
		pars = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		v.getLayoutParams().height = usableH;
		v.getLayoutParams().width = usableW;
		pars.setMargins(padding / 2, padding, padding, padding);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** USER */
		pars = (ViewGroup.MarginLayoutParams) findViewById(R.id.userLayout).getLayoutParams();
		pars.setMargins(Utils.getXPixel(10), Utils.getYPixel(10), 0, 0);

		ImageView imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
		pars = (ViewGroup.MarginLayoutParams) imageViewUser.getLayoutParams();
		pars.width = Utils.getXPixel(42);
		pars.height = Utils.getYPixel(50);
		BitmapDrawable dr = (BitmapDrawable) getResources().getDrawable(R.drawable.uzver);
		BitmapDrawable resizedDr = new BitmapDrawable(Bitmap.createScaledBitmap(dr.getBitmap(), Utils.getXPixel(42), Utils.getYPixel(50), true));
		imageViewUser.setImageDrawable(resizedDr);
		pars = (ViewGroup.MarginLayoutParams) findViewById(R.id.userName).getLayoutParams();
		pars.setMargins(Utils.getXPixel(10), 0, 0, 0);
		pars.width = Utils.getXPixel(350);
		/** Gallery */
		pars = (ViewGroup.MarginLayoutParams) findViewById(R.id.galleryOnlineStages).getLayoutParams();
		pars.height = (int) (d.getHeight() * GALERY_PART);
		pars.setMargins(0, Utils.getYPixel(10), 0, 0);
		pars = (ViewGroup.MarginLayoutParams) findViewById(R.id.pageIndicator).getLayoutParams();
		pars.setMargins(Utils.getXPixel(0), Utils.getYPixel(0), Utils.getXPixel(0), 0);
		pars.height = Utils.getYPixel(40);

		v = findViewById(R.id.textViewUnlockMsg);
		pars = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		// The bottom margin keeps the message above the ad area.
		pars.setMargins(0, 0, 0, (int) (Utils.getYPixel(85) + desiredPixelHeight));
		TextView tv = (TextView) v;
		tv.setTextColor(Color.CYAN);

		LevelIDView lid = (LevelIDView) findViewById(R.id.textViewSelect);
		// Title text scales with the button height, and the title's width is 4.5 button widths.
		lid.setTextSize(usableH * 0.6f);
		lid.setTypeface(Utils.getWTFont(this));
		lid.setText("Select Contest");
		lid.getLayoutParams().height = usableH;
		lid.getLayoutParams().width = (int) (usableW * 4.5f);
		pars = (ViewGroup.MarginLayoutParams) lid.getLayoutParams();
		pars.setMargins(0, 0, padding / 2, 0);

		// This replaces the page indicator margins set above and leaves only a top margin of
		// padding/2.
		pars = (ViewGroup.MarginLayoutParams) findViewById(R.id.pageIndicator).getLayoutParams();
		pars.setMargins(0, padding / 2, 0, 0);
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return Utils.BKG;
	}

}
