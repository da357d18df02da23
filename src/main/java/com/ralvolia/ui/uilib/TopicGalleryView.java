/*
 * Lets the user pick up to three images. A grid shows the stored image paths through an
 * AvatarGridAdapter, and taps and long presses on the grid become calls on an
 * IImagePickerListener. The path list is created in initView and handed to the adapter, and each
 * method that changes it then calls notifyDataSetChanged. With fewer than three paths, the grid
 * position equal to the list size is treated as the add cell.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvolia.R;
import com.ralvolia.ui.uilib.adapter.AvatarGridAdapter;

import java.util.ArrayList;

public class TopicGalleryView extends LinearLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static final int MAX_IMAGES = 3;

	private GridView gridView;
	private AvatarGridAdapter adapter;
	private ArrayList<String> imagePaths;
	private IImagePickerListener pickerListener;
	private Context context;

	public TopicGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TopicGalleryView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View convertView = inflate(context, R.layout.view_grid_ex, null);
		addView(convertView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gridView = (GridView) convertView.findViewById(R.id.grid);
		imagePaths = new ArrayList<String>();
		adapter = new AvatarGridAdapter(context, imagePaths);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	/*
	 * item的click事件
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		if (pickerListener != null) {
			// Once three paths are stored, every position is an image, so each tap goes to
			// onImagePickerItemClick.
			if (imagePaths.size() >= 3) {
				pickerListener.onImagePickerItemClick(position, arg1);
			} else {
				// If the position is equal to imagePaths's size
				if (position == imagePaths.size()) {
					pickerListener.onImagePickerAddButtonClick();
				} else if (position <= imagePaths.size()) {
					pickerListener.onImagePickerItemClick(position, arg1);
				}
			}
		}
	}

	/*
	 * 长按事件的监听
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View arg1,
			int position, long arg3) {
		boolean handled = false;
		if (pickerListener != null) {
			if (imagePaths.size() >= 3) {
				handled = true;
				pickerListener.onImagePickerItemLongClick(position);
			} else {
				// If the position is equal to imagePaths's size
				if (position == imagePaths.size()) {
					// A long press on the add cell is consumed without telling the listener.
					handled = true;
				} else if (position <= imagePaths.size()) {
					handled = true;
					pickerListener.onImagePickerItemLongClick(position);
				}
			}
		}
		// Stays false when no listener is set, so the press is not reported as consumed.
		return handled;
	}

	/**
	 * 添加imagePath
	 * 
	 * @param imagePath
	 */
	public void addImagePath(String imagePath) {
		// Duplicates are ignored, so adding the same path twice keeps one entry and skips the
		// refresh.
		if (!imagePaths.contains(imagePath)) {
			imagePaths.add(imagePath);
			adapter.notifyDataSetChanged();
		}
	}

	public ImageView getImageViewAt(int index) {
		ImageView imageView = (ImageView) gridView.getItemAtPosition(index);
		return imageView;
	}

	public void onImagePathAdded(String imagePath) {

	}

	/**
	 * 移除指定位置的Image
	 * 
	 * @param position
	 */
	public void removeImagePath(int position) {
		// Negative positions and positions above MAX_IMAGES raise IllegalArgumentException before
		// the list is touched.
		if (position < 0 || position > MAX_IMAGES) {
			throw new IllegalArgumentException("wrong position");
		}
		imagePaths.remove(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获得image路径
	 * 
	 * @return 路径
	 */
	public ArrayList<String> getImagePaths() {
		// Returns the view's own list rather than a copy.
		return imagePaths;
	}

	/**
	 * 设置ImagePicker的监听
	 * 
	 * @param listener
	 */
	public void setImagePickerListener(IImagePickerListener listener) {
		pickerListener = listener;
	}

	/**
	 * 刷新图片列表
	 */
	public void refreshGallery() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * ImagePicker的监听接口
	 */
	public static interface IImagePickerListener {
		public void onImagePickerAddButtonClick();

		public void onImagePickerItemLongClick(int index);

		public void onImagePickerItemClick(int position,
				View view);
	}
}
