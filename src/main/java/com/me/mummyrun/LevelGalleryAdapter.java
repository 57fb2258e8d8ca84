/*
 * Shows one stage's levels in a Gallery, one page per block of twenty levels. Each page holds rows
 * of level cells, and a cell's background and stars follow the level's stored score. getView reads
 * the stage from DataModel and calls addItemLevel for each level index that exists, but only when
 * the Gallery offers no recycled view. Each cell's touch listener records the touched level and
 * its press time, which callers read through getLastDownTime and getLastTouchedLevelInfo. The star
 * bitmaps are scaled once in the constructor, and freeMemory recycles the cached asset bitmaps and
 * the two container bitmaps.
 */
package com.me.mummyrun;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class LevelGalleryAdapter extends BaseAdapter
{
   protected static float DR, OX;
   HashMap<String, Drawable> logosMap = new HashMap<String, Drawable>();
   Random r = new Random();

   Bitmap yesContainer, noContainer;
   private Context context;
   private int count, columns;
   private int mStage;
   LayoutInflater inflater;
   private int gcCounter;
   private static final int ELEMENT_PADDING = 20;
   /**
    * Levels per page. getView divides it by columns to get the row count, so 5 columns give 4 rows
    * of 5 cells.
    */
   public static final int ITEMS_ON_PAGE = 20;
   private Paint paint1, paint2;
   private BitmapDrawable drawableStarWin;
   private BitmapDrawable drawableStarEmpty;
   public static boolean rNotInitialized = true;

   public LevelGalleryAdapter(Context context, int itemCount, int columns, int stage)
   {
      this.context = context;
      mStage = stage;
      inflater = (LayoutInflater) this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A partial last page counts too. For example, 45 levels give 3 pages, the last holding
      // levels 41 to 45.
      this.count = (itemCount + ITEMS_ON_PAGE - 1) / ITEMS_ON_PAGE;
      this.columns = columns;

      paint1 = new Paint();
      paint1.setStyle(Paint.Style.STROKE);
      paint1.setColor(Color.RED);

      paint2 = new Paint();
      paint2.setStyle(Paint.Style.STROKE);
      paint2.setColor(Color.GREEN);

      // to scale images, if star size has changed from star size in xml
      Bitmap mBitmap = ((BitmapDrawable) context.getResources().getDrawable(
            R.drawable.big_star)).getBitmap();
      // Both star drawables are built once here at the pixel size Utils gives for 16 units per
      // axis, and every cell on every page shares the same two instances.
      drawableStarWin = new BitmapDrawable(Bitmap.createScaledBitmap(mBitmap,
            Utils.getXPixel(16), Utils.getYPixel(16), true));

      mBitmap = ((BitmapDrawable) context.getResources().getDrawable(
            R.drawable.star)).getBitmap();
      drawableStarEmpty = new BitmapDrawable(Bitmap.createScaledBitmap(mBitmap,
            Utils.getXPixel(16), Utils.getYPixel(16), true));
   }

   public int getCount()
   {
      return count;
   }

   public Object getItem(int position)
   {
      return position;
   }

   public long getItemId(int position)
   {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent)
   {
      LinearLayout res;
      // A page is built only for a fresh view; a recycled convertView is returned as it is,
      // keeping the levels and stars it was first built with. c counts cells across the whole
      // page, not within one row.
      if (convertView == null) {
         int c = 0;
         res = new LinearLayout(context);
         ViewGroup.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.FILL_PARENT);
         res.setLayoutParams(params);
         res.setPadding(Utils.getXPixel(0), 0, 0, 0);
         res.setOrientation(LinearLayout.VERTICAL);

         Stage stage = DataModel.INSTANCE.getStages().get(mStage);
         int levelRows = ITEMS_ON_PAGE / columns;

         for (int i = 0; i < levelRows; i++) {
            LinearLayout levelRow = new LinearLayout(context);
            levelRow.setOrientation(LinearLayout.HORIZONTAL);
            // The height of 20 passed here is replaced on the next line by the scaled row height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20);
            lp.height = Utils.getYPixel(110);
            lp.weight = 1f;
            levelRow.setLayoutParams(lp);
            res.addView(levelRow);

            for (int j = 0; j < columns; j++) {
               // The level index runs across pages. For example, page 2, cell 3 gives index 43.
               // Cells past the stage's last level stay empty.
               if (position * ITEMS_ON_PAGE + c < stage.getLevels().size())
                  addItemLevel(stage, levelRow, position * ITEMS_ON_PAGE + c);
               c++;
            }
         }

      }
      else
         res = (LinearLayout) convertView;

      return res;
   }

   private void createDummyLevel(LinearLayout levelRow, int k)
   {
      View dummy = new View(context);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
      if (k==0 || k==columns-1) {
         lp.weight = 0.5f;
      }
      dummy.setLayoutParams(lp);
      dummy.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            lastDownTime = event.getDownTime();
            lastTouchedItem = null;
            return false;
         }
      });

      levelRow.addView(dummy);
   }

   private void addItemLevel(Stage stage, LinearLayout levelRow, final int id)
   {
      // The cell is inflated without a parent, so its layout params are set by hand just below, at
      // 100 by 100 scaled units with a left margin of 16.
      RelativeLayout mItem = (RelativeLayout) inflater.inflate(R.layout.level_view, null);

      LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(Utils.getXPixel(100), Utils.getYPixel(100));
      relativeParams.setMargins(Utils.getXPixel(ELEMENT_PADDING-4), 0, 0, 0);
      mItem.setLayoutParams(relativeParams);

      View view;
      // Each star is sized with getYPixel for both width and height, so the three stars stay
      // square whatever the X and Y scale factors are.
      view = mItem.findViewById(R.id.star1);
      LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
      params1.height = Utils.getYPixel(24);
      params1.width = Utils.getYPixel(24);
      ImageView star1 = (ImageView) view;

      view = mItem.findViewById(R.id.star2);
      LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view.getLayoutParams();
      params2.height = Utils.getYPixel(24);
      params2.width = Utils.getYPixel(24);
      ImageView star2 = (ImageView) view;

      view = mItem.findViewById(R.id.star3);
      LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) view.getLayoutParams();
      params3.height = Utils.getYPixel(24);
      params3.width = Utils.getYPixel(24);
      ImageView star3 = (ImageView) view;

      View starLayout = mItem.findViewById(R.id.starLayout);
      RelativeLayout.LayoutParams starLayoutParams = (RelativeLayout.LayoutParams) starLayout.getLayoutParams();
      starLayoutParams.setMargins(Utils.getXPixel(2), 0, Utils.getXPixel(2), Utils.getYPixel(5));

      // The tag records which level and stage this cell shows, so the touch listener can report
      // the pressed level without a lookup.
      LevelItemInfo levelItemInfo = new LevelItemInfo();
      levelItemInfo.itemId = id;
      levelItemInfo.stageId = mStage;
      mItem.setTag(levelItemInfo);

      TextView textViewLevelNumber = (TextView) mItem.findViewById(R.id.textViewLevelNumber);
      // Level indices start at 0 but the label starts at 1, so index 0 is shown as "1".
      textViewLevelNumber.setText("" + (id + 1));
      ViewGroup.MarginLayoutParams mLP = (ViewGroup.MarginLayoutParams) textViewLevelNumber.getLayoutParams();
      mLP.setMargins(Utils.getXPixel(7), Utils.getXPixel(7), 0, 0);

      Level levelItem = stage.getLevels().get(id);
      int score = levelItem.getScore();

      // Each cell starts with all three stars blank, so a level with no score shows no stars at
      // all.
      star1.setImageDrawable(null);
      star2.setImageDrawable(null);
      star3.setImageDrawable(null);

      // Stars fill from the left. For example, calcStars returning 2 gives won, won, empty.
      // Returning 0 keeps the completed background but leaves all three stars blank.
      if (score > 0) {
         // number of earned stars decides how many are drawn as won
         int stars = levelItem.calcStars(mStage);
         mItem.setBackgroundResource(R.drawable.level_completed_box);
         System.out.println("SCORE: " + score);
         if (stars > 0) {
            star1.setImageDrawable(drawableStarWin);
            star2.setImageDrawable(drawableStarEmpty);
            star3.setImageDrawable(drawableStarEmpty);
         }
         if (stars > 1) {
            star2.setImageDrawable(drawableStarWin);
         }
         if (stars > 2) {
            star3.setImageDrawable(drawableStarWin);
         }
      }
      else {
         mItem.setBackgroundResource(R.drawable.level_box);
      }

      levelRow.addView(mItem);

      // Only ACTION_DOWN is recorded, together with the gesture's down time. Returning false
      // leaves the event unconsumed, so normal touch handling continues.
      mItem.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               lastDownTime = event.getDownTime();
               lastTouchedItem = (LevelItemInfo) v.getTag();
            }
            return false;
         }
      });
   }

   /**
    * Written by the touch listeners and read through the two getters below. lastTouchedItem stays
    * null until some cell has been pressed.
    */
   private long lastDownTime;
   private LevelItemInfo lastTouchedItem;

   public long getLastDownTime()
   {
      return lastDownTime;
   }

   public LevelItemInfo getLastTouchedLevelInfo()
   {
      return lastTouchedItem;
   }

   /**
    * Caches one drawable per asset name. On a miss, the asset is decoded, scaled to 70 by 70
    * scaled units, and the full-size bitmap is recycled at once. AssetManager.open throws
    * IOException for a missing asset, and nothing is cached in that case.
    */
   private Drawable getBitmapFromAsset(String strName) throws IOException
   {
      Drawable retVal = logosMap.get(strName);
      if (retVal == null) {
         AssetManager assetManager = context.getAssets();
         InputStream istr = assetManager.open(strName);
         Bitmap bitmap = BitmapFactory.decodeStream(istr);
         Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Utils.getXPixel(70), Utils.getYPixel(70), true);
         bitmap.recycle();
         runGC();

         retVal = new BitmapDrawable(scaledBitmap);
         logosMap.put(strName, retVal);
      }
      return retVal;
   }

   /**
    * Calls System.gc only on every tenth call. For example, the tenth decode raises the counter to
    * 10, which resets it to 0 and runs a collection.
    */
   private void runGC()
   {
      gcCounter++;
      if (gcCounter > 9) {
         gcCounter = 0;
         System.gc();
      }
   }

   /**
    * Each cached drawable's callback is cleared before its bitmap is recycled, so the drawable no
    * longer points at a view. The two container bitmaps are recycled only when they are set.
    */
   public void freeMemory()
   {
      Set<String> keys = logosMap.keySet();
      for (String key : keys) {
         BitmapDrawable dr = (BitmapDrawable) logosMap.get(key);
         dr.setCallback(null);
         dr.getBitmap().recycle();
      }

      if (yesContainer != null) {
         yesContainer.recycle();
      }

      if (noContainer != null) {
         noContainer.recycle();
      }
   }

   /**
    * An inner, non-static class, so each instance also holds a reference to its adapter. itemId is
    * the level's index within the stage, and stageId is the stage index.
    */
   public class LevelItemInfo
   {
      public int itemId;
      public int stageId;

   }

}
