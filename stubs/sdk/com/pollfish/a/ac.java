// Stand-in for the Pollfish SDK's layout listener on the survey description: it does nothing.
package com.pollfish.a;

import android.view.ViewTreeObserver;
import android.widget.TextView;

final class ac implements ViewTreeObserver.OnGlobalLayoutListener {

	ac(ab layoutListener, TextView description) {
	}

	@Override
	public void onGlobalLayout() {
	}
}
