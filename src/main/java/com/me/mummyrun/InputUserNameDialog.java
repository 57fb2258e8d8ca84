/*
 * Asks for a user name in a translucent dialog whose background resource is chosen by the caller.
 * Save trims the text and stores it through Settings.setUser only when it is non-empty and passes
 * Utils.isLetterOrDigitOrSpace; a non-empty invalid name shows a toast instead. Both buttons
 * dismiss first and then notify the optional OnButtonClick listener, so the caller learns which
 * button was pressed but not whether a name was saved.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputUserNameDialog extends Dialog {
	
	/**
	 * May be null; each button checks it before calling back.
	 */
	OnButtonClick listener;

	public interface OnButtonClick {
		public void onCancel();

		public void onOk();
	}

	View rootLayout;
	Handler mHandler = new Handler();
	EditText editTextUserName;
	int mBackgroundResource;

	public InputUserNameDialog(Context context, int backgroundResourceId, OnButtonClick listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(true);
		// The id is only stored here; onCreate turns it into the window background.
		mBackgroundResource = backgroundResourceId;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_user_name_dialog);
		rootLayout = findViewById(R.id.rootLayout);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Utils.getXPixel(400);
		lp.height = Utils.getYPixel(360);
		getWindow().setAttributes(lp);

		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(mBackgroundResource));
		initUI();
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

			}
		});

	}

	private void initUI() {
		View view = findViewById(R.id.textViewTitle);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.setMargins(Utils.getXPixel(0), Utils.getYPixel(30), Utils.getXPixel(0), 0);

		view = findViewById(R.id.editTextUserName);
		param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.setMargins(Utils.getXPixel(20), Utils.getYPixel(60), Utils.getXPixel(20), 0);
		// Kept so the save handler can read the typed text later.
		editTextUserName = ((EditText) view);

		view = findViewById(R.id.buttonCancel);
		param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.setMargins(Utils.getXPixel(5), Utils.getYPixel(10), Utils.getXPixel(0), Utils.getYPixel(10));
		// Both buttons get the same 160 by 45 scaled size, so they sit evenly in the row.
		param.width = Utils.getXPixel(160);
		param.height = Utils.getYPixel(45);

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Dismissing before the callback means the listener runs with the dialog already
				// closed.
				dismiss();
				if(listener!=null){
					listener.onCancel();
				}
			}
		});

		view = findViewById(R.id.buttonSave);
		param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.setMargins(Utils.getXPixel(0), Utils.getYPixel(10), Utils.getXPixel(0), Utils.getYPixel(10));
		param.width = Utils.getXPixel(160);
		param.height = Utils.getYPixel(45);

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Trimming turns "  Bob " into "Bob", and input of only spaces becomes empty and
				// is not saved.
				String newUserName = editTextUserName.getText().toString().trim();

				// Empty input keeps the previously stored user name without any message.
				if(newUserName.length() > 0){
					if(Utils.isLetterOrDigitOrSpace(newUserName)){
						Settings.setUser(newUserName);
					}else{
						Utils.showToast(getOwnerActivity(), "Sorry! Only letteres , digits or spaces allowed.", Color.YELLOW, 16.0f, Gravity.CENTER);
					}
				}
				// Reached on every save path, including rejected and empty names.
				dismiss();
				if(listener!=null){
					// onOk fires even when nothing was stored, so a listener must reread Settings
					// to see the current name.
					listener.onOk();
				}
			}
		});

	}
}
