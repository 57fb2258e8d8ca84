/*
 * Static helpers for an Android game's screens. Layout sizes are scaled from a 480x800 reference
 * by factors that initDPI sets, and init must run before showToast and createShareIntent. Resource
 * bitmaps are decoded in two passes: bounds only, then a subsampled decode near the target size,
 * then an exact rescale, with the intermediate bitmap recycled. Fonts load lazily into static
 * caches through BaseActivity.CONTEXT. Other helpers swap two views with an animation, build ad
 * banners and share intents, log to a file on external storage, and rotate points.
 */
package com.me.mummyrun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Pixmap;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Utils {

	private static Object pref;
	/**
	 * Horizontal and vertical scale relative to the 480x800 reference. Both stay 1 until an
	 * initDPI overload runs, so getXPixel and getYPixel return input unchanged before then.
	 */
	public static float X_FACTOR = 1f;
	public static float Y_FACTOR = 1f;
	public static final PointF POINT_ZERO = new PointF(0, 0);
	
	private static boolean metricInit = false;
	private static final DisplayMetrics metrics = new DisplayMetrics();
	private static Typeface ttFont;
	private static Typeface c1Font;
	private static Typeface tbFont;
	private static Typeface tiFont;
	/**
	 * Zero until initDPI(Activity) runs or a method that needs it reads the display size on first
	 * use.
	 */
	public static int DISPLAY_WIDTH;
	private static int DISPLAY_HEIGHT;
	private static int DEFAULT_DISPLAY_HEIGHT = 800;
	
	static int ORIGINAL_WIDTH = 480;
	static int ORIGINAL_HEIGHT = 800;
	private static Typeface vwFont;
	private static Typeface wtFont;
	public static Drawable BKG;
	public static Drawable MAIN_BKG;
	public static Typeface TF1;
	public static Typeface TF2;
	public static HashMap<Integer, Bitmap> BITMAP_BKG = new HashMap<>();
	
	private static int gcCounter = 0;
	/**
	 * Set only by init. createShareIntent and createByHeght read it, so they need init to have run
	 * first.
	 */
	public static Context myContext;
	public static final String HTML_COLOR_BOLD_TEXT = "<font color='%s'> <b>%s</b></font>";
	public static final String HTML_COLOR_TEXT = "<font color='%s'>%s</font>";

	/**
	 * Loads both text typefaces and the two background drawables. showToast reads TF1 and BKG, so
	 * init must come first.
	 */
	public static void init(Context c)
	{
		myContext = c;
		TF1 = Typeface.createFromAsset(c.getAssets(), "fonts/treb.ttf"); 
		TF2 = Typeface.createFromAsset(c.getAssets(), "fonts/treb.ttf");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Resources res = c.getResources();
		BKG = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.back_sand));
		Resources resource = c.getResources();
		MAIN_BKG = new BitmapDrawable(BitmapFactory.decodeResource(resource, R.drawable.main_screen_bg));
	}

	/**
	 * The factors are actual display size over 480x800. For example, a 720x1280 display gives
	 * X_FACTOR 1.5 and Y_FACTOR 1.6.
	 */
	public static void initDPI(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics(); 
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		Y_FACTOR = display.getHeight() / 800f;
		X_FACTOR = display.getWidth() / 480f;
		
		DISPLAY_WIDTH = display.getWidth();
		DISPLAY_HEIGHT = display.getHeight();
	}

	/**
	 * Sets the factors from the given size instead of the display. ORIGINAL_WIDTH and
	 * ORIGINAL_HEIGHT are overwritten too, but DISPLAY_WIDTH and DISPLAY_HEIGHT are left alone.
	 */
	public static void initDPI(int h, int w) {
		Y_FACTOR = h / 800f;
		X_FACTOR = w / 480f;
		ORIGINAL_WIDTH = w;
		ORIGINAL_HEIGHT = h;
	}
	
	public static int getXPixel(int pixel) {
		// Truncates toward zero. With X_FACTOR 1.5, an input of 101 gives 151 rather than 151.5.
		return (int) (pixel * X_FACTOR);
	}

	public static int getYPixel(int pixel) {
		return (int) (pixel * Y_FACTOR);
	}

	// Slides the two views into each other's place, then swaps them in the layout
	public static void switchPlaces(View first, View second, final LinearLayout parent) {
		final View left,right;
		// Left and right come from the current positions, so the result does not depend on
		// argument order.
		if(first.getLeft() < second.getLeft()) 
		{
			left = first;
			right = second;
		}
		else
		{
			left = second;
			right = first;
		}
		// Each view moves by the gap between the two left edges, in opposite directions.
		// setFillAfter keeps each view at its end position until the views are re-added.
		Animation leftAnim = new TranslateAnimation(0, right.getLeft() - left.getLeft()
    			, 0, 0);
        leftAnim.setInterpolator(new LinearInterpolator());
        leftAnim.setDuration(1000);
        leftAnim.setRepeatCount(0);
        leftAnim.setFillAfter(true);
        leftAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
        
        Animation rightAnim = new TranslateAnimation(0, left.getLeft() - right.getLeft()
        		, 0, 0);
        rightAnim.setInterpolator(new LinearInterpolator());
        rightAnim.setDuration(1000);
        rightAnim.setRepeatCount(0);
        rightAnim.setFillAfter(true);
        rightAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Only rightAnim triggers the swap. Both animations last 1000 ms, so they finish
				// together. The swap is posted so that the layout change runs after the animation
				// callback returns.
				parent.post(new Runnable() {
					
					@Override
					public void run() {
						// Both views are removed, then re-added right first and left second. Both
						// end up at the end of the parent's children, whatever their indices were
						// before.
						parent.removeView(left);
						parent.removeView(right);
						parent.addView(right);
						parent.addView(left);
					}
				});
				
			}
		});
        
        left.startAnimation(leftAnim);
        right.startAnimation(rightAnim);
	}

	public static void showToast(Activity parent, String message
			, int fontColor, float fontSize, int gravity) {
		TextView toastTextView = new TextView(parent.getApplicationContext());
	    toastTextView.setTextColor(fontColor);
	    toastTextView.setPadding(10, 10, 10, 10);
	    toastTextView.setGravity(gravity);
	    // The size is scaled by X_FACTOR, so 20 becomes 30 when X_FACTOR is 1.5.
	    toastTextView.setTextSize(getXPixel(((int) fontSize)));
	
	    toastTextView.setTypeface(TF1);
	    toastTextView.setBackgroundDrawable(BKG);
	    toastTextView.setText(message);

	    LinearLayout mLayout = new LinearLayout(parent);
	    mLayout.setOrientation(LinearLayout.VERTICAL);
	    mLayout.addView(toastTextView, new LinearLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

	    // The params exist only after addView, which created them as LinearLayout.LayoutParams.
	    // That is why the cast is safe to rely on and the values set there are then overwritten.
	    LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) toastTextView.getLayoutParams();
	    // The text view gets a 460x188 reference-pixel box with 5-pixel side margins, all scaled
	    // by the current factors.
	    par.height = Utils.getYPixel(188);
	    par.width = Utils.getXPixel(460);
	    par.setMargins(Utils.getXPixel(5), 0, Utils.getXPixel(5), 0);
	    
	    Toast toastView = new Toast(parent);
	    toastView.setView(mLayout);
	    toastView.setDuration(Toast.LENGTH_LONG);
	    toastView.setGravity(gravity, 0, 0);
	    toastView.show();
	}

	public static Drawable getBitmapFromAsset(Context context,String strName, int width, int height) throws IOException
	{
	    AssetManager assetManager = context.getAssets();

	    // The asset is opened twice because the first stream is used only to read the image
	    // bounds.
	    InputStream istr = assetManager.open(strName);
	    final BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeStream returns no bitmap and only fills opts.outWidth and
		// opts.outHeight.
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		Bitmap bitmap1 = BitmapFactory.decodeStream(istr, null, opts);
	    istr.close();
	    
	    int outWidth = opts.outWidth;
	    BitmapFactory.Options opts1 = new BitmapFactory.Options();
		// Integer division gives a subsample factor: a 1024-wide image for a width of 300 gives 3.
		// A width of 0 throws ArithmeticException, and a factor below 1 decodes at full size.
		opts1.inSampleSize = outWidth / width;
		
		opts1.inPurgeable = true;
	    istr = assetManager.open(strName);
	    bitmap1 = BitmapFactory.decodeStream(istr, null, opts1);
	    istr.close();
	    
	    // Subsampling only approximates the target, so this call produces the exact width and
	    // height. The aspect ratio is not kept.
	    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap1, width, height, true);
	    bitmap1.recycle();
	    runGC();
	    return new BitmapDrawable(scaledBitmap);
	}
	
	public static Drawable getBitmapDrawable(Context context, 
			int resID, int width, int height) {
		// Unlike getBitmapFromAsset, this requests a collection both before and after decoding,
		// not through runGC's counter.
		System.gc();
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), resID, opts);
	    
	    int outWidth = opts.outWidth;
	    BitmapFactory.Options opts1 = new BitmapFactory.Options();
		opts1.inSampleSize = outWidth / width;
		
		opts1.inPurgeable = true;
	    bitmap1 = BitmapFactory.decodeResource(context.getResources(), resID, opts1);
	    
	    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap1, width, height, true);
	    bitmap1.recycle();
	    System.gc();
	    return new BitmapDrawable(scaledBitmap);
	}

	/**
	 * The result's height is the view's height times scaleWidthPercent, and its width keeps the
	 * image's aspect ratio. For a 400-high view and 0.5, the target height is 200, so a decoded
	 * 300x150 image becomes 400x200. The view must already be laid out so its height is nonzero.
	 */
	public static Bitmap getScaledByHeightBitmap(float scaleWidthPercent, int resID, View v) {
		int height = v.getHeight();
		Bitmap bmp = createByHeght(scaleWidthPercent, resID, height);
		int bmpHeight = bmp.getHeight();
		float resHeight = height * scaleWidthPercent;
		float resWidth = resHeight  / bmpHeight * bmp.getWidth();
		Bitmap res = Bitmap.createScaledBitmap(bmp, (int)resWidth, (int)resHeight, true);
		bmp.recycle();
		return res;
	}

	// Requests a full GC only on every tenth call
	private static void runGC() {
		// gcCounter runs from 1 to 10. The call that finds it at 10 collects, resets it, and the
		// increment below leaves it at 1.
		if(gcCounter > 9) 
		{
			System.gc();
			gcCounter = 0;
		}
		gcCounter++;
	}

	private static Bitmap createByHeght(float scaleWidthPercent, int resID, int height) {
		BitmapFactory.Options opts;
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(myContext.getResources(), resID, opts);
		int outHeight = opts.outHeight;
		BitmapFactory.Options opts1 = new BitmapFactory.Options();
		// The divisor is a float, so the factor is truncated after dividing. Source height 1000,
		// view height 400 and 0.5 give 1000 / 200 = 5.
		opts1.inSampleSize = (int)(outHeight / (height * scaleWidthPercent));
		opts1.inPurgeable = true;
		return BitmapFactory.decodeResource(myContext.getApplicationContext().getResources(), resID, opts1);
	}

	public static Intent createShareIntent()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, myContext.getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + myContext.getPackageName());
		
		return Intent.createChooser(intent, "Share");
	}

	private final static String PUB_ID = "YOUR_AD_UNIT_ID";
	
	private static AdSize adSize;
	
	/**
	 * Returns null when the current layout has no container with id adView. Otherwise a banner is
	 * added to that container and a request is started that marks the emulator as a test device.
	 */
	public static AdView initAdView(Activity activity)
	{
		AdView adView = null;
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adView);
		if(layout == null) return null;
		adView = new AdView(activity);

		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(PUB_ID);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		return adView;
	}
	
	public static AdSize getPrefferedAdSize(Activity activity) {
		return AdSize.BANNER;
	}

	public static void initPrefferedAdSize() {
		// Only this method writes adSize.
		adSize = AdSize.BANNER;
	}

	public static boolean isLetterOrDigitOrSpace(String test) {
        // Null and empty strings both return false.
        if ((test == null) || (test.length() == 0)) {
            return false;
        }
        for (int i = 0; i < test.length(); i++) {
        	// Only the plain space character is accepted besides letters and digits, so "ab 1"
        	// passes, while "a-b" and a tab fail.
        	if(!Character.isLetterOrDigit(test.charAt(i)) && test.charAt(i) != ' ')
        	{
				return false;
        		
        	}
        }
        return true;
    }

	public static Bitmap getScaledBitmap(float scaleWidthPercent, int resID) 
	{
		// BaseActivity.CONTEXT must be an Activity here, or the cast throws ClassCastException.
		Display display = ((Activity)BaseActivity.CONTEXT).getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		Bitmap bmp = createByWidth(scaleWidthPercent, resID, width);
		int bmpWidth = bmp.getWidth();
		// The width is a fraction of the display width, and the height keeps the aspect ratio. On
		// a 480-wide display, 0.25 gives 120 pixels, so a decoded 200x100 image becomes 120x60.
		float resWidth = width * scaleWidthPercent;
		float resHeight = resWidth  / bmpWidth * bmp.getHeight();
		Bitmap res = createInMyFormat(bmp, resWidth, resHeight);
		bmp.recycle();
		runGC();
		return res;
	}

	private static Bitmap createInMyFormat(Bitmap bmp, float resWidth,
			float resHeight) {
		// The float sizes are truncated, so 120.9 becomes 120.
		return Bitmap.createScaledBitmap(bmp, (int)resWidth, (int)resHeight, true);
	}

	public static Bitmap getScaledBitmap(float scaleWidthPercent, int resID, View v)
	{
		int width = v.getWidth();
		Bitmap bmp = createByWidth(scaleWidthPercent, resID, width);
		int bmpWidth = bmp.getWidth();
		float resWidth = width * scaleWidthPercent;
		float resHeight = resWidth  / bmpWidth * bmp.getHeight();
		Bitmap res = createInMyFormat(bmp, resWidth, resHeight);
		bmp.recycle();
		runGC();
		return res;
	}
	
	private static Bitmap createByWidth(float scaleWidthPercent, int resID, int width) {
		BitmapFactory.Options opts;
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(
				BaseActivity.CONTEXT.getApplicationContext().getResources(), resID, opts);
		int outWidth = opts.outWidth;
		BitmapFactory.Options opts1 = new BitmapFactory.Options();
		// Subsampling aims at the final width. A 1000-wide source for a 480-wide target at 0.5
		// gives (int)(1000 / 240.0) = 4.
		opts1.inSampleSize = (int)(outWidth / (width * scaleWidthPercent));
		opts1.inPurgeable = true;
		return BitmapFactory.decodeResource(BaseActivity.CONTEXT.getApplicationContext()
				.getResources(), resID, opts1);
	}
	
	public static Typeface getToolTipFont() {
		// Each font is created once and cached, so later calls return the same Typeface and need
		// BaseActivity.CONTEXT only on the first call.
		if(ttFont == null)
		{
			ttFont = Typeface.createFromAsset(BaseActivity.CONTEXT.getAssets(), "fonts/segoeprb.ttf");
		}
		return ttFont;
	}
	public static Typeface getC1Font() {
		if(c1Font == null)
		{
			c1Font = Typeface.createFromAsset(BaseActivity.CONTEXT.getAssets(), "fonts/c1.otf");
		}
		return c1Font;
	}
	public static Typeface getTBFont() {
		if(tbFont == null)
		{
			tbFont = Typeface.createFromAsset(BaseActivity.CONTEXT.getAssets(), "fonts/treb.ttf");
		}
		return tbFont;
	}
	
	public static Typeface getTIFont() {
		if(tiFont == null)
		{
			tiFont = Typeface.createFromAsset(BaseActivity.CONTEXT.getAssets(), "fonts/trei.ttf");
		}
		return tiFont;
	}
	public static float getTextSize(float dip)
	{
		// The display size is read lazily here when initDPI(Activity) has not run.
		if(DISPLAY_WIDTH <= 0)
		{
			Display display = ((Activity)BaseActivity.CONTEXT).getWindowManager().getDefaultDisplay(); 
			DISPLAY_WIDTH = display.getWidth();
			DISPLAY_HEIGHT = display.getHeight();
		} 
		int h = DISPLAY_HEIGHT;
		// Scales by height only. On a 1280-high display, 20 becomes 20 * 1.6 = 32.
		float textMult = h / (float) DEFAULT_DISPLAY_HEIGHT; 
		return textMult * dip;
	}
	
	public static Bitmap getScaledByHeightBitmap(int scalePercent, int resID) {
		if(DISPLAY_WIDTH <= 0)
		{
			Display display = ((Activity)BaseActivity.CONTEXT).getWindowManager().getDefaultDisplay(); 
			DISPLAY_WIDTH = display.getWidth();
			DISPLAY_HEIGHT = display.getHeight();
		} 
		// The bitmap is subsampled to the display height and then stretched to the full display
		// size, so its aspect ratio is not kept.
		Bitmap bmp = createByHeght(1.0f, resID, DISPLAY_HEIGHT);
		Bitmap res = Bitmap.createScaledBitmap(bmp, DISPLAY_WIDTH, DISPLAY_HEIGHT, true);
		bmp.recycle();
		runGC();
		return res;
	}
	
	public static Bitmap getScaledByWidthBitmap(float scaleWidthPercent, int resID, View v) {
		int width = v.getWidth();
		Bitmap bmp = createByWidth(scaleWidthPercent, resID, width);
		int bmpWidth = bmp.getWidth();
		float resWidth = width * scaleWidthPercent;
		float resHeight = resWidth  / bmpWidth * bmp.getHeight();
		Bitmap res = createInMyFormat(bmp, resWidth, resHeight);
		bmp.recycle();
		runGC();
		return res;
	}
	
	public static Bitmap getScaledBitmap(int resID, View v) {
		Bitmap bmp = createByWidth(1.0f, resID, v.getWidth());
		// Stretches to exactly the view's width and height. Subsampling was based on width alone.
		Bitmap res = Bitmap.createScaledBitmap(bmp, v.getWidth(), v.getHeight(), true);
		bmp.recycle();
		runGC();
		return res;
	}

	public static Bitmap getScaledBitmap(int resID, float width, float height) {
		Bitmap bmp = createByWidth(1.0f, resID, (int)width);
		Bitmap res = createInMyFormat(bmp, width, height);
		bmp.recycle();
		runGC();
		return res;
	}

	public static void dbmp(Bitmap b) {
		// Accepts null and ignores anything recycle throws.
		if(b!=null)
		{
			try
			{
				b.recycle();
			} catch (Throwable e) {
				
			}
		}
	}

	public static void myLog2(String text) {
		
		// pref is chosen once per process. On that first call, an existing log file is deleted, so
		// each run starts with a fresh log.
		if(pref == null)
		{
			if(new File("/mnt/sdcard/").exists())
				pref = "/mnt/sdcard/";
			else
				pref = "/sdcard/";
			File tmp = new File(pref + "mylog22.file");
			if(tmp.exists())
			{
				tmp.delete();
			}
		}
		File logFile = new File(pref + "mylog22.file");
		
		// A failed createNewFile is only printed, and the append below still attempts to open the
		// file.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		try {
			//BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
			try {
				buf.append(text);
				buf.newLine();
			} finally {
				buf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rotates p in place about cp by a radians. With cp at the origin and a = pi/2, the point
	 * (1,0) becomes (0,-1): clockwise with y pointing up, and counterclockwise on screen where y
	 * points down.
	 */
	public static void rotatePoint(PointF p, float a, PointF cp) {
		float tx = p.x - cp.x;
		float ty = p.y - cp.y;
		float cos = FloatMath.cos(a);
		float sin = FloatMath.sin(a);
		p.x = tx * cos + ty * sin + cp.x;
		p.y = (-tx) * sin + ty * cos + cp.y;
	}

	public static void rotateAroundZero(PointF p, float a) {
		// POINT_ZERO is shared and only read here, so p itself is the only thing changed.
		rotatePoint(p, a, POINT_ZERO);
	}

	// Retries PNG compression with a growing buffer until it succeeds
	public static Pixmap bitmapToPixmap(Bitmap bitmap) {
		// The starting capacity is two bytes per pixel. A 100x100 bitmap starts at 20000 and grows
		// by half, to 30000, on each failed attempt.
		int size = bitmap.getWidth() * bitmap.getHeight() * 2;
		ByteArrayOutputStream outStream = null;
		while (true) {
			outStream = new ByteArrayOutputStream(size);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream)) {
				break;
			}
			size = size * 3 / 2;
		}
		byte[] img = outStream.toByteArray();
		// Pixmap decodes the PNG bytes again into its own pixel data.
		return new Pixmap(img, 0, img.length);
	}

	public static Bitmap loadBitmap(int id)
	{
		// Uses Main.ACTIVITY's resources with default decode options and no scaling.
		return BitmapFactory.decodeResource(Main.ACTIVITY.getResources(), id);
	}

	public static Typeface getVWFont(Context c) {
		// Besides loading the font, this sets the shared BaseActivity.CONTEXT when it is still
		// null, which the other font and bitmap helpers then use.
		if(BaseActivity.CONTEXT == null)
		{
			BaseActivity.CONTEXT = c;
		}
		if(vwFont == null)
		{
			vwFont = Typeface.createFromAsset(BaseActivity.CONTEXT.getAssets()
					, "fonts/VniWhimsy.ttf");
		}
		return vwFont;
	}
	
	public static Typeface getWTFont(Context c) {
		if(BaseActivity.CONTEXT == null)
		{
			BaseActivity.CONTEXT = c;
		}
		if(wtFont == null)
		{
			wtFont = Typeface.createFromAsset(BaseActivity.CONTEXT.getAssets()
					, "fonts/v1.ttf");
		}
		return wtFont;
	}
	
	public static String getHostUrl()
	{
		return "http://game-host.example";
	}
	
	public static boolean isNetworkEnabled(Context c) 
	{
		ConnectivityManager mgr = (ConnectivityManager) c.
		getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and is connected or still connecting. A missing
		// connectivity service gives false.
		return (mgr != null &&
				mgr.getActiveNetworkInfo() != null && 
				mgr.getActiveNetworkInfo().isConnectedOrConnecting());
	}
	
}
