/*
 * Queries MediaStore for the paths of all images, newest first, and shows them as a grid of 100dp
 * thumbnails. Each tap toggles a picture in or out of a chosen list, which is capped at the count
 * passed in. After every toggle the header's right text shows "chosen/limit" and the grid is
 * redrawn. The right header button adds each chosen path to EditTopic.selectedImages as a new
 * ImageItem and closes the screen; the left button closes it without adding anything.
 */
package com.ralvolia.select.pic;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.EditTopic;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "can_add_image_size" pictures from the device's albums, newest first. "完成" adds
 * them to EditTopic.selectedImages, which EditTopic shows again when it resumes.
 */
@ContentView(R.layout.act_image_bucket_choose)
public class ImageBucketChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.gridview)
	private GridView gridView;
	/**
	 * Image file paths in query order, filled once in onCreate before the adapter is attached.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths the user picked, in the order they were picked; onItemClick adds to it only below
	 * canAdd, so it never grows past that limit.
	 */
	private final List<String> chosen = new ArrayList<String>();
	/**
	 * Taken from the "can_add_image_size" extra; if the extra is absent it is
	 * ImageGridAdapter.MAX_IMAGES, which is 3.
	 */
	private int canAdd;
	private HeaderLayout header;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = new ImageView(ImageBucketChooseActivity.this);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UiUtils.dip2px(ImageBucketChooseActivity.this, 100)));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A chosen picture is shown faded.
			view.setAlpha(chosen.contains(paths.get(position)) ? 0.4f : 1f);
			UserHelper.displayThumbnail(Uri.fromFile(new File(paths.get(position))).toString(), view);
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		canAdd = getIntent().getIntExtra("can_add_image_size", ImageGridAdapter.MAX_IMAGES);
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setMiddleText("相册");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				// Chosen paths are added to the shared list in the order they were picked.
				for (String path : chosen) {
					ImageItem item = new ImageItem();
					item.imagePath = path;
					EditTopic.selectedImages.add(item);
				}
				finish();
			}
		});
		// Shows "完成(0/n)" before any pick, so header must already be assigned above.
		showCount();
		// Reads only the DATA column, the file path, sorted by DATE_ADDED descending so the newest
		// pictures come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null; paths then stays empty and the toast below is shown.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		if (paths.isEmpty()) UiUtils.showToast(this, "相册里没有图片");
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void showCount() {
		header.setRightText("完成(" + chosen.size() + "/" + canAdd + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Tapping a chosen picture removes it; a new pick is taken only while below the limit.
		// Example: with canAdd 2 and two pictures chosen, tapping a third shows the toast and
		// changes nothing.
		if (chosen.contains(path)) {
			chosen.remove(path);
		} else if (chosen.size() < canAdd) {
			chosen.add(path);
		} else {
			UiUtils.showToast(this, "最多还能选" + canAdd + "张");
			return;
		}
		showCount();
		// Redraws the cells so the faded ones match the chosen list.
		adapter.notifyDataSetChanged();
	}
}
