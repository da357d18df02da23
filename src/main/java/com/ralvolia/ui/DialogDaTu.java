/*
 * Shows one image full screen, animating it from the on-screen size and position given in the
 * intent extras, and closes on any tap.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.ui.uilib.SmoothImageView;

/***
 * 大图界面
 *
 */
@ContentView(R.layout.dialog_datu)
public class DialogDaTu extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rlContent)
	private RelativeLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		String imgPath = getIntent().getStringExtra("url");
		// A missing extra defaults to 0 for position and size.
		int mLocationX = getIntent().getIntExtra("locationX", 0);
		int mLocationY = getIntent().getIntExtra("locationY", 0);
		int mWidth = getIntent().getIntExtra("width", 0);
		int mHeight = getIntent().getIntExtra("height", 0);
		SmoothImageView iv = new SmoothImageView(this);
		// The start rectangle must be set before startAnimation so the animation begins from the
		// caller's image.
		iv.setOriginalLocation(mWidth, mHeight, mLocationX, mLocationY);
		iv.startAnimation();
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The animated image view becomes the whole content view.
        this.setContentView(iv);
		 // The "url" extra is loaded through the shared ImageLoader instance.
		 ImageLoader.getInstance().displayImage(imgPath,
		 iv);
		iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
