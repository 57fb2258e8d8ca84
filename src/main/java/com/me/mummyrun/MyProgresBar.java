/*
 * Shows progress as a row of ball bitmaps whose count is the given percentage of how many fit
 * across the view. The bitmap is scaled to half the view height on the first draw, which also
 * fixes spacing and capacity.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyProgresBar extends View{

    private boolean notInited=true;
    private int progres;
    private Bitmap shareg;
    private  int  padding;
    private int sharegY;
    private int maxShareg;
    private int sharegW;
    private Paint paint;
    
    
    public MyProgresBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setColor(0xFF000000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    
    public void setProgres(int newProgres){
        progres=newProgres;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if(notInited)
            init();
        
        // Integer math rounds down; e.g. with 12 balls fitting, progress 50 gives 6 and progress 5
        // gives 0.
        int sharNum = maxShareg*progres/100;
        for(int i=0;i<sharNum&&!shareg.isRecycled();i++)
            c.drawBitmap(shareg, padding*3+(sharegW+padding)*i, sharegY,paint);
    }
    
    private void init(){
        notInited=false;
        shareg = Utils.getScaledByHeightBitmap(0.5f,R.drawable.sharik,this);
        padding = shareg.getWidth()/7;
        sharegW = shareg.getWidth();
        sharegY = (getHeight() - shareg.getHeight())/2;
        // Capacity counts one gap per ball after removing two gaps of margin.
        maxShareg=(getWidth()-padding*2)/(sharegW+padding);
    }
}
