/*
 * Draws one frame of a tile world with a libGDX SpriteBatch: background first, then the path grid,
 * then mummies, then pyramids, so each later layer covers the earlier ones. World positions are in
 * tile units and become pixels by multiplying with ppuX and ppuY, which setSize derives, so
 * setSize must run before render gives visible output. A single stateTime clock drives the
 * animation frames and spin angles. That clock only advances while the current world is the one
 * passed to the constructor. setWorld swaps in another world and batch transform so one renderer
 * and clock can draw several worlds per frame.
 */
package com.me.mummyrun.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.me.mummyrun.model.Block;
import com.me.mummyrun.model.MummyObj;
import com.me.mummyrun.model.Path;
import com.me.mummyrun.model.World;

public class WorldRenderer {
	private World world;
	private OrthographicCamera cam;
	private ShaderProgram shader;

	/** for debug rendering **/
	ShapeRenderer debugRenderer = new ShapeRenderer();

	/** renderers **/
	private SpriteBatch spriteBatch;
	private boolean debug;
	private int width;
	private int height;
	private float ppuX; // pixels per unit on the X axis
	private float ppuY; // pixels per unit on the Y axis

	private float cameraWidth;

	private float cameraHeight;
	
	/**
	 * Seconds summed from frame deltas. It selects animation frames and, times 100, gives spinning
	 * sprites their angle in degrees; for example, 2.5 s gives 250 degrees.
	 */
	private float stateTime;
	/**
	 * The world the renderer was made for. A screen that renders several worlds per frame
	 * advances the clock and the frame count with this one only.
	 */
	private final World clockWorld;
	
	/**
	 * Only creates the camera and batch. Until setSize runs, ppuX and ppuY stay zero, so sprites
	 * are drawn zero-sized and the path loops run zero times.
	 */
	public WorldRenderer(World world, boolean debug) {
		this.world = world;
		clockWorld = world;
		this.debug = debug;

		this.cam = new OrthographicCamera();

		this.spriteBatch = new SpriteBatch();
	}

	/**
	 * w is a pixel size and cameraWidth and cameraHeight are the visible area in tiles. For
	 * example, w=800 with cameraWidth=10 gives ppuX=80, so a tile at x=3 starts at pixel 240.
	 */
	public void setSize(int w, int h, float cameraWidth, float cameraHeight) {
		this.width = w;
		this.height = w;
		
		this.cameraWidth = cameraWidth;
		this.cameraHeight = cameraHeight;
		
		ppuX = (float) width / cameraWidth;
		ppuY = (float) height / cameraHeight;

		cam.viewportWidth = cameraWidth;
		cam.viewportHeight = cameraHeight;

		// Centring the camera on half the viewport puts world point (0,0) at the view's
		// bottom-left corner.
		cam.position.set(cameraWidth / 2f, cameraHeight / 2f, 0);
		cam.update();
	}

	/**
	 * Frame counter and summed delta used to print an average FPS every 1000 frames.
	 */
	int k = 0;
	float totaltime = 0;

	/**
	 * Returns early while the world isn't initialised; otherwise draws every layer inside one
	 * begin/end pair.
	 */
	public synchronized void render() {
		if(!world.inited) return;
		
		float delta = Gdx.graphics.getDeltaTime();
		
		// Only the clock world advances stateTime, so drawing several worlds in a frame doesn't
		// speed the animations up by the number of worlds.
		if (world == clockWorld)
			stateTime+=delta;

		spriteBatch.begin();
		
		// draw background
		world.getBackground().render(this.spriteBatch, this.width, this.height);
		
		// draw all the pathes
		drawPathes();
		
		drawMummyes(delta);
		
		drawPyramids(delta);
		
		spriteBatch.end();

		// FPS stats are also counted once per frame, on the clock world only.
		if (world != clockWorld)
			return;
		// After 1000 frames totaltime holds their summed deltas, so 20 s gives 1000/20 = 50 FPS;
		// both counters then restart.
		if (k == 1000) {
			System.out.println(" FPS : " + (k / totaltime));
			k = 0;
			totaltime = 0;
		}
		k++;
		totaltime += delta;
	}
	
