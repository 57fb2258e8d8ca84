/*
 * Shows a full-screen translucent rating prompt whose window is sized in scaled pixels. The close
 * button only dismisses it. The rate button opens the store page for this app's own package, then
 * dismisses. onCreate sets the content view and window size before initUI runs, because initUI
 * looks up and resizes views from that layout.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogRate extends Dialog {

	View rootLayout;
	Handler mHandler = new Handler();
	DialogInterface.OnClickListener listener;

	public DialogRate(Context context) {
		// The translucent fullscreen theme supplies the frame, and onCreate then shrinks the
		// window to 367 by 230 scaled units.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);
		rootLayout = findViewById(R.id.rootLayout);
		// setAttributes is what applies the new width and height to the window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Utils.getXPixel(367);
		lp.height = Utils.getYPixel(230);
		getWindow().setAttributes(lp);

		// This drawable replaces the theme's transparent window background.
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.won_dialog));
		initUI();
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

			}
		});

	}

	private void initUI() {
		View view = findViewById(R.id.textViewTitle);
		// The cast requires the title's parent in the layout to be a LinearLayout, otherwise it
		// throws ClassCastException.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.setMargins(Utils.getXPixel(0), Utils.getYPixel(10), Utils.getXPixel(0), 0);
		((TextView) view).setTypeface(Utils.getWTFont(getContext()));

		view = findViewById(R.id.button_close);

		param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.height = Utils.getYPixel(50);
		param.setMargins(Utils.getXPixel(5), Utils.getYPixel(10), Utils.getXPixel(8), Utils.getYPixel(9));

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		view = findViewById(R.id.button_rate);

		param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.height = Utils.getYPixel(50);
		param.setMargins(Utils.getXPixel(8), Utils.getYPixel(10), Utils.getXPixel(5), Utils.getYPixel(9));

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Because the URI is built from getPackageName, the listing always matches the
				// installed app id.
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
				// Without a store app the tap only closes the dialog.
				try {
					getContext().startActivity(in);
				} catch (ActivityNotFoundException e) {
				}
				// Dismiss runs whether or not the store activity started.
				dismiss();
			}
		});

	}
}
