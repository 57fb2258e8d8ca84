/*
 * Button that sets its typeface from Utils.getVWFont in each constructor and plays the
 * SoundManager keyboard sound when a press starts, leaving drawing and the rest of touch handling
 * to Button.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class MyButton extends Button {

    
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Utils.getVWFont(context));
    }
    public MyButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        setTypeface(Utils.getVWFont(context));
    }

    public MyButton(Context context) {
        super(context);
        setTypeface(Utils.getVWFont(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private boolean initialized;
    private float mPhase;
    private Paint mPaint;
    int lineColor;
    int textColor;

    /**
     * The body runs once, guarded by initialized: it reads line and text colors from resources,
     * drops the background, builds the stroke paint and reapplies the font.
     */
    private void init() {
        if (!initialized) {
            initialized = true;

            lineColor = getContext().getResources().getColor(R.color.line_color);
            textColor = getContext().getResources().getColor(R.color.text_color);

            setBackgroundDrawable(null);
            mPaint = createPaintPath(6);
            setTextColor(textColor);
            setTypeface(Utils.getVWFont(getContext()));
        }
    }

    /**
     * Rounded, anti-aliased stroke paint of the given width, with text size taken from the
     * button's current size.
     */
    private Paint createPaintPath(int strokeWidth) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(strokeWidth);
        p.setTextSize(getTextSize());
        return p;
    }

   
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        {
            // Sound plays only for ACTION_DOWN, so one touch gives one click; the event still goes
            // to Button, whose result is returned.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Button click sound
                SoundManager.playSound(SoundManager.KEYBOARD);
            }
        }
        return super.onTouchEvent(event);
    }

    
}
