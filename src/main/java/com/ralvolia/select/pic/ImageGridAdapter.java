/*
 * Turns a list of ImageItem owned by the caller into 80dp grid cells: one thumbnail per item, then
 * an add cell. It keeps a reference to the list rather than a copy, so a caller that changes the
 * list must call notifyDataSetChanged.
 */
package com.ralvolia.select.pic;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvolia.service.UserHelper;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.util.List;

/**
 * The picked pictures of a post, followed by one "add" cell while fewer than MAX_IMAGES are
 * picked (EditTopic treats the position after the last picture as "add").
 */
public class ImageGridAdapter extends BaseAdapter {
	public static final int MAX_IMAGES = 3;
	private final Context context;
	private final List<ImageItem> items;

	public ImageGridAdapter(Context context, List<ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Example: 2 items give 3 cells, two pictures and the add cell; 3 items give 3 cells and
		// no add cell.
		return items.size() < MAX_IMAGES ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// The add position has no item, so it yields null.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view each time: the grid has at most four cells, and a reused cell could still
		// receive a picture that was loading for its previous position.
		ImageView view = new ImageView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dip2px(context, 80)));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A position equal to the size is only reached for the add cell, which exists only while
		// fewer than three items are held.
		if (position == items.size()) {
			// CENTER keeps the add icon at its own size instead of cropping it like the photos.
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setImageResource(android.R.drawable.ic_input_add);
		} else {
			UserHelper.displayThumbnail(Uri.fromFile(new File(items.get(position).imagePath)).toString(), view);
		}
		return view;
	}
}