	/**
	 * Walks columns from 0 while below cameraWidth and rows while below cameraHeight, indexing
	 * both arrays as [x][y], so they must be at least that large. With cameraWidth 10.5 the loop
	 * reads 11 columns.
	 */
	private void drawPathes(){
		Path[][] blocks = world.getPathes();
		for (int i = 0; i < cameraWidth; i++) {
			for (int j = 0; j < cameraHeight; j++) {
				Path block = blocks[i][j];
				Block tile=world.getTiles()[i][j];
				// Index -1 marks a cell with no path; its layers are skipped, but an obelisk may
				// still be drawn.
				if (block.index != -1) {
					
					// Layer 0 is drawn untinted and faded by the path's own alpha.
					spriteBatch.setColor(1, 1, 1, block.getAlpha());
					
					spriteBatch.draw(block.getCurrentFrame(this.stateTime,0), 
							block.getPosition().x * ppuX,
							block.getPosition().y * ppuY, ppuX, ppuY);
					// Visited paths get two more layers tinted with the tile's colour at full
					// opacity.
					if(block.visited){
							spriteBatch.setColor(tile.red, tile.green, tile.blue, 1);
						spriteBatch.draw(block.getCurrentFrame(this.stateTime,1), 
								block.getPosition().x * ppuX,
								 block.getPosition().y * ppuY, ppuX, ppuY);
							spriteBatch.draw(block.getCurrentFrame(this.stateTime,2), 
									block.getPosition().x * ppuX,
									 block.getPosition().y * ppuY, ppuX, ppuY);
					}
				}
				// The obelisk is checked independently of index and uses the same tile tint.
				if(block.drawObelisk){
					spriteBatch.setColor(tile.red, tile.green, tile.blue, 1);
					spriteBatch.draw(Path.obelisk, 
							block.getPosition().x * ppuX,
							 block.getPosition().y * ppuY, ppuX, ppuY);
				}
			}
		}
	}
	
	/**
	 * The batch tint persists across draws, so each draw sets it first and it is reset to white at
	 * the end.
	 */
	private void drawPyramids(float delta){
		
		for (MummyObj p : world.getPyramids()) {
			
			// drawBoom takes the frame delta and decides whether an explosion is shown this frame.
			if(p.drawBoom(delta)){
				
				spriteBatch.setColor(1, 1, 1, 1);
				
				TextureRegion prevBoom=p.getPrevBoomFrame();
				
				TextureRegion boom = p.getBoomFrame();
				if (boom != null) {
					// The previous explosion frame goes under the current one. Both span 3x3 tiles
					// starting one tile down-left, so they are centred on the pyramid's cell and
					// spin about their centre, 1.5 tiles in.
					if(prevBoom!=null)
						spriteBatch.draw(prevBoom, 
							(p.getPosition().x -1) * ppuX,
							(p.getPosition().y -1) * ppuY,
							3 * ppuX / 2,
							3 * ppuY / 2, 3 * ppuX,
							3 * ppuY, 1, 1, this.stateTime * 100);
					
					spriteBatch.draw(boom, 
							(p.getPosition().x -1) * ppuX,
							(p.getPosition().y -1) * ppuY,
							3 * ppuX / 2,
							3 * ppuY / 2, 3 * ppuX,
							3 * ppuY, 1, 1, this.stateTime * 100);
				}
			}
			
			TextureRegion region = p.getCurrentFrame(this.stateTime);
			if (region != null) {
				
				// The target is 1.5 tiles wide; shifting it by 0.25 tile centres it on the
				// one-tile cell, since (1.5-1)/2 = 0.25.
				if (p.selected) {
					spriteBatch.setColor(1, 1, 1, 1);
					spriteBatch.draw(MummyObj.target, 
							(p.getPosition().x - 0.25f) * ppuX,
							(p.getPosition().y - 0.25f) * ppuY,
							1 * ppuY * 1.5f / 2, 1 * ppuY * 1.5f / 2, 1.5f
									* (1 * ppuX), 1.5f * (1 * ppuY), 1, 1,
							this.stateTime * 100);
				}
				
				spriteBatch.setColor(p.red, p.green, p.blue, p.alpha);
				
				// Subtracting -0.05 adds 0.05 tile, centring the unrotated 0.9-tile body in its
				// cell: (1-0.9)/2 = 0.05.
				spriteBatch.draw(region, (p.getPosition().x - (-0.050000012f)) * ppuX,
						(p.getPosition().y - (-0.050000012f)) * ppuY,
						0.9f * ppuX / 2,
						0.9f * ppuY / 2, 0.9f
								* ppuX, 0.9f * ppuY, 1, 1, 0);	
				spriteBatch.setColor(p.red, p.green, p.blue, p.alpha);

				// Unfinished pyramids get a 0.6-tile inner layer, offset 0.2 tile to centre it the
				// same way. It spins opposite to the explosion, at -100 degrees per second of
				// stateTime.
				if(!p.finished){
					region = p.getCurrentFrame(this.stateTime,0);
					spriteBatch.draw(region, (p.getPosition().x - (-0.19999999f)) * ppuX,
							(p.getPosition().y - (-0.19999999f)) * ppuY,
							0.6f * ppuX / 2,
							0.6f * ppuY / 2, 0.6f
									* ppuX, 0.6f * ppuY, 1, 1, this.stateTime * 100 * (-1));
				}
				
			}
		}
		spriteBatch.setColor(1, 1, 1, 1);
	}
	
