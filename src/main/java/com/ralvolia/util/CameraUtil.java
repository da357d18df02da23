/*
 * Starts the camera, album or cropping app for a result and keeps the uris the camera and cropper
 * write to in static fields, so the caller's onActivityResult can read them afterwards. A new call
 * overwrites the previous uri. getFileFromUri then turns a returned uri into a File.
 */
package com.ralvolia.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture picking: the camera, the album and the cropper report back to the calling activity's
 * onActivityResult with request codes 5001, 5002 and 5003.
 */
public class CameraUtil {
    /** Where the camera writes its photo. */
    public static Uri photoUri;
    /** Where the cropper writes its result. */
    public static Uri cropUri;

    public static void takePhoto(Activity activity) {
        // The media-store entry exists before the camera starts, since the camera is told to write
        // into it.
        photoUri = newImageUri(activity);
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 5001);
    }

    public static void openAlbum(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 5002);
    }

    public static void cropImage(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        cropUri = newImageUri(activity);
        // return-data false with EXTRA_OUTPUT makes the cropper write into cropUri instead of
        // returning the picture in the result intent; the grant flags let it read the source and
        // write the target.
        activity.startActivityForResult(new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                .putExtra("outputX", outputX).putExtra("outputY", outputY)
                .putExtra("scale", true).putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 5003);
    }

    /** A file:// uri gives its file; any other uri is copied into a new file of the cache dir. */
    public static File getFileFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The timestamp keeps successive picks from overwriting each other's copies.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read stops returning data.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** A new media-store entry that the camera or cropper app may write to. */
    private static Uri newImageUri(Context context) {
        // Empty ContentValues: the entry carries no metadata of its own.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    }
}
