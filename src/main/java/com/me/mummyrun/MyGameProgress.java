/*
 * Draws two gauges from scaled bitmaps: an area gauge that fills with the completed percentage and
 * a pyramids gauge whose red part shrinks as the count nears the total, each with a centred value
 * label and a caption. Layout is computed in init on the first onDraw, since it needs the view's
 * size; values set earlier are only stored and applied at the end of init. setAreaProgress and
 * setPyramidsProgress reset the source rectangles that crop each overlay bitmap, re-centre the
 * label and redraw.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class MyGameProgress extends View {
    private String area = "100%";
    private String pyramids = "10/10";

    private int areaProccent;
    private Typeface textFont;

    public MyGameProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        textFont = Utils.getVWFont(context);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Layout is fixed after the first draw; a later size change keeps the old geometry.
        if (!inited)
            init();
        c.drawBitmap(red, x2, y2, null);
        c.drawBitmap(black2, redRect, redPartRect, null);

        c.drawBitmap(black, x1, y1, null);
        c.drawBitmap(norm, leftRect, leftPartRect, null);
        c.drawText("Area Completed", x1, textTopY, topTextPaint);
        c.drawText("Pyramids", bx, by, bottomTextPaint);

        c.drawText(area, aX, aY, progressTextPaint);
        c.drawText(pyramids, pX, pY, progressTextPaint);
    }

    private int x1, y1;
    private int x2, y2;
    private Bitmap black, norm, red, black2;
    private boolean inited;

    private void init() {
        inited = true;
        int w = getWidth();
        int h = getHeight();
        // 6:1 w:h
        int pd = h / 5;
        // A margin of a fifth of the height is removed on each side, then the longer side is cut
        // to reach 6:1; e.g. a 700x100 view gives 660x60 after margins, then width 360.
        w = w - pd * 2;
        h = h - pd * 2;
        if (h * 6f > w)
            h = (int) (w * (1f / 6f));
        else
            w = (int) (h * 6f);
        black = Utils.getScaledBitmap(R.drawable.shkala_black, w, h);
        black2 = Utils.getScaledBitmap(R.drawable.shkala_black2, w, h);
        norm = Utils.getScaledBitmap(R.drawable.shkala_norm, w, h);
        red = Utils.getScaledBitmap(R.drawable.shkala_red, w, h);

        // The gauges are offset horizontally by half the gauge height either way and vertically by
        // h/7.8: the area gauge lower-left, the pyramids gauge upper-right.
        x1 = (getWidth() - w) / 2 - h / 2;
        y1 = (int) ((getHeight() - h) / 2 + h / 7.8f);

        x2 = (getWidth() - w) / 2 + h / 2;
        y2 = (int) ((getHeight() - h) / 2 - h / 7.8f);

        // These crops start at half the bitmap width and are reset by setAreaVal and
        // setPyramidsVal.
        leftRect = new Rect(0, 0, red.getWidth() / 2, red.getHeight());
        leftPartRect = new Rect(x1, y1, red.getWidth() / 2 + x1, red.getHeight() + y1);

        redRect = new Rect(0, 0, red.getWidth() / 2, red.getHeight());
        redPartRect = new Rect(x2, y2, red.getWidth() / 2 + x2, red.getHeight() + y2);

        topTextPaint = new Paint();
        topTextPaint.setAntiAlias(true);
        topTextPaint.setTypeface(textFont);
        topTextPaint.setColor(Color.parseColor("#682008"));
        // Caption size and position follow y1, the space above the lower gauge.
        topTextPaint.setTextSize(y1 * 0.70f);

        textTopY = y1 - y1 * 0.15f;

        progressTextPaint = new Paint(topTextPaint);
        progressTextPaint.setTextSize(red.getHeight() * 0.3f);

        bottomTextPaint = new Paint(topTextPaint);
        bottomTextPaint.setColor(Color.parseColor("#e5c396"));
        bx = x2 + w - bottomTextPaint.measureText("Pyramids");
        by = y2 + h + y1 * 0.6f;

        // Boxes the two value labels are centred in.
        aR.set(x1 + h / 4, y1 + h / 4, x1 + h * 3 / 4, y1 + h * 3 / 4);
        pR.set(x2 + w - h * 4 / 5, y2 + h / 4, x2 + w - h / 4, y2 + h * 3 / 4);

        // A fraction f of progress maps to f*red100 plus a fixed offset in bitmap pixels; the area
        // gauge uses the bitmap height as its offset.
        redOffset = 20f / 2700f * red.getWidth();
        red100 = red.getWidth() - redOffset - red.getHeight();
        yellow100 = red100;
        yelloOffset = red.getHeight();

        setPyramidsVal(prCount, prOffCount);
        setAreaVal(areaProccent);
    }

    private float aX, aY;
    private float pX, pY;

    private void updateArea() {
        float w = progressTextPaint.measureText(area);
        aX = aR.left + (aR.width() - w) / 2f;
        // Vertical centring takes 0.8 of the text size as the glyph height above the baseline.
        aY = aR.top + (aR.height() + progressTextPaint.getTextSize() * 0.8f) / 2f;
    }

    private void updatePyramids() {
        float w = progressTextPaint.measureText(pyramids);
        pX = pR.left + (pR.width() - w) / 2f;
        pY = pR.top + (pR.height() + progressTextPaint.getTextSize() * 0.8f) / 2f;
    }

    private Rect redRect, redPartRect;
    private float redOffset, red100;
    private int prCount = 0;
    private int prOffCount = 10;

    private void setPyramidsVal(int count, int total) {
        prCount = count;
        prOffCount = total;

        pyramids = count + "/" + total;
        // Before the first draw only the values are kept; init applies them.
        if (!inited)
            return;
        // The red crop narrows as count grows; e.g. 3 of 10 gives 0.7*red100 + redOffset.
        int w = (int) ((1 - (float) count / (float) total) * red100 + redOffset);

        redRect.set(0, 0, w, red.getHeight());
        redPartRect.set(x2, y2, x2 + w, red.getHeight() + y2);
        updatePyramids();
    }

    public void setPyramidsProgress(int count, int total) {
        setPyramidsVal(count, total);
        invalidate();
    }

    public void setAreaProgress(int newAreaProccent) {
        setAreaVal(newAreaProccent);
        invalidate();
    }

    private float yellow100, yelloOffset;

    private void setAreaVal(int newAreaProccent) {
        areaProccent = newAreaProccent;
        area = newAreaProccent + "%";
        if (!inited)
            return;
        // 0% still shows yelloOffset pixels; e.g. 50% with yellow100 400 and offset 60 gives width
        // 260.
        int w = (int) (newAreaProccent / 100f * yellow100 + yelloOffset);

        leftRect.set(0, 0, w, red.getHeight());
        leftPartRect.set(x1, y1, x1 + w, red.getHeight() + y1);

        updateArea();
    }

    private RectF aR = new RectF();
    private RectF pR = new RectF();
    private Rect leftRect, leftPartRect;
    private Paint topTextPaint;
    private Paint bottomTextPaint;
    private float textTopY;
    private Paint progressTextPaint;
    private float bx;
    private float by;
}
