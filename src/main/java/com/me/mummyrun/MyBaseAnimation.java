/*
 * Draws an animated background on a SurfaceView: a worker thread paints the scaled background
 * bitmap and then a moving line with a fading trail of its last positions, frame after frame.
 * initWorker must be called first, since it registers the surface callback and creates the thread
 * that every other method synchronizes on. startWorker and stopWorker follow the "bkg_anim"
 * preference, switching between the animation and a static background resource. surfaceCreated
 * hands the holder to the thread, surfaceDestroyed waits until the thread stops drawing, and
 * destroyWorker makes it return; each hand-off sets thread fields under the thread's monitor and
 * calls notify.
 */
package com.me.mummyrun;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MyBaseAnimation extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * This view's background, scaled to its size by surfaceCreated.
     */
    Bitmap mScaled;
    /**
     * Drawable resource id passed to initWorker; it is the static background and also both the
     * source and cache key of the scaled bitmap.
     */
    int mBkgId;

    /**
     * Created and started by initWorker and null before that, so every method that locks on it
     * needs initWorker to have run.
     */
    DrawingThread mDrawingThread;

    
    public MyBaseAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The callback is registered before the thread starts, so surfaceCreated can later supply the
     * holder; until then the thread sits in its wait loop.
     */
    public void initWorker(int backgroundId){
        getHolder().addCallback(this);
        mBkgId = backgroundId;
        mDrawingThread = new DrawingThread();
        mDrawingThread.start();
    }
    
    /**
     * Unregisters the preference listener and halts drawing; the thread stays alive and
     * startWorker can resume it.
     */
    public void stopWorker(){
        Settings.removeUpdateListener(onSharedPreferenceChangeListener );
        stopPlayAnimation();
    }
    public void startWorker(){
        Settings.addUpdateListener(onSharedPreferenceChangeListener );
        // The setting is read again here because changes made while stopped were not delivered to
        // the unregistered listener.
        playAnimation = Settings.isAnimEnabled();
        if(playAnimation)
            playAnimation();
        else 
            stopPlayAnimation();
    }
    
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the "bkg_anim" key matters; changes to any other key are ignored.
            if (key.equals("bkg_anim")) {
                playAnimation = Settings.isAnimEnabled();
                if (playAnimation)
                    playAnimation();
                else
                    stopPlayAnimation();
            }
        }
    };
   
    private void stopPlayAnimation() {
        // The static resource becomes the view background again while the surface stops receiving
        // frames; notify wakes the thread so it leaves drawing and waits.
        setBackgroundResource(mBkgId);
        synchronized (mDrawingThread) {
            mDrawingThread.mRunning = false;
            mDrawingThread.notify();
        }
    }

    /**
     * Set from the setting when the view is constructed and overwritten by startWorker and the
     * listener.
     */
    private boolean playAnimation = Settings.isAnimEnabled();
    
    private void playAnimation() {
        // Removes the view background so it does not hide the frames drawn on the surface.
        setBackgroundDrawable(null);
        synchronized (mDrawingThread) {
            mDrawingThread.mRunning = true;
            mDrawingThread.notify();
        }
    }

    /**
     * The thread checks mQuit only in its wait loop, so it returns once it is not drawing (no
     * surface, not running, or after a failed lock).
     */
    protected void destroyWorker() {
        synchronized (mDrawingThread) {
            mDrawingThread.mQuit = true;
            mDrawingThread.notify();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    public void surfaceRedrawNeeded(SurfaceHolder holder) {

    }

    /**
     * The bitmap is scaled to this view's current size. The cache is keyed by resource id, and a
     * cached scale of another size is made again.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mScaled=Utils.BITMAP_BKG.get(mBkgId);
        if (mScaled==null || mScaled.getWidth()!=getWidth() || mScaled.getHeight()!=getHeight()){
            Bitmap bkg = BitmapFactory.decodeResource(getResources(), mBkgId);
            int dw = getWidth();
            int dh = getHeight();
            mScaled = Bitmap.createScaledBitmap(bkg, dw, dh,true);
            Utils.BITMAP_BKG.put(mBkgId, mScaled);
        }
        // Handing over the holder is what lets the thread start drawing when mRunning is already
        // set.
        synchronized (mDrawingThread) {
            mDrawingThread.mSurface = holder;
            mDrawingThread.notify();
        }
    }

    /**
     * Clearing mSurface drops the thread out of drawing; the loop below blocks until the thread
     * clears mActive, so the holder is not locked after this callback returns.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mDrawingThread) {
            // Tell the thread to stop
            mDrawingThread.mSurface = null;
            mDrawingThread.notify();
            // Wait for the thread to respond
            while (mDrawingThread.mActive) {
                try {
                    // wait releases the monitor, letting the thread reach its wait loop, clear
                    // mActive and notify.
                    mDrawingThread.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A position with a velocity that bounces inside a width by height box; used for both line
     * ends and, with a 127 box, for mColor.
     */
    static final class MovingPoint {
        float x, y;
        float dx, dy;

        void init(int width, int height, float minStep) {
            // Starts at a random spot in [0, size-1) with both deltas in [1, 1+2*minStep).
            x = (float) (Math.random() * (width - 1));
            y = (float) (Math.random() * (height - 1));
            dx = (float) (1 + Math.random() * minStep * 2);
            dy = (float) (1 + Math.random() * minStep * 2);
        }

        /**
         * Nudges cur by a random amount in [-minStep/2, minStep/2), then clamps its magnitude
         * between minStep and maxStep, keeping the sign; e.g. cur -5, minStep 3, maxStep 9 and a
         * nudge of +1 give -4, which is returned as is, while -2.5 would become -3 and exactly 0
         * becomes +3.
         */
        float adjDelta(float cur, float minStep, float maxStep) {
            float val = (float) (cur + (Math.random() * minStep - (minStep / 2)));
            if (val < 0 && val > -minStep) {
                val = -minStep;
            }
            if (val >= 0 && val < minStep) {
                val = minStep;
            }
            if (val > maxStep) {
                val = maxStep;
            }
            if (val < -maxStep) {
                val = -maxStep;
            }
            return val;
        }

        /**
         * On touching or passing an edge the coordinate is pinned to 0 or size-1 and its delta
         * reversed through adjDelta, so speed also shifts a little on each bounce.
         */
        void step(int width, int height, float minStep, float maxStep) {
            x += dx;
            if (x <= 0 || x >= width - 1) {
                if (x <= 0) {
                    x = 0;
                } else if (x >= width - 1) {
                    x = width - 1;
                }
                dx = adjDelta(-dx, minStep, maxStep);
            }
            y += dy;
            if (y <= 0 || y >= height - 1) {
                if (y <= 0) {
                    y = 0;
                } else if (y >= height - 1) {
                    y = height - 1;
                }
                dy = adjDelta(-dy, minStep, maxStep);
            }
        }
    }

    class DrawingThread extends Thread {
        /**
         * Set by surfaceCreated, cleared by surfaceDestroyed.
         */
        SurfaceHolder mSurface;
        /**
         * Set by playAnimation, cleared by stopPlayAnimation.
         */
        boolean mRunning;
        boolean mQuit;
        /**
         * True while the thread is in its drawing state; surfaceDestroyed waits for it to turn
         * false.
         */
        boolean mActive;
        /**
         * The first successful frame places the points randomly; later frames step them.
         */
        boolean mInitialized;

        int mLineWidth;
        float mMinStep;
        float mMaxStep;

        final MovingPoint mPoint1 = new MovingPoint();
        final MovingPoint mPoint2 = new MovingPoint();

        /**
         * Trail of past lines, newest at index 0, at most NUM_OLD kept; mOld holds four floats
         * (x1, y1, x2, y2) per line and mOldColor one color per line.
         */
        int mNumOld = 0;
        static final int NUM_OLD = 100;
        final float[] mOld = new float[NUM_OLD * 4];
        final int[] mOldColor = new int[NUM_OLD];

        /**
         * Trail index that is brightest green; it advances by 2 per frame from -2 past 200 and
         * restarts, so the highlight sweeps along the trail.
         */
        int mBrightLine = 0;

        boolean failed = false;

        final MovingPoint mColor = new MovingPoint();
        final Paint mBackground = new Paint();
        final Paint mForeground = new Paint();

        /**
         * Green channel for a trail index: 255 at mBrightLine minus 25 per step of distance, 0
         * beyond 10; e.g. distance 4 gives 155, shifted into bits 8-15 so it can be ORed into an
         * ARGB color.
         */
        int makeGreen(int linePos) {
            int dist = Math.abs(mBrightLine - linePos);
            if (dist > 10) {
                return 0;
            } else {
                return (255 - dist * 25) << 8;
            }
        }

        @Override
        public void run() {
            // Line width is 1.5 dp rounded down, at least 1 pixel; steps are 2 and 6 line widths,
            // e.g. density 2 gives width 3, min step 6, max step 18.
            mLineWidth = (int) (1.5 * getResources().getDisplayMetrics().density);
            if (mLineWidth < 1) {
                mLineWidth = 1;
            }
            mMinStep = mLineWidth * 2;
            mMaxStep = mMinStep * 3;
            mBackground.setColor(0xFF000000);
            mForeground.setColor(0x4000FFFF);
            mForeground.setAntiAlias(false);
            mForeground.setStrokeWidth(mLineWidth);

            // Each whole frame, lockCanvas included, runs inside synchronized(this), so flag
            // changes from the UI thread only take effect between frames.
            while (true) {

                synchronized (this) {
                    // Blocks until there is a surface, drawing is enabled and the last lock did
                    // not fail; on the way it reports inactivity to surfaceDestroyed and honours
                    // mQuit.
                    while (!(mSurface != null && mRunning && !failed)) {
                        if (mActive) {
                            mActive = false;
                            notify();
                        }

                        if (mQuit) {
                            return;
                        }

                        if (failed) {
                            // If we have failed to lock the surface, we will
                            // give it a bit of time to avoid sucking system power
                            try {
                                wait(2000);
                                // After the timed wait the flag is cleared so the lock is tried
                                // again.
                                failed = false;
                            } catch (InterruptedException e) {

                            }
                        } else {
                            try {
                                wait();
                            } catch (InterruptedException e) {

                            }
                        }
                    }

                    // Announces the drawing state once, on entry, to any waiter.
                    if (!mActive) {
                        mActive = true;
                        notify();
                    }

                    Canvas canvas = mSurface.lockCanvas();
                    // A null canvas sets failed, which sends the next iteration into the
                    // two-second wait.
                    if (canvas == null) {
                        failed = true;
                        Log.d("", "failed get canvas");
                    } else {
                        failed = false;
                        if (!mInitialized) {
                            mInitialized = true;
                            mPoint1.init(canvas.getWidth(), canvas.getHeight(), mMinStep);
                            mPoint2.init(canvas.getWidth(), canvas.getHeight(), mMinStep);
                            mColor.init(127, 127, 1);
                        } else {
                            mPoint1.step(canvas.getWidth(), canvas.getHeight(), mMinStep, mMaxStep);
                            mPoint2.step(canvas.getWidth(), canvas.getHeight(), mMinStep, mMaxStep);
                            mColor.step(127, 127, 1, 3);
                        }

                        mBrightLine += 2;
                        if (mBrightLine > 200) {
                            mBrightLine = -2;
                        }

                        
                        // Each frame starts from the scaled background, which also erases the
                        // previous frame.
                        canvas.drawBitmap(mScaled, 0, 0, null);
                        
                        // Oldest lines are drawn first so newer ones land on top; each keeps its
                        // stored color with the moving green highlight ORed in.
                        for (int i = mNumOld - 1; i >= 0; i--) {
                            mForeground.setColor(mOldColor[i] | makeGreen(i));
                            int off = i * 4;
                            canvas.drawLine(mOld[off], mOld[off + 1], mOld[off + 2],
                                    mOld[off + 3], mForeground);
                        }

                        int rnd = ((int) mColor.x) + 128;
                        if (((int) mColor.y) + 128 > 255) {
                        }
                        int color = 0x40FFE600;
                        
                        // The current line uses index -2, which mBrightLine equals right after
                        // wrapping, so it then gets the full green.
                        mForeground.setColor(color | makeGreen(-2));
                        canvas.drawLine(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y, mForeground);

                        // Shifts the trail one slot up and stores the current line at slot 0; e.g.
                        // with mNumOld 100, entries 0..98 move to 1..99 and the oldest is
                        // overwritten.
                        if (mNumOld > 1) {
                            System.arraycopy(mOld, 0, mOld, 4, (mNumOld - 1) * 4);
                            System.arraycopy(mOldColor, 0, mOldColor, 1, mNumOld - 1);
                        }
                        if (mNumOld < NUM_OLD) {
                            mNumOld++;
                        }
                        mOld[0] = mPoint1.x;
                        mOld[1] = mPoint1.y;
                        mOld[2] = mPoint2.x;
                        mOld[3] = mPoint2.y;
                        mOldColor[0] = color;

                        // Posting releases the lock taken by lockCanvas and must follow every
                        // successful lock.
                        mSurface.unlockCanvasAndPost(canvas);
                    }
                }
            }

        }
    }
}
