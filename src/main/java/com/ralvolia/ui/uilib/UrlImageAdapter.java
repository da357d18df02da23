/*
 * Adapts a list of image URLs to a Gallery, giving each position a new ImageView that fills the
 * cell. A Handler tied to the thread that creates the adapter receives finished downloads. It sets
 * each bitmap on every ImageView in imageViews whose tag equals the message's url.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UrlImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> urls;

	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	// Handler，处理下载完成的消息，下载完图片后为ImageView设置图片
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Expects the Bitmap in msg.obj and the URL under the "url" key of the message data;
			// every view with a matching tag gets the bitmap.
			Bitmap bitmap = (Bitmap) msg.obj;
			String url = msg.getData().getString("url");
			for (int i = 0; i < imageViews.size(); i++) {
				// 从图片列表中查找这个ImageView
				if (imageViews.get(i).getTag().equals(url)) {
					imageViews.get(i).setImageBitmap(bitmap);
				}
			}
		}
	};

	public UrlImageAdapter(Context context) {
		this.context = context;
	}

	public void setUrls(List<String> img_list) {
		this.urls = img_list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before setUrls is called.
		return urls != null ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(context);
		image.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));

		if (urls.get(position) != null) {
		}

		return image;
	}
}
