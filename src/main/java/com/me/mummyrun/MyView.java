/*
 * Runs an Android puzzle board where each start point owns a path that the player drags, cell by
 * cell, to meet the other start point of the same color. setLevel stores start points, colors and
 * board size and clears inited; the next onDraw calls init, which sizes square tiles and builds
 * one Elem chain per start point, held as head (root) and tail (last). Touch events turn finger
 * positions into cells and feed addPoint, which grows the selected chain, cuts other chains
 * through removePoint, and merges a chain with its partner when their tails meet. The int board
 * grid mirrors the chains with 1-based path ids, and each change is reported through
 * ActionListener. Revealed hints are drawn over the grid with an arrow on their last step.
 */
package com.me.mummyrun;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class MyView extends View {
    /**
     * Set by setLevel; init does nothing while cols or rows is 0.
     */
    private int cols;
    private int rows;
    /**
     * Indexed [x cell][y cell], because the first index comes from the x coordinate. Each cell
     * holds the 1-based id of the path covering it, or 0 when empty.
     */
    private int[][] board;
    private ActionListener mActionListener;
    /**
     * This is the 1-based id of the path being dragged. selectedPlayer is the same path as a
     * 0-based index into root and last, so the two normally differ by one.
     */
    protected int selectedColor = 1;
    public int selectedPlayer;
    /**
     * pointID[i] is i + 1, the id written into board for start point i.
     */
    private int[] pointID = new int[0];
    private Point[] startPoints = new Point[0];
    /**
     * root[i] is the head Elem on startPoints[i], and last[i] is the tail that the next added cell
     * attaches to.
     */
    Elem[] root, last;
    private int tileWidth;
    /**
     * Keyed by color value. True means the next cell added to a path of that color counts as a
     * move; addPoint sets it false after counting, and a cut by another path sets it true again.
     */
    private HashMap<Integer, Boolean> addCount = new HashMap<Integer, Boolean>();
    private int moves;
    /**
     * Holds one entry per start point after setLevel. A joined pair marks both of its entries, so
     * flowsUpdated reports half the count.
     */
    protected boolean[] finished = new boolean[8];
    private boolean down;
    private float prevX;
    private float prevY;
    private Paint yPaint;
    private int[] colorsMap = new int[0];
    /**
     * False hides a chain from onDraw; this is used for the partner whose cells were copied onto
     * the chain that joined it.
     */
    private boolean[] canDraw = new boolean[0];
    private Paint paint;
    private Paint fillPaint;
    /**
     * Dash offset that advances on animated draws so the dashes on finished paths appear to move.
     */
    private int mPhase;
    private int[] pathInterval;
    private RectF oval = new RectF();
    private int pointRadius;
    private RefreshHandler refreshHandler;
    /**
     * Shared by stop() and RefreshHandler; while it is true, run stops posting redraws.
     */
    private boolean stoped;
    private int width;
    private int height;
    private Path path;
    /**
     * Cleared by setLevel so the next onDraw rebuilds board and chains at the view's current size.
     */
    protected boolean inited;
    private boolean clicable = true;
	private int levelNumber;
	private int episode;
    private int stage;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mBlur = new BlurMaskFilter(8, Blur.NORMAL);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(0);
        refreshHandler = new RefreshHandler();
        path = new Path();
        // Read only here, at construction.
        isAnimated = Settings.isAnimEnabled();

        // Stage 3
        paintStageThreeArrow = new Paint();
        paintStageThreeArrow.setStyle(Paint.Style.FILL);
        paintStageThreeArrow.setStrokeMiter(Utils.getXPixel(3));
        paintStageThreeArrow.setColor(Color.WHITE);
        // Equal on and off lengths give the hint line its dotted look.
        PathEffect effects = new DashPathEffect(new float[] {
                Utils.getXPixel(5), Utils.getXPixel(5)
        }, 1);
        paintStageThreeArc = new Paint();
        paintStageThreeArc.setAntiAlias(true);
        paintStageThreeArc.setPathEffect(effects);
        paintStageThreeArc.setStrokeJoin(Join.ROUND);
        paintStageThreeArc.setStrokeCap(Cap.ROUND);
        paintStageThreeArc.setStrokeWidth(Utils.getXPixel(5));
        paintStageThreeArc.setStyle(Paint.Style.STROKE);
        paintStageThreeArc.setColor(Color.WHITE);
    }

    public void setClickable2(boolean clickable) {
        this.clicable = clickable;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);        
        // Runs here because getWidth and getHeight are known only after layout. Until setLevel has
        // supplied a size, init returns early, yPaint stays null and nothing is drawn.
        init();
        if (yPaint == null) {
            return;
        }
        yPaint.setStyle(Paint.Style.STROKE);
        int i;
        // width and height are whole tiles, so the lines stop at the board edge rather than the
        // view edge.
        for (i = 0; i <= cols; i++) {
            c.drawLine(i * tileWidth, 0, i * tileWidth, height, paint);
        }
        for (i = 0; i <= rows; i++) {
            c.drawLine(0, i * tileWidth, width, i * tileWidth, paint);
        }
        for (i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Cells of finished paths get a faint tint of their path color; board values are
                // 1-based, hence the - 1.
                if (board[i][j] != 0 && finished[board[i][j] - 1]) {
                    fillPaint.setColor(colorsMap[board[i][j] - 1]);
                    fillPaint.setAlpha(55);
                    c.drawRect(i * tileWidth, j * tileWidth, (i + 1) * tileWidth, (j + 1) * tileWidth, fillPaint);
                }
            }
        }
        int finishedNum = 0;
        // For each chain, a Path runs through the cell centres, and each step covers fraction f of
        // the way to the next cell. The walk stops at an element whose f is 0. With tileWidth 120,
        // a full step from cell (1,2) to (2,2) runs from (180,300) to (300,300).
        for (int j = 0; j < root.length; j++) {
            yPaint.setColor(colorsMap[pointID[j] - 1]);
            Elem tmp = root[j];
            if (!canDraw[j] || tmp == null) {
                continue;
            }
            float lastX = tmp.i * tileWidth + tileWidth / 2;
            float lastY = tmp.j * tileWidth + tileWidth / 2;
            path.reset();
            path.moveTo(lastX, lastY);
            while (tmp.next != null && tmp.f != 0) {
                int sX = tmp.i * tileWidth + tileWidth / 2;
                int sY = tmp.j * tileWidth + tileWidth / 2;
                int fX = tmp.next.i * tileWidth + tileWidth / 2;
                int fY = tmp.next.j * tileWidth + tileWidth / 2;
                float lX = (fX - sX) * tmp.f;
                float lY = (fY - sY) * tmp.f;
                lastX = sX + lX;
                lastY = sY + lY;
                path.lineTo(lastX, lastY);
                tmp = tmp.next;
            }
            // When animation is on, mPhase grows by one per finished chain per frame. With two
            // finished chains the dashes shift two pixels each draw.
            if (finished[j] && isAnimated) {
                finishedNum++;
                DashPathEffect effect = new DashPathEffect(new float[] {
                        pathInterval[0], pathInterval[1], pathInterval[2], pathInterval[3]
                }, mPhase);
                yPaint.setPathEffect(effect);
                mPhase++;
            } else {
                yPaint.setPathEffect(null);
            }
            c.drawPath(path, yPaint);
        }
        // The redraw loop stays alive only while at least one finished chain is animating.
        if (finishedNum > 0) {
            refreshHandler.start();
        } else {
            refreshHandler.stop();
        }
        yPaint.setStyle(Paint.Style.FILL);
        // Start points are drawn as filled discs of radius pointRadius in their path's color.
        for (i = 0; i < startPoints.length; i++) {
            Point p = startPoints[i];
            int x = p.x * tileWidth + tileWidth / 2;
            int y = p.y * tileWidth + tileWidth / 2;
            yPaint.setColor(colorsMap[i]);
            int offset = pointRadius;
            oval.set(x - offset, y - offset, x + offset, y + offset);
            c.drawArc(oval, 0, 360, true, yPaint);
        }
        // While dragging, a blurred dot marks the selected chain's tail and a translucent disc 1.5
        // times larger follows the finger.
        if (down) {
            yPaint.setStyle(Paint.Style.FILL);
            int color = selectedColor - 1;
            yPaint.setMaskFilter(mBlur);
            if (color >= 0 && color < colorsMap.length) {
                yPaint.setColor(colorsMap[color]);
            }
            yPaint.setAlpha(255);
            int offset = pointRadius;
            // An out-of-range selection returns here, which also skips the hint overlay for this
            // frame.
            if (selectedPlayer < 0 || selectedPlayer >= last.length) {
                return;
            }
            Elem e = last[selectedPlayer];
            int mX = e.i * tileWidth + tileWidth / 2;
            int mY = e.j * tileWidth + tileWidth / 2;
            oval.set(mX - offset, mY - offset, mX + offset, mY + offset);
            c.drawArc(oval, 0, 360, true, yPaint);
            yPaint.setAlpha(80);
            yPaint.setMaskFilter(null);
            offset = (int)(pointRadius * 1.5);
            oval.set(fingerX - offset, fingerY - offset, fingerX + offset, fingerY + offset);
            c.drawArc(oval, 0, 360, true, yPaint);
        }
        // Each hint is h[0], an index into colorsMap, followed by x,y cell pairs. Only the first
        // currentHint entries are drawn.
        if (showHints && hints != null) {
            paintStageThreeArc.setStyle(Paint.Style.STROKE);
            int hc = 0;
            for (int[] h: hints.hints) {
                if (hc++ >= currentHint) {
                    break;
                }
                fillPaint.setColor(colorsMap[h[0]]);
                fillPaint.setAlpha(150);
                int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
                path.reset();
                for (i = 1; i < h.length; i += 2) {
                    int x = h[i];
                    int y = h[i + 1];
                    // x1,y1 end as the last pair and x2,y2 as the one before it, and getArrow uses
                    // them for the arrow's direction. For h = {c, 0,0, 0,1, 1,1}, i=3 sets x2,y2
                    // to (0,1) and i=5 sets x1,y1 to (1,1).
                    if (i == h.length - 4) {
                        x2 = x;
                        y2 = y;
                    }
                    if (i == h.length - 2) {
                        x1 = x;
                        y1 = y;
                    }
                    if (i == 1)
                        path.moveTo(x * tileWidth + tileWidth / 2, y * tileWidth + tileWidth / 2);
                    else
                        path.lineTo(x * tileWidth + tileWidth / 2, y * tileWidth + tileWidth / 2);
                    // Every hinted cell is tinted, but the line and arrow are drawn only when
                    // getArrow accepts the last step.
                    c.drawRect(x * tileWidth, y * tileWidth, (x + 1) * tileWidth, (y + 1) * tileWidth, fillPaint);
                }
                if (getArrow(x1, y1, x2, y2)) {
                    c.drawPath(path, paintStageThreeArc);
                    c.drawPath(arrowPath, paintStageThreeArrow);
                }
            }
        }
    }

    private static final int Y2_OFF = Utils.getXPixel(30);
    private static final int Y1_OFF = Utils.getXPixel(20);
    private static final int X2_OFF = Utils.getXPixel(45);
    private static final int X1_OFF = Utils.getXPixel(30);
    private Path arrowPath = new Path();
    PointF p1 = new PointF(), p2 = new PointF(), p3 = new PointF(), p4 = new PointF();

    /**
     * Builds arrowPath, a notched arrowhead at the last hint cell, and returns false when the last
     * two cells share neither a column nor a row. The angle comes from the step's direction.
     * Utils.rotateAroundZero turns the cell centre by that angle so the offsets apply along x: p1
     * is the tip, p2 and p3 are barbs X2_OFF behind it and Y1_OFF to each side, and p4 is the
     * notch Y2_OFF behind. Rotating by -angle turns all four back.
     */
    private boolean getArrow(int x1, int y1, int x2, int y2) {
        float angle;
        if (x1 == x2) {
            if (y1 < y2) {
                angle = (float)(Math.PI * 3 / 2);
            } else {
                angle = (float)(Math.PI / 2);
            }
        } else if (y1 == y2) {
            if (x1 < x2) {
                angle = (float) Math.PI;
            } else {
                angle = 0;
            }
        } else {
            return false;
        }
        int cx1 = x1 * tileWidth + tileWidth / 2;
        int cy1 = y1 * tileWidth + tileWidth / 2;
        int cx2 = x2 * tileWidth + tileWidth / 2;
        int cy2 = y2 * tileWidth + tileWidth / 2;
        p1.set(cx1, cy1);
        Utils.rotateAroundZero(p1, angle);
        p1.x += X1_OFF;
        p3.x = p2.x = p1.x - X2_OFF;
        p2.y = p1.y - Y1_OFF;
        p3.y = p1.y + Y1_OFF;
        p4.x = p1.x - Y2_OFF;
        p4.y = p1.y;
        Utils.rotateAroundZero(p1, -angle);
        Utils.rotateAroundZero(p2, -angle);
        Utils.rotateAroundZero(p3, -angle);
        Utils.rotateAroundZero(p4, -angle);
        arrowPath.reset();
        arrowPath.moveTo(p1.x, p1.y);
        arrowPath.lineTo(p2.x, p2.y);
        arrowPath.lineTo(p4.x, p4.y);
        arrowPath.lineTo(p3.x, p3.y);
        arrowPath.lineTo(p1.x, p1.y);
        return true;
    }

    protected void init() {
        if (inited || cols == 0 || rows == 0) {
            return;
        }
        inited = true;
        // Tiles are square and sized to fit both ways. A 720×1000 view with 6 columns and 8 rows
        // gives min(120, 125) = 120.
        tileWidth = Math.min(getWidth() / cols, getHeight() / rows);
        // Dash pattern for finished paths; with tileWidth 120 it is on 40, off 30, on 40, off 30.
        pathInterval = new int[4];
        pathInterval[0] = tileWidth / 3;
        pathInterval[1] = tileWidth / 4;
        pathInterval[2] = tileWidth / 3;
        pathInterval[3] = tileWidth / 4;
        width = tileWidth * cols;
        height = rows * tileWidth;
        board = new int[rows][cols];
        last = new Elem[pointID.length];
        root = new Elem[pointID.length];
        // Each start point begins as a one-element chain whose head and tail are the same Elem,
        // and its cell is marked with its id.
        for (int i = 0; i < root.length; i++) {
            root[i] = last[i] = new Elem();
            last[i].i = startPoints[i].x;
            last[i].j = startPoints[i].y;
            last[i].c = pointID[i];
            board[startPoints[i].x][startPoints[i].y] = pointID[i];
        }
        // The path stroke and the start discs both scale to a third of a tile.
        yPaint = createPaintPath(Color.YELLOW, tileWidth / 3);
        pointRadius = tileWidth / 3;
        pipeChanged();
        flowsUpdated();
        moves = 0;
        if (mActionListener != null) {
            mActionListener.onMovesUpdated(moves);
        }
    }

    private float fingerX;
    private float fingerY;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Input is ignored until init has set tileWidth, and while setClickable2(false) is in
        // effect.
        if (tileWidth != 0 && clicable) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                prevX = e.getX();
                prevY = e.getY();
                // row derives from x and col from y, matching board's [x][y] indexing.
                int row = getRowFromLocation((int)e.getX());
                int col = getColFromLocation((int)e.getY());
                // A touch past the right or bottom edge of the board returns false, so the gesture
                // is not consumed.
                if (row < board.length && col < board[0].length) {
                    // Touching a start point clears both that path and its same-colored partner,
                    // so the drag starts over from this point.
                    int[] starts = isStartPoint(row, col);
                    if (starts != null) {
                        for (int i = 0; i < starts.length; i++) {
                            if (starts[i] == -1) {
                                continue;
                            }
                            restetPath(starts[i]);
                        }
                        selectedColor = pointID[starts[0]];
                        selectedPlayer = starts[0];
                        down = true;
                    } else {
                        // Touching a cell on an existing path selects that path and truncates it
                        // back to the touched cell through removePoint with me true.
                        if (board[row][col] != 0) {
                            selectedColor = pointID[board[row][col] - 1];
                            selectedPlayer = board[row][col] - 1;
                            removePoint(row, col, board[row][col], true);
                            down = true;
                        } else if (row > -1 && col > -1 && row < rows && col < cols) {
                            for (int i = 0; i < pointID.length; i++) {
                                if (board[row][col] == pointID[i]) {
                                    selectedColor = pointID[i];
                                    selectedPlayer = i;
                                }
                            }
                            down = true;
                        }
                    }
                } else {
                    return false;
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && down) {
                int itr;
                float x = e.getX();
                float y = e.getY();
                // Steps roughly every 5 pixels between the previous and current finger positions
                // so a fast drag cannot jump a cell. A 23-pixel move gives itr 4 and steps of 5.75
                // pixels.
                itr = (int)(FloatMath
                        .sqrt((prevX - x) * (prevX - x) + (prevY - y) * (prevY - y)) / (5f));
                float dx = -(prevX - x) / itr;
                float dy = -(prevY - y) / itr;
                // step along the line in small increments so no cell is skipped
                if (itr != 0)
                    while (itr > 0) {
                        processMove((prevX += dx), (prevY += dy));
                        itr--;
                    }
                else
                    processMove(x, y);
                // Resetting to the exact finger position drops any drift built up by the stepped
                // additions.
                prevX = x;
                prevY = y;
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // Lifting the finger ends the drag and hides hints until showHint is called again.
                down = false;
                showHints = false;
                invalidate();
            }
            return true;
        }
        return false;
    }

    private void processMove(float x, float y) {
        int r = getRowFromLocation((int)x);
        int c = getColFromLocation((int)y);
        fingerX = x;
        fingerY = y;
        // A finished path is not extended; the drag then only moves the finger marker.
        if (finished.length > selectedColor - 1) {
            if (!finished[selectedColor - 1]) {
                addPoint(r, c);
            }
        }
        invalidate();
    }

    /**
     * Walks the chain from its head and clears every board cell, including cells copied from a
     * partner. It then restores the start cell, cuts the chain to its head, and marks the path
     * unfinished and drawable.
     */
    protected void restetPath(int id) {
        if (root == null) {
            return;
        }
        Elem e = root[id];
        while (e != null) {
            board[e.i][e.j] = 0;
            e = e.next;
        }
        board[root[id].i][root[id].j] = pointID[id];
        last[id] = root[id];
        root[id].next = null;
        finished[id] = false;
        canDraw[id] = true;
        flowsUpdated();
        pipeChanged();
    }

    int[] starElems = new int[2];

    /**
     * Returns the shared starElems array, which each call overwrites. Slot 0 is the start point on
     * the cell, and slot 1 is another start point of the same color or -1. Returns null when no
     * start point is there.
     */
    private int[] isStartPoint(int row, int col) {
        starElems[0] = starElems[1] = -1;
        Elem first = null;
        for (int i = 0; i < root.length; i++) {
            if (root[i].i == row && root[i].j == col) {
                first = root[i];
                starElems[0] = i;
                break;
            }
        }
        if (first != null) {
            for (int i = 0; i < root.length; i++) {
                if (root[i] != first && colorsMap[root[i].c - 1] == colorsMap[first.c - 1]) {
                    starElems[1] = i;
                    break;
                }
            }
            return starElems;
        }
        return null;
    }

    public void addPoint(int row, int col) {
        if (!(row > -1 && col > -1 && row < rows && col < cols)) {
            return;
        }
        onAddPoint(row, col);
        // A cell can be taken when it is empty, or when it belongs to the other path of the same
        // color, which is how two halves meet. hasNeighbor also requires the cell to be
        // orthogonally next to the selected tail.
        if (board[row][col] == 0 || (selectedColor != board[row][col] && colorsMap[selectedColor - 1] == colorsMap[board[row][col] - 1])) {
            if (hasNeighbor(row, col, selectedColor)) {
                board[row][col] = selectedColor;
                Elem e = new Elem();
                e.i = row;
                e.j = col;
                e.c = last[selectedPlayer].c;
                // Only the first cell added after a color's flag is set counts as a move.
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
                    Elem partner = last[ind];
                    // The halves join only when the partner's tail sits on the cell just added.
                    if (partner == null || partner.i != e.i || partner.j != e.j) {
                        return;
                    }
                    // Joining copies the partner's chain onto the end of this one, walking prev
                    // from the partner's tail back to its start point, so one chain runs from
                    // start to start. The partner's own chain is then hidden through canDraw.
                    last[selectedPlayer].f = 1.0f;
                    while (partner != null) {
                        Elem n = new Elem();
                        n.i = partner.i;
                        n.j = partner.j;
                        n.f = 1.0f;
                        n.c = last[selectedPlayer].c;
                        e.next = n;
                        e = n;
                        partner = partner.prev;
                    }
                    canDraw[ind] = false;
                    finished[selectedColor - 1] = true;
                    finished[ind] = true;
                    flowsUpdated();
                    SoundManager.playSound(SoundManager.HINT);
                    // The level completes only when every start point is finished; completion also
                    // ends the drag.
                    for (int i = 0; i < finished.length; i++) {
                        if (!finished[i]) {
                            return;
                        }
                    }
					down = false;
					if (mActionListener != null) {
						mActionListener.onLevelComplete();
					}
				}
            }
        } else {
            // Here the cell belongs to a path of another color or to this path. Unless it is this
            // path's own tail, removePoint cuts the other path or truncates this one back to the
            // cell.
            int id = board[row][col];
            boolean me = false;
            if (id == selectedColor) {
                me = true;
            }
            if (!me || last[id - 1].i != row || last[id - 1].j != col) {
                removePoint(row, col, id, me);
            }
        }
    }

    protected void onAddPoint(int r, int c) {
    	
    }

    private void movesUpdated() {
        if (mActionListener != null) {
            // Pre-increments, so the first counted move reports 1.
            mActionListener.onMovesUpdated(++moves);
        }
    }

    private void pipeChanged() {
        int c = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (board[i][j] != 0) {
                    c++;
                }
            }
        }
        if (mActionListener != null) {
            // Reports the percent of non-start cells covered, using integer division. On a 5×5
            // board with 6 start points and 13 filled cells: (13 - 6) * 100 / (25 - 6) = 36.
            mActionListener.onPipeChanged((c - pointID.length) * 100 / (rows * cols - pointID.length));
        }
    }

    private void flowsUpdated() {
        int c = 0;
        for (int i = 0; i < finished.length; i++) {
            if (finished[i]) {
                c++;
            }
        }
        if (mActionListener != null) {
            // Halved because a completed connection marks both of its start points finished.
            mActionListener.onFlowsUpdated(c / 2);
        }
    }

    /**
     * Cuts the path of id at (row, col); me says whether it is the path being dragged. On a start
     * point, the dragged path resets there, while another path's start point is left alone.
     * Otherwise each same-colored chain is walked to the cell. For me the touched cell becomes the
     * new tail; for another path the chain ends just before it. All later cells are cleared from
     * the board.
     */
    protected void removePoint(int row, int col, int id, boolean me) {
        int c = colorsMap[id - 1];
        // el collects the chains of color c; two slots match the two start points of one color.
        Elem[] el = new Elem[2];
        int k = 0;
        for (int i = 0; i < root.length; i++) {
            Elem r = root[i];
            if (r.i == row && r.j == col) {
                if (me) {
                    Elem tmp = r;
                    while (tmp.next != null) {
                        board[tmp.next.i][tmp.next.j] = 0;
                        tmp = tmp.next;
                    }
                    last[i] = r;
                    r.next = null;
                    removeFinichedColor(c);
                    updateBoard();
                    flowsUpdated();
                    pipeChanged();
                    return;
                } else {
                    return;
                }
            }
            if (r.c <= 0 || r.c - 1 >= colorsMap.length) {
                continue;
            }
            if (colorsMap[r.c - 1] != c) {
                continue;
            }
            el[k++] = r;
        }
        for (int i = 0; i < el.length; i++) {
            if (el[i] == null) {
                continue;
            }
            boolean removed = false;
            if (el[i].next == null) {
                removed = true;
            }
            while (el[i].next != null) {
                // Another path is cut only if the dragged tail is orthogonally next to the cell;
                // hasNeighbor also re-marks that tail's board cell.
                if (el[i].next.i == row && el[i].next.j == col && (hasNeighbor(row, col, selectedPlayer + 1) || me)) {
                    removed = true;
                    Elem tmp;
                    if (me) {
                        tmp = el[i].next.next;
                        // When the touched cell is the dragged path's tail, that cell is dropped
                        // and the element before it becomes the tail.
                        if (tmp == null) {
                            tmp = el[i].next;
                            board[tmp.i][tmp.j] = 0;
                            el[i].next = null;
                            last[el[i].c - 1] = el[i];
                            break;
                        }
                    } else {
                        tmp = el[i].next;
                    }
                    while (tmp != null) {
                        board[tmp.i][tmp.j] = 0;
                        tmp = tmp.next;
                    }
                    // The touched cell stays on the dragged path as its new tail.
                    if (me) {
                        last[el[i].c - 1] = el[i].next;
                        el[i].next.next = null;
                        break;
                    }
                    last[el[i].c - 1] = el[i];
                    el[i].next = null;
                    break;
                }
                el[i] = el[i].next;
            }
            // A chain that was cut, or that held only its head, becomes unfinished and drawable
            // again.
            if (removed) {
                finished[el[i].c - 1] = false;
                canDraw[el[i].c - 1] = true;
            }
            // Restores the start cell, since clearing a chain that holds copied partner cells can
            // erase it.
            board[startPoints[el[i].c - 1].x][startPoints[el[i].c - 1].y] = pointID[el[i].c - 1];
        }
        updateBoard();
        flowsUpdated();
        pipeChanged();
        if (!me) {
            // A path cut by another counts its next extension as a new move.
            addCount.put(colorsMap[el[0].c - 1], true);
        }
    }

    private void updateBoard() {
        for (int i = 0; i < startPoints.length; i++) {
            // Rewrites every start cell with its id, because clearing chains with copied partner
            // cells can zero them.
            board[startPoints[i].x][startPoints[i].y] = pointID[i];
        }
    }

    private void removeFinichedColor(int c) {
        // Unfinishes every start point of color c and makes its chain drawable again.
        for (int i = 0; i < root.length; i++) {
            Elem r = root[i];
            if (colorsMap[r.c - 1] == c) {
                canDraw[r.c - 1] = true;
                finished[r.c - 1] = false;
            }
        }
    }

    private int getByColor(Elem l) {
        // Returns the index of another tail with the same color as l, skipping l itself, or -1
        // when there is none.
        for (int i = 0; i < last.length; i++) {
            if (last[i] == null || last[i] == l) {
                continue;
            }
            if (colorsMap[last[i].c - 1] == colorsMap[l.c - 1]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks only the four orthogonal offsets, since the condition drops the centre and the
     * diagonals, against the tail of path selected (1-based). On a match it also writes selected
     * into that tail's cell.
     */
    private boolean hasNeighbor(int r, int c, int selected) {
        int row, col;
        for (int i = -1; i < 2; i++) {
            for (int j = -1; j < 2; j++) {
                if (!((i == 0 || j == 0) && i != j)) {
                    continue;
                }
                row = r + i;
                col = c + j;
                Elem e = last[selected - 1];
                if (e.i == row && e.j == col) {
                    board[row][col] = selected;
                    return true;
                }
            }
        }
        return false;
    }

    private int getColFromLocation(int y) {
        // Integer division truncates toward zero, so a coordinate between -tileWidth and 0 maps to
        // cell 0.
        return y / tileWidth;
    }

    private int getRowFromLocation(int x) {
        return x / tileWidth;
    }

    public void stop() {
        // Halts the animated redraw loop until a later onDraw with a finished animated path
        // restarts it.
        stoped = true;
    }

    /**
     * Ids run 1..n in start-point order, and colorsMap[i] is the color of start point i; two start
     * points that share a color are the ends of one flow. The level id is read as two integers
     * around '#', taken as episode and level number. Board, chains and the reported move count are
     * rebuilt by init on the next draw.
     */
    public void setLevel(Point[] startPoints, int[] colorsMap, int boardWidth, int boardHeight, Level l) {
        this.startPoints = startPoints;
        this.colorsMap = colorsMap;
        currentHint = 0;
        pointID = new int[startPoints.length];
        for (int i = 0; i < pointID.length; i++) {
            pointID[i] = i + 1;
        }
        finished = new boolean[startPoints.length];
        canDraw = new boolean[startPoints.length];
        for (int i = 0; i < canDraw.length; i++) {
            canDraw[i] = true;
        }
        cols = boardWidth;
        rows = boardHeight;
        addCount.clear();
        for (int i = 0; i < colorsMap.length; i++) {
            addCount.put(colorsMap[i], true);
        }
        moves = 0;
        if (l != null) {
            hints = DataModel.INSTANCE.getHints(l);
            episode = Integer.parseInt(l.getId().split("#")[0]);
            levelNumber = Integer.parseInt(l.getId().split("#")[1]);
        }
        inited = false;
    }

    public void setLevel(Point[] startPoints, int[] colorsMap, int boardWidth, int boardHeight) {
        // Without a Level, hints, episode and level number keep their earlier values.
        setLevel(startPoints, colorsMap, boardWidth, boardHeight, null);
    }

    private Paint createPaintPath(int color, int strokeWidth) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        // Round joins and caps keep the turns and ends of the thick path strokes smooth.
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(strokeWidth);
        return p;
    }

    public void setActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    private MaskFilter mBlur;
    private boolean isAnimated;
	private Paint paintStageThreeArrow;
	private Paint paintStageThreeArc;
	private LevelHints hints;
	private int currentLevel;
	private int currentHint;
	private boolean showHints = false;

    /**
     * Called synchronously from touch handling and init. onPipeChanged receives a percent of
     * non-start cells filled, and onFlowsUpdated receives the number of joined pairs.
     */
    public interface ActionListener {
        public void onMovesUpdated(int moves);

        public void onPipeChanged(int percent);

        public void onFlowsUpdated(int count);

        public void onLevelComplete();
    }

    // Builds an addHint(...) call describing the current paths and start points.
    public String printHints() {
        String res = "addHint(" + cols + ", new int[]{";
        for (int j = 0; j < root.length; j++) {
            Elem tmp = root[j];
            if (tmp != null) {
                // eLength counts links, so only chains of at least three cells are written. The
                // loop prints every cell except the tail, which is l pairs and matches the l * 2
                // count written first.
                int l = eLength(tmp);
                if (l > 1) {
                    res += l * 2 + "," + (pointID[j]-1) + ",";
                    while (tmp.next != null) {
                        res += tmp.i + "," + tmp.j + ",";
                        tmp = tmp.next;
                    }
                }
            }
        }
        res += "},new int[]{";
        for (int i = 0; i < startPoints.length; i++) {
            // Start points follow as triples of x, y and color value.
            res += startPoints[i].x + "," + startPoints[i].y + "," + colorsMap[i] + ",";
        }
        return res + "});";
    }

    /**
     * Counts the next links from root, one fewer than the chain's cells; returns 0 for null.
     */
    private int eLength(Elem root) {
        int res = 0;
        Elem tmp = root;
        if (tmp != null) {
            while (tmp.next != null) {
                res++;
                tmp = tmp.next;
            }
        }
        return res;
    }

	/***
	 * Shows the hints, revealing the next one when enabled.
	 * @param enabled whether to try to reveal the next hint
	 * @return true if a new hint was obtained through Settings.getHint
	 */
	public boolean showHint(boolean enabled) {
		if (hints == null)
			return false;
		boolean ret = false;
		// Advances only when hints are already visible or none has been revealed yet. Otherwise it
		// just re-shows the revealed ones, so after a drag hides them the first call shows them
		// again.
		if (enabled && (showHints || currentHint <= 0)) {
			if (currentHint < hints.hints.size()) {
				// A hint already shown earlier is revealed without Settings.getHint and returns
				// false; true comes only when getHint grants a new one.
				if (Settings.isHintShown(episode, levelNumber, currentHint)) {
					currentHint++;
					ret = false;
				} else {
					if (Settings.getHint(episode, levelNumber, currentHint)) {
						currentHint++;
						ret = true;
					}
				}
			}
			// Hints stay hidden when none is revealed, for example when getHint refuses the first.
			if (currentHint > 0) {
				showHints = true;
				invalidate();
			}
		} else {
			showHints = true;
			invalidate();
		}
		return ret;
	}

    /**
     * Built in the constructor, so it posts to the thread that created the view. Each start
     * cancels a pending run and schedules one 20 ms later. run invalidates and reposts every 40 ms
     * while stoped is false, and each resulting onDraw calls start or stop again.
     */
    private class RefreshHandler extends Handler implements Runnable {
        public void stop() {
            stoped = true;
        }

        private void start() {
            stoped = false;
            removeCallbacks(this);
            postDelayed(this, 20);
        }

        @Override
        public void run() {
            if (!stoped) {
                invalidate();
                postDelayed(this, 40);
            }
        }
    }

    /**
     * One cell of a chain. i and j are the board's x and y cell, c is the 1-based id of the
     * chain's path, prev and next link toward head and tail, and f is the fraction of the segment
     * to next that onDraw draws.
     */
    class Elem {
        int i;
        int j;
        public int c;
        Elem prev;
        Elem next;
        float f = 1;
    }
}
