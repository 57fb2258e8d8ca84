// Stand-in for the Pollfish SDK's multiple choice button, which com.pollfish.a compiles against.
package com.pollfish.b;

import android.content.Context;
import android.widget.ToggleButton;

public class l extends ToggleButton {

	public l(Context context) {
		super(context);
	}

	public String a() {
		return String.valueOf(getText());
	}

	public boolean b() {
		return isChecked();
	}
}
