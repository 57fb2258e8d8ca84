/*
 * Button whose background mirrors the sound setting kept in Settings. The constructors draw the
 * current state, and each touch-down flips the setting and redraws before the normal touch
 * handling runs.
 */
package com.me.mummyrun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleSoundButton extends MyButton {

	public ToggleSoundButton(Context context) {
	    super(context);
	    initToggleButton();
	}
	
	public ToggleSoundButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initToggleButton();
	}
	
	public ToggleSoundButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initToggleButton();
	}
	
	@Override   
	public boolean onTouchEvent(MotionEvent event) {
	  
	    switch (event.getAction())
	    {
	    case MotionEvent.ACTION_DOWN:
	      {
	        Settings.setSoundEnabled(!Settings.isSoundEnabled());
	
	        updateButton();
	
	        break;
	      }
	
	    }
	
	    // Only ACTION_DOWN toggles, so one tap flips once; returning the superclass result keeps
	    // the usual press and click handling.
	    return super.onTouchEvent(event);
	}
	
	public void updateButton() {
	    if(Settings.isSoundEnabled()) {
	        setBackgroundResource(R.drawable.sound_on);
	    } else {
	        setBackgroundResource(R.drawable.sound_off);
	    }
	}
	
	private void initToggleButton()
	{
	    updateButton();
	}

}
