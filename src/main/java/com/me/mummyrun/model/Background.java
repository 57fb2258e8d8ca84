/*
 * Draws the playing field backdrop: a sand image shared by all instances through a static texture,
 * with a grid of black lines drawn at run time into a 256x256 pixmap and uploaded as a second
 * texture. The constructor, init and setSize each rebuild the grid texture from the current size.
 * render stretches both textures over the same w by h area, sand first so the grid lands on top.
 * The no-arg constructor leaves both sprite and grid null, so render draws nothing until init
 * runs.
 */
package com.me.mummyrun.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Background {
	/**
	 * Loaded by the first instance that finds it null and then shared; only reset disposes it,
	 * after which the next constructor or init loads it again.
	 */
	public  static Texture texture;
	
	private int size;
    
    public Background(int size)            
    {
    	this.size = size;
    	
    	if (texture == null) {
    		texture = new Texture(Gdx.files.internal("data/back_sand.png"));
    		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    	}
    	
        TextureRegion region = new TextureRegion(texture, 0, 0, 512, 512);     
        sprite = new Sprite(region);
        
        int pW = 256; //2^n
        
        Pixmap pixmap = new Pixmap (pW, pW, Pixmap.Format.RGBA8888);
        
        pixmap.setColor(0, 0, 0,1);
        // Spacing between grid lines in pixmap pixels; for size 8 it is 256 / 8 = 32, giving lines
        // at 0, 32, ... 224 and the last one at 256 - 1 = 255.
        tileWidth = (float)pW / (float)size;
        // grid lines; the last one is shifted inside the pixmap
        for(int i = 0; i < size + 1; i++)
        {
        	if(i == size)
        	{
        		pixmap.drawLine(0, (int)(i * tileWidth)-1, pW, (int)(i * tileWidth)-1);
        		pixmap.drawLine((int)(i * tileWidth)-1, 0, (int)(i * tileWidth)-1, pW);
        	}else
        	{
        		pixmap.drawLine(0, (int)(i * tileWidth), pW, (int)(i * tileWidth));
        		pixmap.drawLine((int)(i * tileWidth), 0, (int)(i * tileWidth), pW);
        	}
        }
        // The pixmap can be disposed right after this, because its pixels now live in the texture.
        pixmaptex = new Texture(pixmap);
        
        pixmap.dispose();
    }
    
    public void setSize(int size)
    {
    	this.size = size;
    	
    	// Frees the old grid texture before replacing it, so repeated resizes do not each leave
    	// one behind.
    	if(pixmaptex != null)
    		pixmaptex.dispose();
    	
    	int pW = 256; //2^n
    	
    	Pixmap pixmap = new Pixmap (pW, pW, Pixmap.Format.RGBA8888);
    	
    	pixmap.setColor(0, 0, 0,1);
    	tileWidth = (float)pW / (float)size;
    	for(int i = 0; i < size + 1; i++)
    	{
    		if(i == size)
    		{
    			pixmap.drawLine(0, (int)(i * tileWidth)-1, pW, (int)(i * tileWidth)-1);
    			pixmap.drawLine((int)(i * tileWidth)-1, 0, (int)(i * tileWidth)-1, pW);
    		}else
    		{
    			pixmap.drawLine(0, (int)(i * tileWidth), pW, (int)(i * tileWidth));
    			pixmap.drawLine((int)(i * tileWidth), 0, (int)(i * tileWidth), pW);
    		}
    	}
    	pixmaptex = new Texture(pixmap);
    	
    	pixmap.dispose();
    }
    
    private float tileWidth;
    
    private Texture pixmaptex;
	Sprite sprite;
    
    public Background() {}
    
    public void render(SpriteBatch batch, int w, int h) {
        // Both must be set, which the no-arg constructor does not do until init.
        if(sprite != null && pixmaptex != null)
        {
            batch.draw(sprite, 0, 0, w, h);
            batch.draw(pixmaptex, 0, 0, w, h);
        }
    }
    
    /**
     * Frees only this instance's grid texture; the shared sand texture stays until reset. Errors
     * from dispose are ignored, and the field is cleared either way, so a second call does
     * nothing.
     */
    public void dispose() {
    	if(pixmaptex != null)
    	{try{
    		pixmaptex.dispose();
    	}catch(Exception e){}
    		pixmaptex = null;
    	}
    }
    
    public static void reset(){
    	if (texture != null) {
    		texture.dispose();
    		texture = null;
    	}
    }

	public void init() {
		if (texture == null) {
			texture = new Texture(Gdx.files.internal("data/back_sand.png"));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		TextureRegion region = new TextureRegion(texture, 0, 0, 512, 512);     
		sprite = new Sprite(region);

		int pW = 256; //2^n
		
		Pixmap pixmap = new Pixmap (pW, pW, Pixmap.Format.RGBA8888);
		
		pixmap.setColor(0, 0, 0,1);
		// size comes from the constructor or setSize; the no-arg constructor leaves it at 0, which
		// makes tileWidth infinite so that only the i == size branch runs, once.
		tileWidth = (float)pW / (float)size;
		for(int i = 0; i < size + 1; i++)
		{
			if(i == size)
			{
				pixmap.drawLine(0, (int)(i * tileWidth)-1, pW, (int)(i * tileWidth)-1);
				pixmap.drawLine((int)(i * tileWidth)-1, 0, (int)(i * tileWidth)-1, pW);
			}else
			{
				pixmap.drawLine(0, (int)(i * tileWidth), pW, (int)(i * tileWidth));
				pixmap.drawLine((int)(i * tileWidth), 0, (int)(i * tileWidth), pW);
			}
		}
		// Unlike the constructor, init may run on an instance that already has a grid, so the old
		// texture is freed first.
		if (pixmaptex != null)
			pixmaptex.dispose();
		pixmaptex = new Texture(pixmap);
		
		pixmap.dispose();
	}

}
