/*
 * Draws a vertical column of score icons, one per entry of the scores array, picking each icon by
 * the entry's value (NOT_PLAYED, CP, WON or LS). The icons are scaled and placed on the first draw
 * from the view's size; setStarsNum swaps in a new array and redraws. The constructor stores the
 * view in the static INSTANCE, so the last one constructed is reachable from elsewhere.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyGameScore extends View {
    
    public static final int NOT_PLAYED = 0;
    public static final int CP = 1;
    public static final int WON = 2;
    public static final int LS = 3;
    
    private Paint textPaint;
    private String text;
    private float textX,textY;
    private float scoreOffset;
    private int imgWidth;
    private int scoreY;
    private int scoreX;

    private boolean notInited=true;
    private Bitmap  [] scoreImg;
    public static MyGameScore INSTANCE=null;
    
    public MyGameScore(Context context, AttributeSet attrs) {
        super(context, attrs);
        INSTANCE=this;
    }

    /**
     * Each value must be 0 to 3 to index scoreImg; setStarsNum keeps the caller's array by
     * reference.
     */
    private int[] scores =new int[5];
    public void setStarsNum(int[] scores ){
        this.scores=scores;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (notInited)
            init();

        for(int i=0;i<scores.length;i++){
            // Each icon sits one icon width plus an eighth of it below the previous one.
            c.drawBitmap(scoreImg[scores[i]], scoreX, scoreY+(imgWidth+scoreOffset)*i, null);
        }
        
    }

    private void init() {
        notInited=false;
        
        // Icons are scaled to a seventh of the view height.
        float proc =getHeight()/7f;
        
        scoreImg = new Bitmap [4];

        scoreImg[NOT_PLAYED]=Utils.getScaledByHeightBitmap(proc/getHeight(),
                R.drawable.scorenp,this);

        scoreImg[CP]=Utils.getScaledByHeightBitmap(proc/getHeight(),
                R.drawable.scorecp,this);
        
        scoreImg[WON]=Utils.getScaledByHeightBitmap(proc/getHeight(),
                R.drawable.scorewn,this);
        
        scoreImg[LS]=Utils.getScaledByHeightBitmap(proc/getHeight(),
                R.drawable.scorels,this);

        scoreOffset = (scoreImg[0].getWidth()/8f);
        imgWidth = scoreImg[0].getWidth();

        scoreY =(scoreImg[0].getHeight()/2);
        scoreX = (getWidth() -  scoreImg[0].getWidth() )/2;
        
        textPaint = new Paint();
    }

}