	/**
	 * Unlike pyramids, a mummy's explosion and target are drawn only when it has a current frame
	 * and is visible.
	 */
	private void drawMummyes(float delta) {
		for (MummyObj m : world.getMummys()) {
			TextureRegion region = m.getCurrentFrame(this.stateTime);
			if (region != null && m.isVisible()) {
				
				if(m.drawBoom(delta)){
					
					spriteBatch.setColor(1, 1, 1, 1);
					
					TextureRegion prevBoom=m.getPrevBoomFrame();
					
					TextureRegion boom = m.getBoomFrame();
					if (boom != null) {
						if(prevBoom!=null)
							spriteBatch.draw(prevBoom, 
								(m.getPosition().x -1) * ppuX,
								(m.getPosition().y -1) * ppuY,
								3 * ppuX / 2,
								3 * ppuY / 2, 3 * ppuX,
								3 * ppuY, 1, 1, this.stateTime * 100);
						
						spriteBatch.draw(boom, 
								(m.getPosition().x -1) * ppuX,
								(m.getPosition().y -1) * ppuY,
								3 * ppuX / 2,
								3 * ppuY / 2, 3 * ppuX,
								3 * ppuY, 1, 1, this.stateTime * 100);
					}
				}
				
				if (m.selected) {
					spriteBatch.setColor(1, 1, 1, 1);
					spriteBatch.draw(MummyObj.target, 
							(m.getPosition().x - 0.25f) * ppuX,
							(m.getPosition().y - 0.25f) * ppuY,
							1 * ppuY * 1.5f / 2, 1 * ppuY * 1.5f / 2, 1.5f
									* (1 * ppuX), 1.5f * (1 * ppuY), 1, 1,
									this.stateTime*100);
				}
				
				spriteBatch.setColor(m.red, m.green, m.blue, m.alpha);
				
				// The sprite is 1.5 by 1.125 tiles, offset by 0.25 and 0.0625 so it is centred on
				// its cell both ways, and rotated about its centre by orientation degrees.
				spriteBatch.draw(region, (m.getPosition().x - 0.25f) * ppuX,
						(m.getPosition().y - 0.0625f) * ppuY,
						1.5f * ppuX / 2,
						1.125f * ppuY / 2,
						1.5f * ppuX, 1.125f * ppuY, 1, 1, m.orientation);
			}
		}
		spriteBatch.setColor(1, 1, 1, 1);
	}
	

	/** Frees the batch and the debug renderer; nothing renders after this. */
	public void dispose() {
		spriteBatch.dispose();
		debugRenderer.dispose();
	}

	/**
	 * stateTime keeps running only while the constructor's world is set, so worlds swapped in here
	 * share its clock.
	 */
	public void setWorld(World world, Matrix4 transformMatrix) {
		this.world = world;
		spriteBatch.setTransformMatrix(transformMatrix);
	}

}
