/*
 * Turns touch input into paths on a grid of cells for a puzzle where two starts share each colour,
 * one holding a mummy and the other a pyramid, and must be joined. Each start owns a doubly linked
 * chain of Elem cells, with its head in root[i] and its tail in last[i], while board records which
 * start owns each cell. Touch events are mapped to cells and passed to addPoint or removePoint,
 * which grow, cut or merge chains. When the two halves meet, the other half's cells are copied
 * onto the mummy's chain, and update then walks the mummy along it over time. updateWorld copies
 * this state into the World tiles and path pieces; setLevel must run first, since it calls init,
 * which builds the chains.
 */
package com.me.mummyrun.controller;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.me.mummyrun.DataModel;
import com.me.mummyrun.Level;
import com.me.mummyrun.LevelHints;
import com.me.mummyrun.MyAudioManager;
import com.me.mummyrun.Settings;
import com.me.mummyrun.model.Block;
import com.me.mummyrun.model.MummyObj;
import com.me.mummyrun.model.Path;
import com.me.mummyrun.model.World;

import java.util.HashMap;

public class InputController {
	protected boolean inited;
	private int tileWidth;
	private float prevX;
	private float prevY;
	private boolean down;
	/**
	 * selectedColor is the pointID (start index + 1) of the path being drawn, not a colour value;
	 * colorsMap maps it to the colour shared by the pair.
	 */
	public int selectedColor = 1;
	public int id;
	/**
	 * pointID[i] is i + 1 for start i, so a board value of 0 means empty and a value v maps back
	 * to start v - 1.
	 */
	private int[] pointID = new int[0];
	/**
	 * Per colour, whether the next accepted cell counts as a move; set for every colour in
	 * setLevel, cleared when a move is counted, and set again by removePoint when called with flag
	 * false.
	 */
	private HashMap<Integer, Boolean> addCount = new HashMap<Integer, Boolean>();
	private int stage;
	private int mPhase;
	/**
	 * Indexed by start, true once that half is joined to its partner; addPoint sets both halves of
	 * a pair together.
	 */
	protected boolean[] finished = new boolean[8];
	private int[] pathInterval;
	private int pointRadius;
	private RectF oval = new RectF();
	private boolean stoped;
	private int moves;
	private Point[] startPoints = new Point[0];
	private int[] colorsMap = new int[0];
	private int rows;
	private int cols;
	private boolean[] canDraw = new boolean[0];
	private boolean clicable = true;
	private boolean showHints = false;
	private boolean isAnimated;
	private float fingerY;
	private float fingerX;
	private int currentHint;
	private LevelHints hints;
	private int ep;
	private int lv;
	/**
	 * Fraction of one cell a mummy advances per unit of delta in update.
	 */
	private float speed = 3;

	private boolean flag;
	/**
	 * Reused result buffer of isStartPoint, so its contents change on every call.
	 */
	int[] starElems = new int[2];
	private int width;
	private int height;
	private World world;

	/**
	 * Receives the counters recomputed after board changes: moves, covered cell percentage, joined
	 * pair count and level completion.
	 */
	public interface ActionListener {
		void onMovesUpdated(int moves);

		void onPipeChanged(int perc);

		void onFlowsUpdated(int c);

		void onLevelComplete();
	}

