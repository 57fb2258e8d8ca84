/*
 * Holds one level's board. setLevel swaps in new mummies and pyramids from per-color start points,
 * sizes the screen's renderer, and builds square grids of Block tiles and Path cells plus a
 * background, and only then sets inited. The owning screen, seen through IGameScreen, supplies the
 * renderer and tells whether mummies should be initialized at once. Tile and path getters index
 * the grids directly, so they only work after setLevel.
 */
package com.me.mummyrun.model;

import android.graphics.Point;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.me.mummyrun.Level;
import com.me.mummyrun.MyAudioManager;
import com.me.mummyrun.view.WorldRenderer;

public class World {
	private WorldRenderer renderer;
	private Block[][] tiles;
	private Background background = null;
	private Array<MummyObj> mummys = new Array<MummyObj>();
	private Array<MummyObj> pyramids = new Array<MummyObj>();
	private Array<Block> blocks = new Array<Block>();
	private Path[][] pathes = new Path[0][];
	private static boolean rested = true;
	public boolean inited = false;
	private IGameScreen gameScreen;

	protected World() {
	}

	public World(IGameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}

	public Array<MummyObj> getMummys() {
		return mummys;
	}

	public Array<Block> getBlocks() {
		return blocks;
	}

	/**
	 * Each index i pairs colorsMap[i] with startPoints[i], so startPoints needs at least
	 * colorsMap.length entries; the grids are always cols by cols.
	 */
	public void setLevel(Point[] startPoints, int[] colorsMap, int cols, int row, Level levelObj) {
		// Old pieces are stopped and destroyed before the lists are cleared, so nothing from the
		// previous level stays live.
		for (MummyObj m : mummys) {
			m.setMoving(false);
			m.destroy();
		}
		MyAudioManager.playNewLevel();

		for (MummyObj p : pyramids) {
			p.destroy();
		}
		mummys.clear();
		pyramids.clear();

		MummyObj mummy;
		MummyObj pyramid;
		// Only the key set is used: a color already present means its mummy exists. For colors 3,
		// 5, 3 the first two points get mummies and the third gets a pyramid.
		IntMap<Array<MummyObj>> map = new IntMap<Array<MummyObj>>();

		// the first start point of each color gets the mummy, the rest get pyramids
		int i, j;
		for (i = 0; i < colorsMap.length; i++) {
			Point p = startPoints[i];
			if (!map.containsKey(colorsMap[i])) {
				mummy = new Mummy(colorsMap[i], p.x, p.y);
				mummys.add(mummy);
				map.put(colorsMap[i], new Array<MummyObj>());
			} else {
				pyramid = new Piramide(colorsMap[i], p.x, p.y);
				pyramids.add(pyramid);
			}
		}

		// A visible screen already ran onShow before these mummies existed, so they are
		// initialized here.
		if (gameScreen.isShown()) {
			onShow();
		}

		addBackground(cols);
		gameScreen.getRenderer().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), cols, cols);
		pathes = new Path[cols][cols];
		for (i = 0; i < cols; i++) {
			for (j = 0; j < cols; j++) {
				pathes[i][j] = new Path(0, i, j, -1);
			}
		}
		allocateBlocks(cols);
		System.gc();
		// Set last, so anyone polling inited sees fully built grids.
		inited = true;

	}

	private void allocateBlocks(int size) {
		tiles = new Block[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				tiles[i][j] = new Block(0, i, j);
			}
		}
	}

	public Block[][] getTiles() {
		return tiles;
	}

	public Block getTile(int x, int y) {
		return tiles[x][y];
	}

	public Path[][] getPathes() {
		return pathes;
	}

	/**
	 * Created only once, so later levels keep the first background even if cols changes.
	 */
	protected void addBackground(int cols) {
		if (background == null) {
			background = new Background(cols);
		}
	}

	public Background getBackground() {
		return background;
	}

	public void onShow() {
		for (MummyObj mummyObj : mummys) {
			mummyObj.init();
		}
	}

	public void setPyramids(Array<MummyObj> pyramids) {
		this.pyramids = pyramids;
	}

	public Array<MummyObj> getPyramids() {
		return pyramids;
	}

	public Path getPathBlock(int i, int j) {
		return pathes[i][j];
	}

	public void getMummysOnly() {
	}

	public static void reset() {
		Block.reset();
		Mummy.reset();
		MummyObj.reset();
		Path.reset();
		Piramide.reset();
		Background.reset();
	}

	public void setRenderer(WorldRenderer renderer) {
		this.renderer = renderer;
	}

	public interface IGameScreen {
		public WorldRenderer getRenderer();

		public boolean isShown();
	}

}
