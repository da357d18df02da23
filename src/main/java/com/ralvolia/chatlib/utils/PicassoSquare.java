package com.ralvolia.chatlib.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.ralvolia.MLApplication;
import com.ralvolia.util.BitmapUtils;
import com.squareup.picasso.Transformation;

import java.io.File;

public class PicassoSquare implements Transformation{
	private String username;
	private String imagename;
	public PicassoSquare(){
		super();
	}
	
	public PicassoSquare(String username,String imagename){
		super();
		// Keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg".
		this.imagename=imagename.split("/")[imagename.split("/").length-1];
		this.username=username;
	}
	
	  @SuppressLint("SdCardPath")
	@Override
	  public Bitmap transform(Bitmap source) {
	    int size = Math.min(source.getWidth(), source.getHeight());

	    // The corner radius scales with width. A width of 240 gives a radius of 20.
	    Bitmap result = BitmapUtils.toRoundedCorners(source,source.getWidth()/12);
	    // Removes the first file in the user's folder before saving, so the folder is meant to
	    // hold a single avatar. Made without a user, it only rounds the corners.
	    if (username != null) {
		    File[] oldfiles=new File(MLApplication.getContext().getFilesDir()+"/"+username+"/").listFiles();
		    File oldfile=null;
		    if(oldfiles==null||oldfiles.length==0)
		    	oldfile=null;
		    else 
		    	oldfile=oldfiles[0];
		    if(oldfile!=null)
		    	oldfile.delete();
		    BitmapUtils.saveBitmap(MLApplication.getContext().getFilesDir()+"/"+username+"/", imagename, result,true);
	    }
	    // Picasso expects the input to be recycled only when a new bitmap is returned.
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
