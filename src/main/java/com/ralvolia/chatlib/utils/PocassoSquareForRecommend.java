/*
 * Picasso transformation that rounds the corners of a loaded bitmap with a fixed radius of 10 and
 * recycles the source once a different bitmap is returned. It writes no files and uses the same
 * cache key, "square()", as PicassoSquare.
 */
package com.ralvolia.chatlib.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.ralvolia.util.BitmapUtils;
import com.squareup.picasso.Transformation;

public class PocassoSquareForRecommend implements Transformation{
    private String imageName;
    public PocassoSquareForRecommend(){};
    public PocassoSquareForRecommend(String imageName){
        super();
        this.imageName=imageName;
    }
      @SuppressLint("SdCardPath")
    @Override
      public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        Bitmap result = BitmapUtils.toRoundedCorners(source,10);
        if (result != source) {
          source.recycle();
        }
        return result;
      }

      @Override
      public String key() {
        return "square()";
      }
}
