/*
 * A walking figure animated from its own sheet, animation.png, cut into 4 rows of 9 frames with
 * one row per facing direction. init must run before getCurrentFrame returns anything.
 * setOrientation picks the row, and the moving flag chooses between looping that row and holding
 * its first frame.
 */
package com.me.mummyrun.model;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CopyOfMummy extends MummyObj
{
	public static final float	WIDTH		= 1;
	public static final float	HEIGHT		= 1; 
	public static final float X_OFFSET = 0;
	public static final float Y_OFFSET = 0;
	
	private static Animation[] walkAnimations = null;
	private static Bitmap[] bmpframes = new Bitmap[2];
	/**
	 * Cell size in pixels, about 56.9 wide and 57 tall, truncated per frame; frame 2 of row 1
	 * starts at x = (int)113.8 = 113, y = 57.
	 */
	private static float w = 512/9f, h = 513/9f;

	public static Texture walkSheetObj;
	
	private TextureRegion		currentFrame;
	private int currentAnimation = 3; //0 - 3
	
	public CopyOfMummy(int color, float x, float y)
	{
		super(color, x, y);
	}
	
	@Override
	public void init() {
		if (walkSheetObj == null) {
			walkSheetObj = new Texture(Gdx.files.internal("data/animation.png"));
		}
		
		if (walkAnimations == null) {
			walkAnimations = new Animation[4];
			for(int j = 0; j < walkAnimations.length; j++)
			{
				TextureRegion[] walkFrames = new TextureRegion[9];
				for(int i = 0; i < walkFrames.length; i++)
					walkFrames[i] = new TextureRegion(walkSheetObj, (int)(w*i), (int)(j*h), (int)w, (int)h);
				// Each frame lasts 0.05 s, so one loop of 9 frames takes 0.45 s.
				walkAnimations[j] = new Animation(0.05f, walkFrames);
			}
		}
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime) {
		return walkAnimations == null ? null : 
			moving ? walkAnimations[currentAnimation].getKeyFrame(stateTime, true) : walkAnimations[currentAnimation].getKeyFrame(0);
	}
	
	@Override
	public void destroy(){
	}
	
	public static void destroyStatics(){
		for(int i = 0; i < bmpframes.length; i++){
			try{
				if(bmpframes[i] != null){
					bmpframes[i].recycle();
					bmpframes[i] = null;
				}
			}catch(Exception e){}
		}
	}

	public boolean isVisible() {
		// Returns false once the position equals the end cell exactly, even when visible or moving
		// is set.
		return (visible || moving) && (this.position.x != this.endX || this.position.y != this.endY);
	}

	public void setOrientation(int xs, int ys){
		// Maps direction to row: +x to 3, -x to 1, +y to 0, -y to 2. x wins when both are nonzero,
		// (0, 0) keeps the previous row, and the inherited orientation angle is not updated.
		if(xs == 1){
			currentAnimation = 3;
		}else if(xs == -1){
			currentAnimation = 1;
		}else if(ys == 1){
			currentAnimation = 0;
		}else if(ys == -1){
			currentAnimation = 2;
		}
	}
	
	public static void reset(){
		if(walkSheetObj != null){
			walkSheetObj.dispose();
			walkSheetObj = null;
		}
		// Clearing the animations makes the next init cut new frames from the reloaded sheet.
		walkAnimations = null;
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime, int id) {
		return null;
	}

}
