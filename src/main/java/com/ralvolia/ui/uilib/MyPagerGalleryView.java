/*
 * start() stores the dot and title settings, builds one dot per URL, installs an adapter that
 * loads each URL into a cropped ImageView through ImageLoader, and schedules next. next moves the
 * selection on and reposts itself, so the loop runs until start() replaces it or the view leaves
 * the window. Every selection change, whether by hand or by next, goes through the selected
 * listener, which repaints the dots and the title.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner of images from URLs that moves on by itself every interval ms, with one dot per image
 * (the current one drawn with the focused drawable) and, when given, the current title.
 */
public class MyPagerGalleryView extends Gallery {
	private MyOnItemClickListener clickListener;
	private LinearLayout dots;
	private int focusedDot, normalDot, interval;
	private TextView titleView;
	private String[] titles;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to 0 after the last item, e.g. with 3 items position 2 goes to 0; with 0 or 1
			// items it only reposts.
			if (getCount() > 1) setSelection((getSelectedItemPosition() + 1) % getCount(), true);
			postDelayed(this, interval);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener((parent, view, position, id) -> {
			if (clickListener != null) clickListener.onItemClick(position);
		});
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; dots != null && i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position ? focusedDot : normalDot);
				}
				// titles is indexed by position, so it needs at least as many entries as urls.
				if (titleView != null && titles != null) titleView.setText(titles[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void start(final Context context, final List<String> urls, int interval, LinearLayout dots,
			int focusedDot, int normalDot, TextView titleView, String[] titles) {
		this.interval = interval;
		this.dots = dots;
		this.focusedDot = focusedDot;
		this.normalDot = normalDot;
		this.titleView = titleView;
		this.titles = titles;
		// Clears the dots of an earlier start() so repeated calls don't stack them; the first dot
		// starts focused to match position 0.
		dots.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(i == 0 ? focusedDot : normalDot);
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return urls.size();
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
				// Reuses the recycled view when the Gallery offers one.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				return image;
			}
		});
		// Removing first keeps a single loop running when start() is called again.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-posting loop so it doesn't go on for a detached view.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	public interface MyOnItemClickListener {
		void onItemClick(int position);
	}
}
