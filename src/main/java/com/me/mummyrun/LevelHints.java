/*
 * Parses a level's hints from a flat int array and identifies the level by its start points, so
 * the hints can be matched to a Level through equals and hashCode. The point data is read as x, y,
 * c triples into MyPoint objects, which are then sorted and compared one by one. equals accepts
 * another LevelHints, or a Level whose start points and colors map are paired by index in the same
 * way.
 */
package com.me.mummyrun;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;

public class LevelHints
{
   int[] lID;
   public ArrayList<int[]> hints = new ArrayList<int[]>();
   private int hashCode;

   public LevelHints(int uid, int[] hintData, int[] pointData)
   {

      // The data holds records of [len, key, len values], and each record becomes an int[len+1]
      // with the key first. For example, {2,7,4,5,1,9,3} gives [7,4,5] and [9,3]. A record that
      // runs past the end stops parsing, and arrays of two or fewer ints give no hints.
      if (hintData.length > 2) {
         int i = 0;
         int len = 0;
         while (i + 1 < hintData.length) {
            len = hintData[i];
            int mapKey = hintData[i + 1];
            if (i + len + 2 <= hintData.length) {
               int[] p = new int[len + 1];
               p[0] = mapKey;
               for (int j = 0; j < len; j++) {
                  p[j + 1] = hintData[i + j + 2];
               }
               hints.add(p);
            }
            else {
               break;
            }
            i = i + 2 + len;
         }
      }

      this.lID = pointData;

      // Hashed in the sorted order that equals compares, so the order of triples does not matter.
      hashCode = createComparable(pointData).hashCode();

   }

   public ArrayList<int[]> getHints()
   {
      return hints;
   }

   @Override
   public boolean equals(Object o)
   {
      // Any object that is neither a LevelHints nor a Level leaves mp null, so equals returns
      // false.
      ArrayList<MyPoint> mp = null;
      if (o instanceof LevelHints) {
         mp = createComparable(((LevelHints) o).lID);
      }
      if (o instanceof Level) {
         Level l = (Level) o;
         mp = createComparable(l.getStartPoints(), l.getColorsMap());
      }
      if (mp != null) {
         ArrayList<MyPoint> mp2 = createComparable(lID);
         if (mp.size() == mp2.size()) {
            int len = mp.size();
            for (int i = 0; i < len; i++) {
               if (mp.get(i).equals(mp2.get(i))) {
               }
               else {
                  return false;
               }
            }
            return true;
         }
      }
      return false;

   }

   @Override
   public int hashCode()
   {
      return hashCode;
   }

   /**
    * The two arrays are paired by index. The loop runs over data.length, so points must have at
    * least that many entries.
    */
   static ArrayList<MyPoint> createComparable(Point[] points, int[] data)
   {
      ArrayList<MyPoint> signatureList = new ArrayList<LevelHints.MyPoint>();
      for (int i = 0; i < data.length; i++) {
         signatureList.add(new MyPoint(points[i], data[i]));
      }
      Collections.sort(signatureList);
      return signatureList;
   }

   static ArrayList<MyPoint> createComparable(int[] pointData)
   {

      ArrayList<MyPoint> signatureList = new ArrayList<LevelHints.MyPoint>();
      // pointData is read in steps of three, so its length must be a multiple of 3; a length of 4
      // reads index 4 and throws.
      for (int i = 0; i < pointData.length; i = i + 3) {
         signatureList.add(new MyPoint(pointData[i], pointData[i + 1], pointData[i + 2]));
      }
      Collections.sort(signatureList);
      return signatureList;
   }

   static class MyPoint extends Point implements Comparable<MyPoint>
   {
      private int c;

      public MyPoint(Point p, int c)
      {
         x = p.x;
         y = p.y;
         this.c = c;
      }

      public MyPoint(int x, int y, int c)
      {
         this.x = x;
         this.y = y;
         this.c = c;
      }

      @Override
      public int hashCode()
      {
         // Points that compare equal share x, y and c, so they give the same product, which keeps
         // hashCode consistent with equals.
         return (x + 1) * (y + 1) * (c + 1);
      }

      @Override
      public boolean equals(Object o)
      {
         return o instanceof MyPoint && compareTo((MyPoint) o) == 0;
      }

      /**
       * Orders by x, then y, then c. For example, (1,5,0) sorts before (2,0,0), and (2,0,1) sorts
       * after (2,0,0).
       */
      @Override
      public int compareTo(LevelHints.MyPoint other)
      {
         if (x < other.x) {
            return -1;
         }
         else if (x > other.x) {
            return 1;
         }
         else if (y < other.y) {
            return -1;
         }
         else if (y > other.y) {
            return 1;
         }
         else if (c < other.c) {
            return -1;
         }
         else if (c > other.c) {
            return 1;
         }
         return 0;
      }
   }
}
