package com.me.mummyrun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the text twice: a pale, translucent copy first, then the dark copy on top of it.
 */
public class LevelIDView extends View {

   private Paint paint1, paint2;
   private float x1, y1;
   private float x2, y2;
   private boolean inited;
   private String text = "";
   
   public LevelIDView(Context context, AttributeSet as) {
      super(context, as);
      paint1 = new Paint();
      paint1.setAntiAlias(true);
      paint1.setStyle(Paint.Style.FILL);
      paint1.setColor(Color.parseColor("#332115"));
      paint1.setAlpha(200);
      paint2 = new Paint();
      paint2.setAntiAlias(true);
      paint2.setStyle(Paint.Style.FILL);
      paint2.setColor(Color.parseColor("#DDDDDD"));
      paint2.setAlpha(100);
  }
   
   @Override
   protected void onDraw(Canvas c) {
      super.onDraw(c);
      // Positions are first computed at draw time, because getHeight is 0 before layout.
      if (!inited) {
         init();
      }
      c.drawText(text, x2, y2, paint2);
      c.drawText(text, x1, y1, paint1);
   }
   
   private void init() {
      inited = true;
      initText();
   }
   
   public void setTextSize(float ts) {
      paint1.setTextSize(ts);
      paint2.setTextSize(ts);
      initText();
      invalidate();
   }
   
   public float getTextSize() {
      return paint1.getTextSize();
   }
   
   public void setText(String text) {
      this.text = text;
      initText();
      invalidate();
   }

   public void setTypeface(Typeface font) {
      paint1.setTypeface(font);
      paint2.setTypeface(font);
      initText();
      invalidate();
   }

   private void initText() {
      // Before the first draw, setters only store values. init computes the positions later.
      if (inited) {
         paint1.measureText(text);
         float s = paint1.getTextSize();
         x1 = 0f;
         // Puts the baseline so text about 0.6 of its size tall sits centred. For example, height
         // 100 and size 40 give (100 + 24) / 2 = 62.
         y1 = (getHeight()+0.6f*s)/2;
    
         // shadow text is drawn slightly below the main text
         x2 = x1;
         // The offset is size/30 but never less than 0.5 px. For example, size 30 gives 1 px, and
         // size 12 gives 0.5 px.
         y2 = y1+(s/30 >= 0.5f ? s/30 : 0.5f);
      }
   }

}
