/*
 * A wandering mummy sprite whose frame tables are shared by all instances while each instance gets
 * its own timing, so a group of mummies does not animate in step. init builds the shared tables
 * once. For each instance it then creates a fast walk loop, a slow standing loop with a random
 * pace, a random time offset and a random facing. getCurrentFrame shows the walk loop while moving
 * and the standing loop otherwise.
 */
package com.me.mummyrun.model;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

public class Mummy extends MummyObj
{
	public static final float	WIDTH		= 1.5f;
	public static final float	HEIGHT	= 1.125f;
	public static final float	X_OFFSET	= 0.25f;
	public static final float	Y_OFFSET	= 1 / 16f;

	private static TextureRegion[] walkFrames = null;
	private static TextureRegion[] standingFrames = null;
	private static Bitmap[] 	bmpframes = new Bitmap[2];
	private static Random rand = null;

	private Animation walkAnimation;
	private Animation standAnimation;

	private TextureRegion currentFrame;

	private float timeOffset;


	public Mummy(int color, float x, float y)
	{
		super(color, x, y);
	}


	@Override
	public void init()
	{
		if (this.walkFrames == null) {
			walkFrames = new TextureRegion[4];
			walkFrames[0] = new TextureRegion(walkSheet, 0, 0, 128, 98);
			walkFrames[1] = new TextureRegion(walkSheet, 256, 0, 128, 96);
			walkFrames[2] = new TextureRegion(walkSheet, 128, 0, 128, 96);
			// The fourth walk frame repeats the second, so the loop plays 0, 1, 2, 1 and swings
			// back and forth.
			walkFrames[3] = new TextureRegion(walkSheet, 256, 0, 128, 96);
		}
		if (this.standingFrames == null) {
			standingFrames = new TextureRegion[4];
			standingFrames[0] = new TextureRegion(walkWhiteSheet, 0, 416, 128, 96);
			standingFrames[1] = new TextureRegion(walkWhiteSheet, 128, 416, 128, 96);
			standingFrames[2] = new TextureRegion(walkWhiteSheet, 256, 416, 128, 96);
			// The standing loop repeats its second frame the same way.
			standingFrames[3] = new TextureRegion(walkWhiteSheet, 128, 416, 128, 96);
		}
		if (rand == null) {
			rand = new Random();
		}
		walkAnimation = new Animation(0.1f, walkFrames);
		// Each standing frame lasts a random 1 to 11 seconds.
		standAnimation = new Animation(rand.nextFloat()*10 + 1f, standingFrames);

		// Added to stateTime; an offset of 2.5 with stateTime 0.3 gives walk frame (int)(2.8 /
		// 0.1) % 4 = 0.
		timeOffset = rand.nextFloat()*10; 
		if (rand.nextBoolean()) {
			//horizontal
			this.setOrientation(rand.nextBoolean() ? 1 : -1, 0);
		}else{
			// Mummy keeps the inherited setOrientation, so this sets the angle field: 90 or 270
			// for horizontal, 180 or 0 for vertical.
			this.setOrientation(0, rand.nextBoolean() ? 1 :-1 );
		}
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime)
	{

		// Null until init has built the animations.
		return walkAnimation == null ? null : moving ? walkAnimation.getKeyFrame(timeOffset + stateTime, true)
				: standAnimation.getKeyFrame(timeOffset +stateTime , true);
	}

	@Override
	public void destroy()
	{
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
		return (visible || moving) && (this.position.x != this.endX || this.position.y != this.endY);
	}
	
	public static void reset(){
		// Only the region tables are dropped; the sheets they point into belong to MummyObj and
		// are disposed by its reset.
		walkFrames = null;
		standingFrames = null;
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime, int id) {
		return null;
	}
	

}
