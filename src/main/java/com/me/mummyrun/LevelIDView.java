/*
 * Draws one line of text, left-aligned and roughly centred vertically, with a light shadow copy
 * drawn just below it. The positions depend on the view height, so they are computed at the first
 * onDraw and recomputed by each setter once that first draw has happened.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class LevelIDView extends View {

   private Paint textPaint, shadowPaint;
   private float x1, y1;
   private float x2, y2;
   private boolean inited;
   private String text = "";
   
   public LevelIDView(Context context, AttributeSet attrs) {
      super(context, attrs);
      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setColor(Color.parseColor("#332115"));
      textPaint.setAlpha(200);
      shadowPaint = new Paint();
      shadowPaint.setAntiAlias(true);
      shadowPaint.setStyle(Paint.Style.FILL);
      shadowPaint.setColor(Color.parseColor("#DDDDDD"));
      shadowPaint.setAlpha(100);
  }
   
   @Override
   protected void onDraw(Canvas c) {
      super.onDraw(c);
      // getHeight is zero before layout, so initText does nothing until the first draw sets
      // inited.
      if (!inited) {
         init();
      }
      c.drawText(text, x2, y2, shadowPaint);
      c.drawText(text, x1, y1, textPaint);
   }
   
   private void init() {
      inited = true;
      initText();
   }
   
   public void setTextSize(float ts) {
      textPaint.setTextSize(ts);
      shadowPaint.setTextSize(ts);
      initText();
      invalidate();
   }
   
   public float getTextSize() {
      return textPaint.getTextSize();
   }
   
   public void setText(String text) {
      this.text = text;
      initText();
      invalidate();
   }

   public void setTypeface(Typeface font) {
      textPaint.setTypeface(font);
      shadowPaint.setTypeface(font);
      initText();
      invalidate();
   }

   private void initText() {
      if (inited) {
         textPaint.measureText(text);
         float s = textPaint.getTextSize();
         x1 = 0f;
         // This is the baseline. For example, a height of 100 and a text size of 40 give y1 = (100
         // + 24) / 2 = 62.
         y1 = (getHeight()+0.6f*s)/2;
    
         // shadow text is drawn slightly below the main text
         x2 = x1;
         // The shadow offset is a thirtieth of the text size, with a floor of 0.5. For example,
         // size 30 gives 1 and size 12 gives 0.5.
         y2 = y1+(s/30 >= 0.5f ? s/30 : 0.5f);
      }
   }

}