	public InputController(int w, int h, World world) {
		width = w;
		height = h;
		this.world = world;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setClickable2(boolean clicable) {
		this.clicable = clicable;
	}

	/**
	 * Advances each mummy along its chain. Elem.f is the progress from a cell to the next one: the
	 * walk skips cells with f of 1, grows f of the first unfinished cell by speed * delta (capped
	 * at 1), and places the mummy between that cell and the next. For example, with tmp at (2, 3),
	 * next at (3, 3) and f reaching 0.5, the mummy stands at (2.5, 3) facing (1, 0).
	 */
	public void update(float delta) {
		if (inited) {
			// The visited flags on path blocks are rebuilt from scratch every frame.
			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					world.getPathBlock(i, j).visited = false;
				}
			}
			for (int i = 0; i < root.length; i++) {
				if (root[i].mummy != null) {
					boolean vis = root[i].mummy.isVisible();
					boolean move = false;
					if (root[i].next != null) {
						Elem tmp = root[i];
						while (tmp != null && tmp.f ==1) {
							world.getPathBlock(tmp.i, tmp.j).visited = true;
							tmp = tmp.next;
						}
						// A cell with some progress is already being left, so it is marked as
						// visited too.
						if (tmp != null && tmp.f>0)
							world.getPathBlock(tmp.i, tmp.j).visited = true;
						if (tmp != null) {
							tmp.f += speed * delta;
							move = true;
							if (tmp.f > 1)
								tmp.f = 1;

							if (tmp.next != null) {
								Vector2 p = root[i].mummy.getPosition();
								p.x = tmp.i + (tmp.next.i - tmp.i) * tmp.f;
								p.y = tmp.j + (tmp.next.j - tmp.j) * tmp.f;
								root[i].mummy.setOrientation(tmp.next.i
										- tmp.i, tmp.next.j - tmp.j);
							} else {
								Vector2 p = root[i].mummy.getPosition();
								p.x = last[i].i;
								p.y = last[i].j;
							}

						} else {
							Vector2 p = root[i].mummy.getPosition();
							p.x = last[i].i;
							p.y = last[i].j;
						}

					}
					root[i].mummy.setMoving(move);
					Vector2 p = root[i].mummy.getPosition();
					Vector2 start = root[i].mummy.getStartPosition();
					// The obelisk on the start is drawn only once the mummy has moved off it, and
					// the tile under the mummy takes the path colour.
					if (p.x == start.x && p.y == start.y) {
						world.getPathBlock((int) p.x, (int) p.y).drawObelisk = false;
					} else {
						world.getTile((int) p.x, (int) p.y).setColor(
								colorsMap[board[root[i].i][root[i].j] - 1]);
						world.getPathBlock(root[i].i, root[i].j).drawObelisk = true;
					}
					// A mummy that just turned invisible ends its pair, so the path pieces are
					// redrawn with their finished state.
					if (vis && !root[i].mummy.isVisible()) {
						updateWorld();
					}
				}
			}
		}
	}

	/**
	 * Colours every tile by its owner in board and picks a Path piece for each cell of each chain
	 * from the directions to its previous and next cells: a head piece at both ends, a straight
	 * piece when both neighbours lie in a line, and a corner otherwise. For example, prev (2, 3),
	 * cell (2, 4) and next (2, 5) share i, and next.j is larger, giving BTT.
	 */
	public void updateWorld() {
		if (inited) {
			Block[][] tiles = world.getTiles();

			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					// Empty cells also reset their path piece, so cells cut from a chain stop
					// drawing.
					if (board[i][j] != 0) {
						tiles[i][j].setColor(colorsMap[board[i][j] - 1]);
					} else {
						tiles[i][j].setColor(0);
						world.getPathBlock(i, j).index = -1;
					}
				}
			}
			for (int k = 0; k < root.length; k++) {
				boolean isfinished = false;
				Elem prevBlock = null;
				Elem tmp = root[k];
				if (root[k].mummy != null) {
					// A mummy is hidden once its half is finished, and the partner's pyramid is
					// flagged to match.
					root[k].mummy.visible = !finished[k];
					isfinished =  !root[k].mummy.isVisible();
					root[pairIDs[k]].pyramide.setFinished(isfinished);
				}
				// A finished start with an empty chain is the half whose cells were moved onto the
				// mummy's chain; only its own cell gets a head piece, oriented toward the cell
				// before the tail of the partner chain, which ends on this same cell.
				if (finished[k] && tmp.next == null) {
					prevBlock = last[pairIDs[tmp.c - 1]];
					if (tmp != null && prevBlock.prev != null) {
						prevBlock = prevBlock.prev;
						Path p = world.getPathBlock(tmp.i, tmp.j);
						int id = getSocondHalfID(k);
						// With a partner that has a mummy, the piece shows finished only after
						// that mummy is hidden.
						if(id!=-1){
						if(root[id].mummy!=null)
						p.finished = !root[id].mummy.isVisible();}
						else
							p.finished = true;
						
						if (tmp.i < prevBlock.i) {
							p.setIndex(Path.HRTL);
						} else if (tmp.i > prevBlock.i) {
							p.setIndex(Path.HLTR);
						} else if (tmp.j < prevBlock.j) {
							p.setIndex(Path.HTTB);
						} else {
							p.setIndex(Path.HBTT);
						}
						tmp.index = p.index;
					}
				} else {
					if (tmp != null) {
						// A lone start shows no path piece.
						if (tmp.next == null) {
							world.getPathBlock(tmp.i, tmp.j).index = -1;
						}
						while (tmp.next != null) {
							Path p = world.getPathBlock(tmp.i, tmp.j);
							p.finished = isfinished;
							// The first cell of a chain gets a head piece pointing toward the next
							// cell.
							if (prevBlock == null) {
								if (tmp.next.i < tmp.i)
									p.setIndex(Path.HLTR);
								else if (tmp.next.i > tmp.i)
									p.setIndex(Path.HRTL);
								else if (tmp.next.j < tmp.j)
									p.setIndex(Path.HBTT);
								else
									p.setIndex(Path.HTTB);

							} else if (prevBlock.i == tmp.i
									&& tmp.i == tmp.next.i) {
								if (tmp.next.j < tmp.j)
									p.setIndex(Path.TTB);
								else
									p.setIndex(Path.BTT);
							} else if (prevBlock.j == tmp.j
									&& tmp.j == tmp.next.j) {
								if (tmp.next.i < tmp.i)
									p.setIndex(Path.RTL);
								else if (tmp.next.i > tmp.i)
									p.setIndex(Path.LTR);
							} else if (prevBlock.j > tmp.j) {
								if (tmp.i > tmp.next.i) {
									p.setIndex(Path.TTL);
								} else {
									p.setIndex(Path.TTR);
								}
							} else if (prevBlock.j < tmp.j) {
								if (tmp.i > tmp.next.i) {
									p.setIndex(Path.BTL);
								} else {
									p.setIndex(Path.BTR);
								}
							} else if (prevBlock.i > tmp.i) {
								if (tmp.j > tmp.next.j) {
									p.setIndex(Path.BTR);
								} else {
									p.setIndex(Path.TTR);
								}
							} else if (prevBlock.i < tmp.i) {
								if (tmp.j > tmp.next.j) {
									p.setIndex(Path.BTL);
								} else {
									p.setIndex(Path.TTL);
								}
							}
							tmp.index = p.index;
							prevBlock = tmp;
							tmp = tmp.next;
						}
						// The tail gets a head piece oriented by the cell the chain came from.
						if (prevBlock != null) {
							Path p = world.getPathBlock(tmp.i, tmp.j);
							p.finished = isfinished;
							if (tmp.i < prevBlock.i) {
								p.setIndex(Path.HRTL);
							} else if (tmp.i > prevBlock.i) {
								p.setIndex(Path.HLTR);
							} else if (tmp.j < prevBlock.j) {
								p.setIndex(Path.HTTB);
							} else {
								p.setIndex(Path.HBTT);
							}
							tmp.index = p.index;
						}
					}
				}

			}
		}
	}

	/**
	 * True when (i, j) is a start whose mummy has left it; false when the cell is not a start or
	 * the start has no mummy.
	 */
	private boolean isMummyStartAndNoMummy(int i, int j) {
		for (int k = 0; k < startPoints.length; k++) {
			Point p = startPoints[k];
			if (p.x == i && p.y == j) {
				return root[k].mummy != null
						&& (root[k].mummy.getX() != i || root[k].mummy.getY() != j);
			}
		}
		return false;
	}

	/**
	 * True when (row, col) is a root that holds a pyramid.
	 */
	private boolean isPyramide(int row, int col) {
		for (int i = 0; i < root.length; i++) {
			if (root[i].pyramide != null && root[i].i == row && root[i].j == col)
				return true;
		}
		return false;
	}

	/**
	 * Returns the tail of the other start sharing r's colour, or null if there is none.
	 */
	private Elem getSecondLast(Elem r) {
		for (int i = 0; i < root.length; i++) {
			if (root[i] != r) {
				if (colorsMap[root[i].c - 1] == colorsMap[r.c - 1]) {
					return last[i];
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getSecondLast, but returns the other start's root.
	 */
	private Elem getSecondRoot(Elem r) {
		for (int i = 0; i < root.length; i++) {
			if (root[i] != r) {
				if (colorsMap[root[i].c - 1] == colorsMap[r.c - 1]) {
					return root[i];
				}
			}
		}
		return null;
	}

	/**
	 * Builds the board and one root Elem per start, links the mummies and pyramids standing on
	 * starts, and derives the tile size from the pixel size. Example: 480 by 800 pixels with 5
	 * cols and 8 rows gives min(96, 100) = 96. It runs only when not yet initialised and both grid
	 * sizes are non-zero; setLevel clears inited to force a rebuild.
	 */
	protected void init() {
		if (!inited && cols != 0 && rows != 0) {
			inited = true;
			this.tileWidth = Math.min(getWidth() / cols, getHeight() / rows);
			pathInterval = new int[4];
			pathInterval[0] = tileWidth / 3;
			pathInterval[1] = tileWidth / 4;
			pathInterval[2] = tileWidth / 3;
			pathInterval[3] = tileWidth / 4;
			board = new int[rows][cols];
			last = new Elem[pointID.length];
			root = new Elem[pointID.length];
			for (int i = 0; i < root.length; i++) {
				root[i] = new Elem();
				// Each chain starts as just its root, so the tail is the root.
				last[i] = root[i];
				last[i].i = startPoints[i].x;
				last[i].j = startPoints[i].y;
				last[i].c = pointID[i];
				board[startPoints[i].x][startPoints[i].y] = pointID[i];
			}
			// Objects are attached by matching their start position to a root cell.
			for (MummyObj m : world.getMummys()) {
				for (int i = 0; i < root.length; i++) {
					if (m.getStartPosition().x == root[i].i
							&& m.getStartPosition().y == root[i].j) {
						root[i].mummyObj = root[i].mummy= m;
					}
				}
			}
			for (MummyObj m : world.getPyramids()) {
				for (int i = 0; i < root.length; i++) {
					if (m.getStartPosition().x == root[i].i
							&& m.getStartPosition().y == root[i].j) {
						root[i].mummyObj = root[i].pyramide= m;
					}
				}
			}
			for (int i = 0; i < root.length; i++) {
				if (root[i].mummy != null) {
					// Expects each mummy start to have a partner of the same colour; the mummy's
					// target is that partner's cell.
					Elem e = root[getSocondHalfID(i)];
					root[i].mummy.setEndLocation(e.i, e.j);
				}
			}
			pointRadius = tileWidth / 3;
			pairIDs = new int[root.length];
			for (int i = 0; i < root.length; i++) {
				// Because c is index + 1 and last still equals root here, this maps each start
				// index to its partner's index.
				pairIDs[root[i].c - 1] = getSecondLast(root[i]).c - 1;
			}
			// Reports zero coverage, zero joined pairs and zero moves for the fresh level.
			pipeChanged();
			flowsUpdated();

			moves = 0;
			if (mActionListener != null)
				mActionListener.onMovesUpdated(moves);
			updateWorld();
		}
	}

	private int getHeight() {
		return height;
	}

	private int getWidth() {
		return width;
	}

	/**
	 * On down, selects a path: touching a start resets both halves of its colour, touching a path
	 * cell cuts that path after the cell, and the pair's mummy and pyramid are highlighted. On
	 * move, feeds intermediate points to processMove; on up, stops drawing. The world is redrawn
	 * after every event.
	 */
	public boolean onTouchEvent(MyMotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			prevX = event.getX();
			prevY = event.getY();
			// Here row is derived from y and col from x, so board is indexed as board[col][row] in
			// this branch.
			int row = getColFromLocation((int) event.getY());
			int col = getRowFromLocation((int) event.getX());

			// Touches outside the grid are ignored and reported as unhandled.
			if (row >= board[0].length || col >= board.length || row < 0
					|| col < 0) {
				return false;
			}
			int[] starts = isStartPoint(row, col);
			if (starts != null) {
				for (int i = 0; i < starts.length; i++) {
					if (starts[i] != -1) {
						// Both halves of the pair lose their cells, so drawing restarts from the
						// touched start.
						restetPath(starts[i]);
						root[starts[i]].mummyObj.doBoom();
					}
				}
				// starts[0] is the start under the finger, so it becomes the drawing path.
				selectedColor = pointID[starts[0]];
				selectedPlayer = starts[0];
				down = true;
			} else {

				if (board[col][row] != 0) {
					selectedColor = pointID[board[col][row] - 1];
					selectedPlayer = board[col][row] - 1;
					// Touching inside a path cuts off everything after the touched cell; touching
					// its current end leaves it intact.
					if (last[selectedPlayer].i != col
							|| last[selectedPlayer].j != row) {
						removePoint(col, row, board[col][row], true);
					}
					down = true;
				} else if ((row > -1 && col > -1 && row < rows && col < cols)) {
					down = true;
				}
			}
			// Highlighting is cleared on every object, then set on the selected pair only; nothing
			// is highlighted when there is no partner.
			int ind = getSocondHalfID(selectedPlayer);
			for (MummyObj m : world.getMummys()) {
				m.selected = false;
			}
			for (MummyObj m : world.getPyramids()) {
				m.selected = false;
			}
			if (ind != -1) {
				if (root[selectedPlayer].mummy != null) {
					root[selectedPlayer].mummy.selected = true;
					root[ind].pyramide.selected = true;
					MyAudioManager.playPyramideTouched();
				} else {
					root[selectedPlayer].pyramide.selected = true;
					root[ind].mummy.selected = true;
					MyAudioManager.playMummyTouched();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && down) {
			if (flag) {
				updateWorld();
				return true;
			}
			float tx = event.getX();
			float ty = event.getY();
			float vx = prevX - tx;
			float vy = prevY - ty;

			// interpolate the finger movement in steps of about 5 pixels
			int length = (int) ((FloatMath.sqrt(vx * vx + vy * vy)) / 5);
			// When length is zero, the float division gives an infinity without throwing, and dx
			// and dy are then not read. Example: a move of 23 pixels gives length 4 and steps of
			// 5.75 pixels.
			float dx = -(prevX - tx) / length;
			float dy = -(prevY - ty) / length;
			if (length != 0) {
				while (length > 0) {
					prevX += dx;
					prevY += dy;
					processMove(prevX, prevY);
					length--;
				}
			} else {
				processMove(tx, ty);
			}
			// Resetting to the real finger position drops any rounding drift from the steps.
			prevX = tx;
			prevY = ty;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Lifting the finger also hides hints.
			down = false;
			showHints = false;
		}

		updateWorld();
		return true;

	}

	/**
	 * Returns the index of the first other start whose colorsMap entry equals that of start s, or
	 * -1 when none exists or s lies outside colorsMap.
	 */
	private int getSocondHalfID(int s) {
		int ind = -1;
		for (int i = 0; i < root.length; i++) {
			if (i != s) {
				if (s < colorsMap.length && i < colorsMap.length) {

					if (colorsMap[i] == colorsMap[s]) {
						ind = i;
						break;
					}
				}
			}

		}
		return ind;
	}

	/**
	 * Converts a point to a cell, with x giving the row and y the flipped column, and extends the
	 * selected path only while its half is unfinished.
	 */
	private void processMove(float px, float py) {
		int r = getRowFromLocation((int) px);
		int c = getColFromLocation((int) py);
		fingerX = px;
		fingerY = py;
		// The length check keeps selectedColor - 1 inside finished.
		if (finished.length > (selectedColor - 1)
				&& !finished[selectedColor - 1]) {
			addPoint(r, c);
		}
		updateWorld();
	}

	/**
	 * Maps each start index to its partner start index; filled in init.
	 */
	private int[] pairIDs;
	public int selectedPlayer;
	/**
	 * Tail of each start's chain, while root holds the heads.
	 */
	Elem[] last;
	Elem[] root;

	/**
	 * Clears every cell of chain id from the board, puts back the start cell, shortens the chain
	 * to its root and returns its mummy to the start. The recorder is told before any change.
	 */
	public void restetPath(int id) {
		if (root != null) {
			onResetPath(id);
			Elem e = root[id];
			while (e != null) {
				board[e.i][e.j] = 0;
				e = e.next;
			}
			board[root[id].i][root[id].j] = pointID[id];
			last[id] = root[id];
			// Clearing f makes the mummy walk the next chain from the beginning.
			root[id].f=0f;
			root[id].next = null;
			finished[id] = false;
			canDraw[id] = true;
			if (root[id].mummy != null) {
				Vector2 p = root[id].mummy.getPosition();
				p.x = last[id].i;
				p.y = last[id].j;
			}
			flowsUpdated();
			pipeChanged();
		}
	}

	/**
	 * Returns the shared buffer with the start at the cell in slot 0 and its same-colour partner
	 * in slot 1 (-1 if none), or null when the cell holds no start. Root i is compared with col
	 * and j with row, matching the swapped names in onTouchEvent.
	 */
	private int[] isStartPoint(int row, int col) {
		int[] starElems = this.starElems;
		starElems[0] = starElems[1] = -1;
		Elem s = null;
		for (int i = 0; i < root.length; i++) {
			if (root[i].j == row && root[i].i == col) {
				s = root[i];
				starElems[0] = i;
				break;
			}
		}
		if (s != null) {
			for (int i = 0; i < root.length; i++) {
				if (root[i] != s) {
					if (colorsMap[root[i].c - 1] == colorsMap[s.c - 1]) {
						starElems[1] = i;
						break;
					}
				}

			}
			return starElems;
		}
		return null;
	}

	/**
	 * Takes an empty cell, or a cell of the partner path, when it touches the selected tail; it
	 * appends an Elem and then checks for a meeting. When the new tail lands on the partner's
	 * tail, the other half's cells before that point are copied in reverse onto the mummy's chain
	 * and both halves are finished. Example: mummy A, B, X and pyramid P, Q, X become A, B, X, Q,
	 * P, with the pyramid chain reduced to P. Any other occupied cell next to the tail cuts that
	 * path through removePoint.
	 */
	public void addPoint(int row, int col) {
		if ((row > -1 && col > -1 && row < rows && col < cols)) {
			if (board[row][col] == 0
					|| (selectedColor != board[row][col] && colorsMap[selectedColor - 1] == colorsMap[board[row][col] - 1])) {
				// The recorder sees the attempt before the neighbour test, so rejected cells are
				// recorded too.
				onAddPoint(row, col);
				if (hasNeighbor(row, col, selectedColor)) {
					MyAudioManager.playPath();
					board[row][col] = selectedColor;
					Elem e = new Elem();
					e.i = row;
					e.j = col;
					e.c = last[selectedPlayer].c;
					// Only the first cell after addCount is set counts as a move for that colour.
					if (addCount.get(colorsMap[e.c - 1])) {
						addCount.put(colorsMap[e.c - 1], false);
						movesUpdated();
					}

					last[selectedPlayer].next = e;
					e.prev = last[selectedPlayer];
					last[selectedPlayer] = e;

					int ind = getByColor(e);
					pipeChanged();
					if (ind != -1) {
						Elem partnerEnd = last[ind];
						if (partnerEnd != null && partnerEnd.i == e.i && partnerEnd.j == e.j) {
							int firstID;
							int secondID;
							// The half holding the mummy keeps the joined chain, whichever half
							// was being drawn.
							if (root[selectedPlayer].mummy != null) {
								firstID = selectedPlayer;
								secondID = ind;
							}

							else {
								firstID = ind;
								secondID = selectedPlayer;
							}
							// move the second half of the path onto the mummy's path
							if (last[secondID].prev != null) {
								Elem second = last[secondID].prev;
								Elem first = last[firstID];
								while (second != null) {
									Elem n = new Elem();
									n.i = second.i;
									n.j = second.j;
									// New cells start with no progress, so the mummy walks them in
									// order.
									n.f=0f;
									n.c = first.c;
									board[second.i][second.j] = n.c;
									first.next = n;
									n.prev = first;
									last[firstID] = n;
									first = n;
									second = second.prev;
								}
								// The other chain shrinks to its root, so it reaches the finished
								// branch of updateWorld.
								root[secondID].next = null;
								last[secondID] = root[secondID];
								last[secondID].prev = null;

							}

							canDraw[ind] = false;
							finished[selectedColor - 1] = true;
							finished[ind] = true;
							flowsUpdated();
							// The level is complete only when every start is finished; otherwise
							// the method returns after counting.
							for (int i = 0; i < finished.length; i++) {
								if (!finished[i])
									return;
							}
							down = false;
							if (mActionListener != null)
								mActionListener.onLevelComplete();
							return;
						}
					}
				}
			} else {
				int id = board[row][col];
				// me marks a cell of the selected path itself, which is cut unless it is the tail.
				boolean me = id == selectedColor;
				if ((!me || last[id - 1].i != row || last[id - 1].j != col)
						&& hasNeighbor(row, col, selectedColor)) {
					removePoint(row, col, id, me);
				}
			}
		}
	}

	/**
	 * Forwards the attempt to the recorder; notFinished checks the range before indexing finished.
	 */
	protected void onAddPoint(int row, int col) {
		if(recorder!=null){
			boolean notFinished = selectedColor-1< finished.length&&!finished[selectedColor-1];
			recorder.onAddPoint(row,col, selectedColor, notFinished);
		}
	}
	
	private void onRemovePoint(int row, int col, int startId, boolean me) {
		if(recorder!=null)
			recorder.onRemovePoint(row, col, startId, me);
	}
	
	private void onResetPath(int s) {
		if(recorder!=null)
			recorder.onResetPath(s);
	}

	/**
	 * Pre-increments moves, so the listener gets the new count.
	 */
	private void movesUpdated() {
		if (mActionListener != null)
			mActionListener.onMovesUpdated(++moves);
	}

	/**
	 * Reports the share of non-start cells covered by paths, in whole percent. Example: a 5 by 5
	 * grid with 6 starts and 16 owned cells gives (16 - 6) * 100 / 19 = 52.
	 */
	private void pipeChanged() {
		int c = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (board[i][j] != 0) {
					c++;
				}
			}
		}
		if (mActionListener != null)
			mActionListener.onPipeChanged((c - pointID.length) * 100
					/ ((rows * cols) - pointID.length));
	}

	/**
	 * Both halves of a joined pair are finished, so half the count is the number of joined pairs.
	 */
	private void flowsUpdated() {
		int c = 0;
		for (int i = 0; i < finished.length; i++) {
			if (finished[i]) {
				c++;
			}
		}
		if (mActionListener != null)
			mActionListener.onFlowsUpdated(c / 2);
	}

	/**
	 * Cuts the path of colour startId at (row, col). On a start cell with flag set, it empties
	 * that chain entirely; otherwise each start of that colour (el holds at most two) is walked to
	 * find the element whose next is the cell. With flag set, the cell stays as the new tail,
	 * unless it already was the tail, in which case it is removed; with flag clear, the cell and
	 * everything after it are removed. Example: A, B, C, D cut at C keeps A, B, C with flag set
	 * and A, B without it.
	 */
	public void removePoint(int row, int col, int startId, boolean flag) {
		onRemovePoint(row,col,startId,flag);
		int c = colorsMap[startId - 1];
		Elem[] el = new Elem[2];
		int k = 0;
		for (int ii = 0; ii < root.length; ii++) {
			Elem r = root[ii];
			if (r.i == row && r.j == col) {
				if (flag) {
					Elem tmp = r;
					while (tmp.next != null) {
						board[tmp.next.i][tmp.next.j] = 0;
						tmp = tmp.next;
					}
					last[ii] = r;
					r.next = null;
					removeFinichedColor(c);
					updateBoard();
					flowsUpdated();
					pipeChanged();
				}
				// The mummy jumps back to the new tail and its progress is reset.
				if (root[ii].mummy != null) {
					Vector2 p = root[ii].mummy.getPosition();
					p.x = last[ii].i;
					p.y = last[ii].j;
					last[ii].f=0f;
				}
				fixPathes();
				return;
			}
			// The range check on c skips roots whose id has no colour entry.
			if (r.c > 0 && (r.c - 1 < colorsMap.length)
					&& (colorsMap[r.c - 1] == c)) {
				el[k++] = r;
			}
		}

		for (int q = 0; q < el.length; q++) {
			if (el[q] == null) {
				fixPathes();
				continue;
			}
			boolean removed = false;
			MummyObj mummy = el[q].mummy;
			if (el[q].next == null)
				removed = true;
			while (el[q].next != null) {

				// A foreign path is cut only when the selected tail borders the cell; hasNeighbor
				// also writes the tail cell into board.
				if ((el[q].next.i == row && el[q].next.j == col && (hasNeighbor(
						row, col, selectedPlayer + 1) || flag))) {
					removed = true;

					Elem tmp;
					if (flag) {
						tmp = el[q].next.next;
						if (tmp == null) {
							tmp = el[q].next;
							board[tmp.i][tmp.j] = 0;
							el[q].next = null;
							last[el[q].c - 1] = el[q];
							break;
						}
					} else
						tmp = el[q].next;
					while (tmp != null) {
						board[tmp.i][tmp.j] = 0;
						tmp = tmp.next;
					}

					if (flag) {
						last[el[q].c - 1] = el[q].next;
						el[q].next.next = null;
						break;
					}
					{
						last[el[q].c - 1] = el[q];
						el[q].next = null;
						break;
					}
				}

				// el[q] advances, so after the loop it is the element where the cut happened, and
				// its c names the chain.
				el[q] = el[q].next;

			}
			if (mummy != null) {
				Vector2 p = mummy.getPosition();
				p.x = last[el[q].c - 1].i;
				p.y = last[el[q].c - 1].j;
				last[el[q].c - 1].f=0f;
			}
			// A half loses its finished state when it was cut or was empty.
			if (removed) {
				finished[el[q].c - 1] = false;
				canDraw[el[q].c - 1] = true;
			}
			// The start cell is rewritten, since clearing may have zeroed it.
			board[startPoints[el[q].c - 1].x][startPoints[el[q].c - 1].y] = pointID[el[q].c - 1];
			fixPathes();
		}
		updateBoard();
		flowsUpdated();
		pipeChanged();
		// Cuts made by a different path re-arm move counting for the colour.
		if (!flag)
			addCount.put(colorsMap[el[0].c - 1], true);
	}

	/**
	 * Drops consecutive elements on the same cell in every chain and resets each tail. Example: A,
	 * B, B, C becomes A, B, C.
	 */
	private void fixPathes() {
		for (int i = 0; i < root.length; i++) {
			Elem tmp = root[i];
			while (tmp != null) {
				while (tmp.next != null && tmp.next.i == tmp.i
						&& tmp.next.j == tmp.j) {
					tmp.next = tmp.next.next;
				}
				last[i] = tmp;
				tmp = tmp.next;
			}
		}
	}

	/**
	 * Restores every start cell, which clearing chains may have set to zero.
	 */
	private void updateBoard() {
		for (int i = 0; i < startPoints.length; i++) {
			board[startPoints[i].x][startPoints[i].y] = pointID[i];
		}
	}

	/**
	 * Clears finished and re-enables drawing for every start whose colour is c.
	 */
	private void removeFinichedColor(int c) {
		for (int i = 0; i < root.length; i++) {
			Elem r = root[i];
			if (colorsMap[r.c - 1] == c) {
				canDraw[r.c - 1] = true;
				finished[r.c - 1] = false;
			}
		}
	}

	/**
	 * Finds the other start of l's colour by its tail, skipping l itself; returns -1 when there is
	 * none.
	 */
	private int getByColor(Elem l) {
		for (int i = 0; i < last.length; i++) {
			if (last[i] != null && last[i] != l)
				if (colorsMap[last[i].c - 1] == colorsMap[l.c - 1]) {
					return i;
				}
		}
		return -1;
	}

	// true if the path end of the given player lies orthogonally next to (r, c)
	private boolean hasNeighbor(int r, int c, int selected) {
		// The loops cover the four orthogonal offsets, since exactly one of i and j is zero.
		for (int i = -1; i < 2; i++) {
			for (int j = -1; j < 2; j++) {
				if ((i == 0 || j == 0) && i != j) {
					int row = r + i;
					int col = c + j;
					Elem e = last[selected - 1];
					if (e.i == row && e.j == col) {
						// As a side effect, the tail cell is written back to selected on the
						// board.
						board[row][col] = selected;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * One cell of a chain: i and j locate the cell, c is the owning id (start index + 1), and prev
	 * and next link the chain. index is the chosen Path piece, and f is the mummy's progress from
	 * this cell to the next, from 0 to 1. The MummyObj fields are set only on roots.
	 */
	class Elem {
		int i;
		int j;
		public int index;
		public int c;
		public MummyObj mummyObj;
		Elem next;
		Elem prev;
		public MummyObj mummy;
		public MummyObj pyramide;
		float f=0f;
	}

	private ActionListener mActionListener;

	/**
	 * board[row][col] holds the owning id, or 0 when empty.
	 */
	private int[][] board;

	/**
	 * Flips y so index 0 is at the bottom. Example: height 800, tileWidth 96 and y = 750 give 50 /
	 * 96 = 0.
	 */
	private int getColFromLocation(int y) {
		return (height - y) / tileWidth;
	}

	/**
	 * Integer division maps pixels to cells; callers do the bounds checks.
	 */
	private int getRowFromLocation(int x) {
		return x / tileWidth;
	}

	public void stop() {
		stoped = true;
	}

	/**
	 * Loads a level: startPoints and colorsMap are indexed by start, the width and height
	 * parameters become cols and rows in cells, and all per-start state is reset before init
	 * rebuilds the chains. The level id is split on # into two integers, used as hint keys for
	 * Settings.
	 */
	public void setLevel(Point[] startPoints, int[] colorsMap, int width,
			int height, Level l) {
		this.startPoints = startPoints;
		this.colorsMap = colorsMap;
		currentHint = 0;
		this.pointID = new int[startPoints.length];
		for (int i = 0; i < pointID.length; i++)
			pointID[i] = i + 1;
		this.finished = new boolean[startPoints.length];
		canDraw = new boolean[startPoints.length];
		for (int i = 0; i < canDraw.length; i++)
			canDraw[i] = true;
		cols = width;
		rows = height;
		addCount.clear();
		// Every colour starts armed, so its first cell counts as a move.
		for (int i = 0; i < colorsMap.length; i++) {
			addCount.put(colorsMap[i], true);
		}

		moves = 0;
		if (l != null) {
			hints = DataModel.INSTANCE.getHints(l);
			String id[] = l.getId().split("#");
			ep = Integer.parseInt(id[0]);
			lv = Integer.parseInt(id[1]);
		}
		inited = false;
		init();
	}

	public void setActionListener(ActionListener actionListener) {
		mActionListener = actionListener;
	}
	
	/**
	 * Builds an addHint call as source text. For each chain with more than one link, it writes the
	 * value count (links times 2), the start index and the cell pairs of all but the last element;
	 * it then writes each start's x, y and colour. Example: root (0, 0) to (0, 1) to (0, 2) writes
	 * 4, id, 0, 0, 0, 1.
	 */
	public String printHints(){
		String res="addHint("+cols+", new int[]{";
		for(int idx =0;idx<root.length;idx++){
			Elem tmp = root[idx];
			if(tmp!=null){
				int l = eLength(tmp);
				if(l>1){
					res+=(l*2)+","+(pointID[idx]-1)+",";
					while(tmp.next!=null){
						res+=tmp.i+","+tmp.j+",";
						tmp = tmp.next;
					}
				}
			}
		}
		res+="},new int[]{";
		for(int i =0;i<startPoints.length;i++){
			res+=startPoints[i].x+","+startPoints[i].y+","+colorsMap[i]+",";
		}
		res+="});";
		return res;
	}

	/**
	 * Counts links, that is, elements minus one; returns 0 for a lone root or null.
	 */
	private int eLength(Elem head) {
		int res=0;
		Elem tmp = head;
		if(tmp!=null){
			while(tmp.next!=null){
				res++;
				tmp=tmp.next;
			}
			return res;
		}
		return res;
	}

	/**
	 * With s true, and hints either on or none used yet, it advances currentHint past a hint
	 * already shown, or past a new one when Settings.getHint returns true, and returns true only
	 * in that second case. Otherwise it just turns hint display on. Nothing happens when the level
	 * has no hints.
	 */
	public boolean showHint(boolean s) {
		boolean res = false;
		if (hints != null) {
			if (s && (showHints || currentHint <= 0)) {
				if (currentHint < hints.hints.size()) {
					if (Settings.isHintShown(ep, lv, currentHint)) {
						currentHint++;
						res = false;
					} else if (Settings.getHint(ep, lv, currentHint)) {
						currentHint++;
						res = true;
					}
				}
				if(currentHint>0)
					showHints=true;
			}
			else
				showHints = true;
		}
		return res;

	}
	
	public void setGameRecorder(IGameRecorder recorder) {
		this.recorder = recorder;
	}
	
	private IGameRecorder recorder;
	
	/**
	 * Receives each add, cut and reset before the board changes, with the same arguments the
	 * controller acts on.
	 */
	public interface IGameRecorder {
		void onAddPoint(int row, int col, int selectedColor, boolean notFinished);
		void onResetPath(int point);

		void onRemovePoint(int row, int col, int id, boolean flag);
	}
}
