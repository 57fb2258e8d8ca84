/*
 * Draws a horizontal row of dot images marking the current gallery page. initUI builds one dot per
 * page and highlights the first. setPage moves the highlight by swapping drawables on the previous
 * dot and the new one. initUI must run before setPage, since pages is null until then.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GalleryPageIndicator  extends LinearLayout{
	
	/**
	 * Holds one dot per page, and the index equals the page position.
	 */
	private ImageView[] pages;
	/**
	 * Tracks the highlighted dot so setPage resets only that one instead of every dot.
	 */
	private int lastSelected;
	Drawable selected;
	Drawable unselected;

	public GalleryPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryPageIndicator(Context context) {
		super(context);
	}
	
	public void initUI(int size){
		Drawable tempdr = getResources().getDrawable(R.drawable.tochka);
        // Both resources must be bitmap drawables for this cast.
        Bitmap b = ((BitmapDrawable)tempdr).getBitmap();
        // Unselected dots are 13 units and selected ones 18, both inside the 24-unit cell made
        // below.
        unselected = new BitmapDrawable(Bitmap.createScaledBitmap(b, Utils.getXPixel(13), Utils.getYPixel(13), true));
        tempdr = getResources().getDrawable(R.drawable.active_tochka);
        b= ((BitmapDrawable)tempdr).getBitmap();
        selected = new BitmapDrawable(Bitmap.createScaledBitmap(b, Utils.getXPixel(18), Utils.getYPixel(18), true));
		
		pages = new ImageView[size];
		setOrientation(HORIZONTAL);
		
		
		for(int i =0;i<size;i++){
			ImageView image = new ImageView(getContext());
			LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(Utils.getXPixel(24), Utils.getYPixel(24));
			if(i==0){
				image.setImageDrawable(selected);
				lastSelected = 0;
			}else{
				image.setImageDrawable(unselected);
			}
			addView(image,np);
			pages[i]= image;
		}
		
	}
	
	public void setPage(int pagePos){
		pages[lastSelected].setImageDrawable(unselected);
		// A pagePos outside 0 to size-1 throws ArrayIndexOutOfBoundsException after the old dot
		// has already been cleared.
		pages[pagePos].setImageDrawable(selected);
		lastSelected = pagePos;
		
	}

}
