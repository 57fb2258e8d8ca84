/*
 * A one-by-one board tile drawn with a single region of the shared walkSheet, cached in a static
 * field by the first construction; its color can be changed after creation.
 */
package com.me.mummyrun.model;

import android.graphics.Color;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Block extends MummyObj{
	public static final float SIZE = 1;
	
	Rectangle bounds = new Rectangle();
	private  static TextureRegion textureRegion;
	
	public Texture texture;
	
	public Block(int color, float x, float y)
	{
		super(color, x, y);
		
		if (textureRegion == null) {
			// walkSheet is already loaded here because the MummyObj constructor has just run.
			textureRegion = new TextureRegion(walkSheet, 186, 276, 64, 64);
		}
	}
	
	public Rectangle getBounds()
	{
		return bounds;
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime) {
		return textureRegion;
	}	
	
	@Override
	public void destroy() {
	}


	public void setColor(int color) {
		// Channels are divided by 256, not 255, so a full channel of 255 becomes about 0.996, the
		// same scaling the constructor uses.
		this.color = color;
		red = Color.red(color) / 256f;
		green = Color.green(color) / 256f;
		blue = Color.blue(color) / 256f;
		alpha = Color.alpha(color) / 256f;
	}

	public static  void reset(){
		textureRegion  = null;
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime, int id) {
		return null;
	}
}
