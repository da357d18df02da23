/*
 * Reads the "image_list" extra and pages through it with a ViewPager whose ImageViews are built on
 * demand. It opens at the index from "current_img_position", or 0 if that extra is absent. The
 * left header button closes the screen. The right one removes the entry at the pager's current
 * index from EditTopic.selectedImages and then closes. That index must therefore match the same
 * position in the shared list.
 */
package com.ralvolia.select.pic;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.EditTopic;
import com.ralvolia.ui.uilib.HeaderLayout;

import java.io.File;
import java.util.List;

/**
 * Shows the picked pictures ("image_list") full size from "current_img_position"; swiping pages
 * through them. "删除" removes the one shown from EditTopic.selectedImages, the list it was given.
 */
@ContentView(R.layout.act_zoom)
public class ImageZoomActivity extends BaseActivity {

	@ViewInject(R.id.viewpager)
	private ViewPager pager;
	private List<ImageItem> images;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The extra must deserialize to a List; elements of a wrong type fail only when
		// instantiateItem reads them.
		images = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("删除");
		header.setMiddleText("预览");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				// Removes by index from the shared list, not from images, and does it before
				// finish.
				EditTopic.selectedImages.remove(pager.getCurrentItem());
				finish();
			}
		});
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, the one instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImageZoomActivity.this);
				// Full pictures use the plain sample options rather than the thumbnail ones.
				UserHelper.displayImage(Uri.fromFile(new File(images.get(position).imagePath)).toString(), view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are detached from the container, so off-screen views are
				// not kept.
				container.removeView((View) object);
			}
		});
		// Set after the adapter, because the pager has no pages before one is attached.
		pager.setCurrentItem(getIntent().getIntExtra("current_img_position", 0));
	}
}
