/*
 * Base for every object placed on the board. It holds the position, start point, velocity, color
 * split into float channels, target cell, and the moving and finished flags. The constructor loads
 * three sprite sheets into static fields on first use; subclasses cut their regions from them
 * right after calling super, so the sheets exist by then. Each instance also builds an explosion
 * animation that runs after doBoom, while the caller keeps calling drawBoom with the frame time
 * and reads getBoomFrame. Changes to moving and finished start or stop sounds through
 * MyAudioManager.
 */
package com.me.mummyrun.model;

import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.me.mummyrun.MyAudioManager;

public abstract class MummyObj
{
	public static final float SPEED = 2;

	public static final float BOOM_WIDTH = 3;
	public static final float BOOM_HEIGHT = 3;

	public static final float BOOM_X_OFFSET = 1f;
	public static final float BOOM_Y_OFFSET = 1f;


	public final static int STATE_STANDING = 0;
	public final static int STATE_WALKING = 1;

	/**
	 * Shared by all subclasses; reset disposes it, and each subclass has its own reset that drops
	 * the regions cut from it.
	 */
	public static Texture walkSheet;

	private TextureRegion prevBoomFrame;

	public static TextureRegion target;

	public static Texture walkWhiteSheet;
	public static Texture boomSheet;

	Vector2 position = new Vector2();
	Vector2 startPosition = new Vector2();

	Vector2 velocity = new Vector2();

	public float orientation;

	/**
	 * Stores the final movement destination
	 */
	public int endX;
	public int endY;

	public boolean visible = true;

	private Texture texture;

	/**
	 * Whether the movement of this object is finished
	 */
	public boolean finished;

	public int color;

	public float red, green, blue, alpha;

	public boolean selected;

	public boolean moving;

	private int state;

	private Animation boomAnimations;

	/**
	 * Starts above BOOM_DURATION, so drawBoom reports false until doBoom sets it to 0.
	 */
	private float boomTime = 3;

	/**
	 * Matches the animation length: 15 frames times BOOM_SPF of 0.1 s is 1.5 s.
	 */
	private static final float BOOM_DURATION = 1.5f;

	private static final float BOOM_SPF = 0.1f;

	/**
	 * Id of the looping steps sound, or -1 when none is playing.
	 */
	private long stepsID = -1;

	public MummyObj(int color, float x, float y)
	{ 
		this.position.x = x;
		this.position.y = y;

		this.startPosition.x = x;
		this.startPosition.y = y;

		this.color = color;

		// Channels are divided by 256, so 255 becomes about 0.996.
		this.red = Color.red(color) / 256f;
		this.green = Color.green(color) / 256f;
		this.blue = Color.blue(color) / 256f;
		this.alpha = Color.alpha(color) / 256f;

		if (walkSheet == null) {
			walkSheet = new Texture(Gdx.files.internal("data/mummy.png"));
		}

		if (boomSheet == null) {
			boomSheet = new Texture(Gdx.files.internal("data/bum.png"));
		}

		if (walkWhiteSheet == null) {
			walkWhiteSheet = new Texture(Gdx.files.internal("data/mummy3.png"));
		}

		int w = 128, h = 128;

		// Frames are read row by row from a 4x4 grid of 128-pixel cells, stopping after 15, so the
		// last cell is skipped. The break leaves only the inner loop, which is enough because it
		// fires in the last row.
		TextureRegion[] boomFrames = new TextureRegion[15];
		int tmp = 0;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 4; i++) {
				tmp ++;
				boomFrames[tmp - 1] = new TextureRegion(boomSheet, w * i, j * h, w, h);

				if (tmp >= 15) {
					break;
				}
			}
		}
		boomAnimations = new Animation(BOOM_SPF, boomFrames);

		if (target == null) {
			// Built once from walkSheet and shared; reset clears it.
			target = new TextureRegion(walkSheet, 340, 130, 100, 100);
		}
	}

	public int getState()
	{
		return state;
	}

	public void update(float delta)
	{
		// Scaling cpy() rather than velocity keeps velocity unchanged between frames. For example,
		// velocity (2, 0) over 0.5 s moves one unit.
		position.add(velocity.cpy().mul(delta));
	}

	public Vector2 getPosition()
	{
		return position;
	}

	public Vector2 getStartPosition()
	{
		return startPosition;
	}

	public Texture getTexture()
	{
		return texture;
	}

	public void init()
	{}

	public abstract TextureRegion getCurrentFrame(float stateTime);

	public abstract TextureRegion getCurrentFrame(float stateTime, int id);

	public abstract void destroy();

	/**
	 * Sets the orientation depending on the movement direction
	 * @param xs horizontal direction
	 * @param ys vertical direction
	 */
	public void setOrientation(int xs, int ys) {
		// Angle in degrees for each direction: +x 90, -x 270, +y 180, -y 0. x wins over y, and (0,
		// 0) leaves the angle unchanged.
		if(xs == 1){
			orientation = 90;
		}else if(xs == -1){
			orientation = 270;
		}else if(ys == 1){
			orientation = 180;
		}else if(ys == -1){
			orientation = 0;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEndLocation(int endX, int endY) {
		this.endX = endX;
		this.endY = endY;
	}


	public static void reset(){
		if( walkSheet  != null)
			walkSheet.dispose();
		if( boomSheet  != null)
			boomSheet.dispose();
		if( walkWhiteSheet  != null)
			walkWhiteSheet.dispose();

		boomSheet = null;
		walkSheet = null;
		target = null;
		walkWhiteSheet = null;
	}

	public boolean drawBoom(float dt){
		// Returns true while the explosion is still running, and advances its clock by dt.
		if(boomTime < BOOM_DURATION)
		{
			boomTime+=dt;
			return true;
		}else{
			return false;
		}
	}

	public void doBoom() {
		boomTime = 0;
	}

	public TextureRegion getBoomFrame(){
		// Non-looping, so times past 1.5 s keep returning the last frame.
		prevBoomFrame = boomAnimations.getKeyFrame(boomTime, false);
		return prevBoomFrame;
	}

	public TextureRegion getPrevBoomFrame(){
		return prevBoomFrame;
	}

	public void setFinished(boolean isfinished) {
		// The sound plays only on a change from false to true, so repeated true calls stay silent.
		if (!finished && isfinished) {
			MyAudioManager.playPathFinished();
		}

		finished = isfinished;
	}

	public int getX() {
		// The cast truncates toward zero, so 2.9 gives 2 and -0.5 gives 0.
		return (int) position.x;
	}

	public int getY() {
		return (int) position.y;
	}

	public void setMoving(boolean moving) {
		// The assignment sits inside the condition. A sound starts only if none is playing, and
		// the stored id is what stopSteps needs later.
		if ((this.moving = moving)) {
			if (stepsID < 0) {
				stepsID = MyAudioManager.playSteps();
			}
		}else{
			if (stepsID >= 0) {
				MyAudioManager.stopSteps(stepsID);
				stepsID = -1;
			}
		}
	}
}
