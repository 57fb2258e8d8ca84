/*
 * Shows a cancelable, fullscreen-translucent dialog with an optional icon and a text message over
 * a background chosen by the caller. The constructor only stores its arguments. onCreate inflates
 * the layout, sizes the window to 460 by 190 scaled units, applies the background, then runs
 * initUI and setMessage; both of these need the inflated views. Tapping anywhere on the root
 * layout dismisses it.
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

public class MessageDialog extends Dialog
{

	Handler mHandler = new Handler();

	int mBackgroundResource;
	Drawable mIcon;
	String mMessage;
	View rootLayout;
	EditText editTextUserName;

	public MessageDialog(String msg, Context context, int backgroundResourceId, Drawable icon)
	{
		// The translucent fullscreen theme drops the default dialog frame, so the window
		// background set in onCreate supplies the visible panel.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(true);
		mBackgroundResource = backgroundResourceId;
		mIcon = icon;
		mMessage = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_dialog);
		rootLayout = findViewById(R.id.rootLayout);
		rootLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		// The attributes are read, changed and then written back with setAttributes so the window
		// picks up the new size.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = Utils.getXPixel(460);
		params.height = Utils.getYPixel(190);
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(mBackgroundResource));
		initUI();
		// The public setMessage also looks up textViewMessage, so it only works once onCreate has
		// inflated the layout.
		setMessage(mMessage);

		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{

			}
		});
	}

	private void initUI()
	{
		View view = findViewById(R.id.mainLayout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

		// icon
		view = findViewById(R.id.imageViewIcon);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(Utils.getXPixel(20), 0, 0, 0);
		// A null icon hides the image view with GONE, so the message takes its space instead of
		// leaving a blank gap.
		if (mIcon != null)
		{
			((ImageView) view).setImageDrawable(mIcon);
		}
		else
		{
			view.setVisibility(View.GONE);
		}

		// message
		view = findViewById(R.id.textViewMessage);
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(Utils.getXPixel(10), 0, Utils.getXPixel(10), 0);
	}

	public void setMessage(String msg)
	{
		TextView view = (TextView) findViewById(R.id.textViewMessage);
		view.setText(msg);
	}
}
