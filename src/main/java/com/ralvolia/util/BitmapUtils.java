/*
 * Decodes, rescales, crops, rotates, blurs and writes Android bitmaps, and also holds shared
 * Universal Image Loader display options and a loader configuration. The file-compression methods
 * first read only the image bounds to pick an integer sample size, then decode a smaller bitmap,
 * scale it to a pixel limit, write it as JPEG and free the intermediate bitmaps through recycle.
 * readExifRotation returns the angle that rotateBitmap takes. The static option fields and the
 * cache size are built when the class loads, using the application context, so that context must
 * exist before this class is first touched. blur drives boxBlur with four passes over one shared
 * pixel array.
 */
package com.ralvolia.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Frees the bitmap's pixel memory and then asks the VM to collect. A null or already-recycled
	 * bitmap is skipped, but the GC request still runs. The bitmap must not be drawn or read after
	 * this call.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}

	public static Bitmap decodeThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode fills only outWidth and outHeight and allocates no pixels. The flag is
		// cleared before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		// Uses integer ratios per axis and keeps the smaller one, so the decoded image stays at
		// least as large as the target on both axes. Example: 4000x3000 into 200x200 gives 20 and
		// 15, so 15. The decoder rounds that down to a power of two, 8, which gives 500x375. width
		// and height must be non-zero, or this division throws.
		int sampleWidth = w / width;
		int sampleHeight = h / height;
		int sample = sampleWidth < sampleHeight ? sampleWidth : sampleHeight;
		options.inSampleSize = sample > 0 ? sample : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// Centre-crops and scales to exactly width x height. OPTIONS_RECYCLE_INPUT frees the
		// sampled intermediate.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG to dirPath/filename, creating the folders and deleting any earlier
	 * file first. PNG is lossless, so the quality of 90 has no effect. I/O errors are printed and
	 * swallowed, so the caller sees no failure.
	 */
	public static void saveBitmap(String dirPath, String filename, Bitmap bitmap, boolean replaceExisting) {
		File rootDir = new File(dirPath);
		if(!rootDir.exists())
			rootDir.mkdirs();
		File file = new File(dirPath, filename);
		if(file.exists()){
			file.delete();
		}
		if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
		try {
			FileOutputStream out = new FileOutputStream(file);
		    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		    out.flush();
		    out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public static File createFile(String rootDir, String file) {
		File profile=null;
		
		ensureDirectory(rootDir);
		try {
			// The two parts are joined with no separator, so rootDir must end with one, as in
			// "/data/app/" + "me.png". The File is returned even when creating it throws.
			profile = new File(rootDir+ file);
			if (!profile.exists())
				profile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return profile;
	}

	/**
	 * Creates the folder and any missing parents. Exceptions are swallowed, so the folder may
	 * still not exist afterwards.
	 */
	public static void ensureDirectory(String dir) {
		try {
			File rootDir=new File(dir);
			if(!rootDir.exists())
				rootDir.mkdirs();
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees for rotateBitmap. A normal or
	 * mirrored orientation, a missing tag and an unreadable file all give 0.
	 */
	public static int readExifRotation(String filePath) {
		int rotate = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(filePath);

			int exifOrientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;

				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;

				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;

				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotate;
	}
	
	/**
	 * Returns a new bitmap turned by the given degrees. For 90 or 270 the sides swap, so 400x300
	 * becomes 300x400. Filtering smooths the resampling. The input bitmap is left as it is.
	 */
	public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Draws an opaque rounded rectangle as a mask on a transparent ARGB_8888 bitmap, then draws
	 * the source with SRC_IN, so only pixels under the mask keep their colour and the corners turn
	 * transparent. radius is in source pixels.
	 */
	public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(target);  
        Paint mPaint = new Paint();  
        Rect mRect =  new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        RectF rectF = new RectF(mRect);  
          
        float roundPx = radius;  
  
        mPaint.setAntiAlias(true);  
        canvas.drawARGB(0, 0, 0, 0);  
          
        // Only this colour's full alpha matters, because the SRC_IN draw replaces the grey with
        // the source colours.
        mPaint.setColor(0xff424242);  
        canvas.drawRoundRect(rectF, roundPx, roundPx, mPaint);  
          
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
          
        canvas.drawBitmap(bitmap, mRect, mRect, mPaint);  
          
        return target;  
      }
	
	/**
	 * Crops a square whose side is the shorter dimension and masks it to a circle, using the same
	 * mask-then-SRC_IN steps as toRoundedCorners.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float left= 0.0f;
		float top=0.0f;
		float right=0.0f;
		float bottom=0.0f;
		float dst_left=0.0f;
		float dst_top=0.0f;
		float dst_right=0.0f;
		float dst_bottom=0.0f;
		float radius=0.0f;
		
		// A portrait or square image keeps its top square, not its vertical centre. Example:
		// 300x500 uses src (0,0,300,300).
		if(width<=height){
			radius=width/2;
			//the part of the image to be shown
			left=0;
			top=0;
			right=width;
			bottom=width;
			//represent the image object on the canvas ie where it should be generated
			height=width;
			dst_left=0;
			dst_top=0;
			dst_right=width;
			dst_bottom=width;
		}
		else{
			radius=height/2;
			//source region, centered horizontally
			float clip=(width-height)/2;
			left=clip;
			right=width-clip;
			top=0;
			bottom=height;
			width=height;
			//canvas
			dst_left=0;
			dst_top=0;
			dst_right=height;
			dst_bottom=height;
		}
		
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		//get the x, y coordinates of the cropped image and into the Rect 
		//object defined by it as a rectangle
		final Rect src=new Rect((int)left,(int)top,(int)right,(int)bottom);
		
		final Rect dst=new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		
		RectF round=new RectF(dst);
		Canvas canvas = new Canvas(target);  
        Paint paint = new Paint();  
        paint.setAntiAlias(true);  
        
        canvas.drawARGB(0, 0, 0, 0);  
        // Because the corner radius is half the side, the rounded square is a full circle.
        canvas.drawRoundRect(round, radius, radius, paint);  
          
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
          
        canvas.drawBitmap(bitmap, src, dst, paint); 
		
		return target;
	}
	
	/**
	 * Decodes the whole file at full size and rewrites it as JPEG at quality 80. The destination
	 * path is returned whether or not the write succeeded.
	 */
	public static String compressToJpeg(String srcPath, String dest80Path ){
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		FileOutputStream out;
		try {
			out = new FileOutputStream(dest80Path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		BitmapUtils.recycle(bitmap);
		return dest80Path;
	}
	
	/**
	 * Shrinks an image file so that neither side exceeds 3000 px, keeps the aspect ratio, writes
	 * it as JPEG to destPath and returns destPath. Integer sampling cuts decode memory first, and
	 * an exact scale then brings the image to the limit.
	 */
	@SuppressLint("NewApi")
	@TargetApi(12)
	public static String compressLargeImage(String srcPath, String destPath ){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		int compressLimit = 3000;
		Logger.e("outWidth="+options.outWidth+" outHeight="+options.outHeight);
		int inSampleSize = 1;
		if (options.outWidth > compressLimit || options.outHeight>compressLimit) {
			// Example: 7000x5000 gives ceil(2.33)=3 and ceil(1.67)=2, so the factor is 3. The
			// decoder rounds that down to 2, giving 3500x2500, which the scaling below reduces to
			// 3000x2142.
			inSampleSize = (int) Math.max(Math.ceil(options.outWidth*1.0/compressLimit), Math.ceil(options.outHeight*1.0/compressLimit));
		} 
		Logger.e("inSampleSize="+inSampleSize);
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		bitmap = BitmapFactory.decodeFile(srcPath, options);
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bw, bh;
		if (width <= compressLimit && height<=compressLimit) {
			bw = width;
			bh = height;
		} else {
			// The longer side becomes the limit and the other side is scaled in proportion, with
			// the fraction truncated.
			if (width>height) {
				bw = compressLimit;
				bh = (int) (height * compressLimit * 1.0 / width);
			} else {
				bw = (int) (width * compressLimit * 1.0 / height);
				bh = compressLimit;
			}
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bw, bh, false);
		
		Logger.e("bitmap width="+scaledBitmap.getWidth()+" h="+scaledBitmap.getHeight());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			int byteCount;
		    // The size query is chosen by API level, because getAllocationByteCount needs API 19
		    // and getByteCount needs API 12.
		    if (Build.VERSION.SDK_INT>=19) {
				byteCount = scaledBitmap.getAllocationByteCount();
			} else if (Build.VERSION.SDK_INT>=12) {
				byteCount = scaledBitmap.getByteCount();
			} else { 
			    byteCount = bitmap.getRowBytes() * bitmap.getHeight();
			}
		   
		  
			if (byteCount>=1024*50) {
				// Quality falls in inverse proportion to the in-memory size: a 3000x2000 ARGB_8888
				// bitmap is 24,000,000 bytes, giving 100 * 52428800 / 24000000 = 218, so 100;
				// anything up to 50 MiB clamps to 100.
				int quality = (int) (100L*1024*1024*50 / byteCount);//50M
				if (quality>100) quality = 100;
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} else {
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			if (out!=null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// createScaledBitmap can return the sampled bitmap itself when the size is unchanged. The
		// isRecycled check in recycle makes the second call harmless.
		BitmapUtils.recycle(scaledBitmap);
		BitmapUtils.recycle(bitmap);
		return destPath;
	}
	
	/**
	 * Follows the same steps as compressLargeImage, with a 1000 px limit and a quality threshold
	 * of 100 KiB / 100 MiB.
	 */
	@SuppressLint("NewApi")
	@TargetApi(12)
	public static String compressSmallImage(String srcPath, String destPath ){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		int compressLimit = 1000;
		Logger.e("outWidth="+options.outWidth+" outHeight="+options.outHeight);
		int inSampleSize = 1;
		if (options.outWidth > compressLimit || options.outHeight>compressLimit) {
			inSampleSize = (int) Math.max(Math.ceil(options.outWidth*1.0/compressLimit), Math.ceil(options.outHeight*1.0/compressLimit));
		} 
		Logger.e("inSampleSize="+inSampleSize);
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		bitmap = BitmapFactory.decodeFile(srcPath, options);
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bw, bh;
		if (width <= compressLimit && height<=compressLimit) {
			bw = width;
			bh = height;
		} else {
			if (width>height) {
				bw = compressLimit;
				bh = (int) (height * compressLimit * 1.0 / width);
			} else {
				bw = (int) (width * compressLimit * 1.0 / height);
				bh = compressLimit;
			}
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bw, bh, false);
		
		Logger.e("bitmap width="+scaledBitmap.getWidth()+" h="+scaledBitmap.getHeight());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			int byteCount;
		    if (Build.VERSION.SDK_INT>=19) {
				byteCount = scaledBitmap.getAllocationByteCount();
			} else if (Build.VERSION.SDK_INT>=12) {
				byteCount = scaledBitmap.getByteCount();
			} else { 
			    byteCount = bitmap.getRowBytes() * bitmap.getHeight();
			}
		   
		  
			if (byteCount>=1024*100) {
				// Example: 1000x750 ARGB_8888 is 3,000,000 bytes, so 100 * 104857600 / 3000000 =
				// 3495, which is clamped to 100.
				int quality = (int) (100L*1024*1024*100 / byteCount);//100M
				if (quality>100) quality = 100;
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} else {
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			if (out!=null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		BitmapUtils.recycle(scaledBitmap);
		BitmapUtils.recycle(bitmap);
		return destPath;
	}
	
	/**
	 * Re-encodes the bitmap as JPEG and lowers quality by 10 each round until the encoding is at
	 * most 100 KB in whole kilobytes. It then decodes that JPEG into a new bitmap. The first pass
	 * at quality 80 only measures the size, and the loop starts at 90.
	 */
	private static Bitmap compressToSizeLimit(Bitmap bitmap) {
		//compress the image to 100kb
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				
				int quality=100;
				int total=baos.toByteArray().length/1024;
				
				//if the compressed image is >100kb, then keep compressing until it fits
				while(total>100){
					baos.reset();//clear data
					quality-=10;
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					total=((Integer)baos.toByteArray().length)/1024;
				}
		        Bitmap imgbitmap=BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null,null);
		        return imgbitmap;
	}
	
	/**
	 * Uses the girl avatar for loading, empty URIs and failures. Memory and disk caching are not
	 * enabled. Corners get a 120 dp radius, converted to pixels when the class loads.
	 */
	public static DisplayImageOptions avatarGirlOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.img_avatar_girl)
    .showImageForEmptyUri(R.drawable.img_avatar_girl)
    .showImageOnFail(R.drawable.img_avatar_girl)
    .considerExifParams(true)
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .resetViewBeforeLoading(true)
    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(MLApplication.getAppContext(), 120.0F)))
    .build();
	
	/**
	 * Uses the default avatar placeholders, caches in memory and on disk, decodes with integer
	 * down-sampling and rounds corners by 5 dp.
	 */
	public static DisplayImageOptions defaultAvatarSampleOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.default_user_avatar)
	    .showImageForEmptyUri(R.drawable.default_user_avatar)
	    .showImageOnFail(R.drawable.default_user_avatar)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .resetViewBeforeLoading(true)
	    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(MLApplication.getAppContext(), 5)))
	    .build();	
	
	/**
	 * Same as defaultAvatarSampleOptions, but not cached and stretched to exactly the view size.
	 */
	public static DisplayImageOptions defaultAvatarStretchOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.default_user_avatar)
	    .showImageForEmptyUri(R.drawable.default_user_avatar)
	    .showImageOnFail(R.drawable.default_user_avatar)
	    .considerExifParams(true)
	    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .resetViewBeforeLoading(true)
	    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(MLApplication.getAppContext(), 5)))
	    .build();	
	
	/**
	 * Uses the article placeholder and 5 dp corners, and does not apply EXIF orientation.
	 */
	public static DisplayImageOptions articleOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.article_bg)
        .showImageForEmptyUri(R.drawable.article_bg)
        .showImageOnFail(R.drawable.article_bg)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
        .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(MLApplication.getAppContext(), 5)))
        .build();	
	
	/**
	 * The plain and emptyPhoto sets that follow differ only in placeholders, scale type
	 * (stretched, exact or integer sample) and whether the memory cache is on. All of them decode
	 * as RGB_565, which uses 2 bytes per pixel and has no alpha.
	 */
	public static DisplayImageOptions plainStretchOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
        .build();	
	
	public static DisplayImageOptions emptyPhotoOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.empty_photo)
    .showImageForEmptyUri(R.drawable.empty_photo)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .resetViewBeforeLoading(true)
    .build();	
	
	public static DisplayImageOptions plainSampleOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
        .build();	
	
	public static DisplayImageOptions emptyPhotoPlainOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .resetViewBeforeLoading(true)
	    .build();	
	
	public static DisplayImageOptions plainExactOptions = new DisplayImageOptions.Builder()
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
        .build();	
	
	/**
	 * Fades images in over 600 ms and does no rounding. createLoaderConfig makes it the loader's
	 * default.
	 */
	public static DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new FadeInBitmapDisplayer(600))
        .build();	
	
	 // Get memory class of this device, exceeding this amount will throw an
    // OutOfMemory exception.
    static int memoryClass = ((ActivityManager) MLApplication.getInstance().getSystemService(
            Context.ACTIVITY_SERVICE)).getMemoryClass();
    // Use 1/8th of the available memory for this memory cache.
    static int cacheSize = 1024 * 1024 * memoryClass / 8;

	
	
	/**
	 * Builds a loader with two threads, one cached size per image in memory, an LRU memory cache
	 * of one eighth of the app's memory class (a 256 MB class gives 32 MiB), and files kept under
	 * cacheDir. roundedOptions applies when a call passes no options.
	 */
	public static ImageLoaderConfiguration createLoaderConfig(Context context, File cacheDir){
		return new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(cacheSize))
		.memoryCacheSize(cacheSize)
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.diskCacheSize(1024 * 1024 * 50)
		.diskCacheFileCount(100)
		.defaultDisplayImageOptions(BitmapUtils.roundedOptions)
		.build();	
	}

	/**
	 * Stack blur: every channel becomes a weighted mean of the pixels within radius, the weights
	 * falling linearly with distance. Each axis runs two box passes of radius + 1 pixels, which
	 * together give those triangular weights. Blurs source itself when it may be reused and is
	 * mutable, else a copy.
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean reuseSource) {
		// When the source is not reusable or is immutable, an ARGB_8888 copy is blurred instead,
		// so the caller's bitmap stays unchanged.
		Bitmap bitmap = reuseSource && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the bitmap unblurred, which may be the copy.
		if (radius < 1) return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Row passes: h lines starting w apart, each w pixels long with step 1. The windows [-r,0]
		// and then [0,r] together weight offsets -r..r; for r=2 the weights are 1,2,3,2,1 out of
		// 9.
		boxBlur(pixels, h, w, w, 1, -radius, 0);
		boxBlur(pixels, h, w, w, 1, 0, radius);
		// Column passes: w lines starting 1 apart, each h pixels long with step w, using the same
		// two windows.
		boxBlur(pixels, w, 1, h, w, -radius, 0);
		boxBlur(pixels, w, 1, h, w, 0, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Replaces each pixel of each line by the mean of the line's pixels at offsets from..to, edges repeated. */
	private static void boxBlur(int[] pixels, int lines, int lineStride, int length, int step, int from, int to) {
		// n is the window width. Callers pass from <= 0 <= to.
		int n = to - from + 1;
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStride;
			for (int k = 0; k < length; k++) {
				// Each line is copied to scratch and its pixels are zeroed, so the four channel
				// means can be ORed back in.
				line[k] = pixels[base + k * step];
				pixels[base + k * step] = 0;
			}
			// The bytes at shifts 0, 8, 16 and 24 (blue, green, red and alpha of an ARGB int) are
			// averaged separately, so no channel carries into the next.
			for (int shift = 0; shift < 32; shift += 8) {
				int sum = 0;
				// Sums the window for k = 0, clamping indices to 0..length-1 so the edge pixels
				// repeat.
				for (int j = from; j <= to; j++) sum += line[Math.max(0, Math.min(length - 1, j))] >>> shift & 255;
				for (int k = 0; k < length; k++) {
					// Each mean is at most 255, so it fits its byte. Moving from window [k+from,
					// k+to] to the next adds index k+to+1 and drops k+from, both clamped.
					pixels[base + k * step] |= sum / n << shift;
					sum += (line[Math.min(length - 1, k + to + 1)] >>> shift & 255)
							- (line[Math.max(0, k + from)] >>> shift & 255);
				}
			}
		}
	}

}
