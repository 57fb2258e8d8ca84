/*
 * Shows a short message in a dialog with a fullscreen theme that the back key cannot cancel, over
 * a background drawable chosen by the caller. The constructor only stores the message and the
 * background. onCreate builds the layout, sizes the window through Utils to 460 by 190 units and
 * then fills in the text.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OnlineMessageDialog extends Dialog
{
	Handler mHandler = new Handler();
	EditText editTextUserName;
	Drawable mIcon;
	String mMessage;
	int mBackgroundResource;
	View rootLayout;

	public OnlineMessageDialog(String message, Context context, int backgroundResourceId)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(false);
		mBackgroundResource = backgroundResourceId;
		mMessage=message;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_message_dialog);
		rootLayout = findViewById(R.id.rootLayout);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = Utils.getXPixel(460);
		p.height = Utils.getYPixel(190);
		getWindow().setAttributes(p);
		// The background comes from the resource id stored by the constructor and is applied after
		// the window size is set.
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(mBackgroundResource));
		initUI();
		setMessage(mMessage);
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override public void onDismiss(DialogInterface dialog)
			{}
		});
	}

	private void initUI()
	{
		View view = findViewById(R.id.mainLayout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		view = findViewById(R.id.imageViewIcon);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(Utils.getXPixel(20), 0, 0, 0);
		// Without an icon, the image view is GONE, so the message takes its place.
		if (mIcon!=null)
			((ImageView) view).setImageDrawable(mIcon);
		else
			view.setVisibility(View.GONE);

		view = findViewById(R.id.textViewMessage);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(Utils.getXPixel(10), 0, Utils.getXPixel(10), 0);


	}
	/**
	 * Looks up the text view on each call, so it relies on onCreate having set the content view.
	 */
	public void setMessage(String message)
	{
		TextView t = (TextView) findViewById(R.id.textViewMessage);
		t.setText(message);
	}
}
