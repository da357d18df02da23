/*
 * Supplies a list adapter whose rows host an image gallery of topic banners, built from the topic
 * list that ExploreFragment holds. Each row view fills its gallery once, when that view is first
 * inflated, and only while the application reports itself in the foreground. Tapping a banner
 * opens one of three screens, chosen by the topic's type, and passes along that topic's title and
 * its id or address.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLTopic;
import com.ralvolia.ui.Circle;
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.fragments.ExploreFragment;
import com.ralvolia.ui.uilib.MyPagerGalleryView;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseAdapter extends BaseListAdapter<MLTopic> {
	private int lastPosition = 0;
	private int lastCount = 0;

	private List<MLTopic> topics;

	public AdvertiseAdapter(Context context, List<MLTopic> items) {
		super(context, items);
	}

	public AdvertiseAdapter(Context context) {
		super(context);
	}

	/**
	 * Reports one row more than the item list holds, so 3 items give 4 rows; a null or empty list
	 * gives 0 rows.
	 */
	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size() + 1;
		}
		return 0;

	}

	public class BannerHolder implements OnClickListener {
		public MyPagerGalleryView gallery;
		public LinearLayout ovalLayout;
		public View itemView;

		public BannerHolder(View itemView) {
			this.itemView = itemView;
			findViews();
		}

		public BannerHolder() {
		}

		public void findViews() {
			gallery = (MyPagerGalleryView) itemView.findViewById(R.id.adgallery);
			ovalLayout = (LinearLayout) itemView.findViewById(R.id.ovalLayout);
		}

		/**
		 * item点击事件
		 */
		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * The banner layout is inflated and its gallery filled only when no view is recycled; a
	 * recycled view is returned as it is, keeping whatever gallery it already shows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend_advertise,
					parent, false);
			holder = new BannerHolder(convertView);
			bindBanner(holder);
		} else {
			holder = (BannerHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Copies each topic's title image URL into the gallery in list order, along with the focused
	 * and normal dot drawables for the indicator. The topics field is replaced on each call, and
	 * banner clicks index into whichever list it holds at click time.
	 */
	public void bindBanner(BannerHolder holder) {
		// All work is skipped while the app is not in the foreground, which leaves the gallery
		// unstarted.
		if (MLApplication.getInstance().isForeground()) {
			topics = ExploreFragment.getTopics();
			if (topics.size() > 0) {
				ArrayList<String> imgUrlList = new ArrayList<String>();
				for (int i = 0; i < topics.size(); i++) {
					imgUrlList.add(topics.get(i).getTitleImgUrl());
				}

				holder.gallery.start(MLApplication.getAppContext(),
						imgUrlList, 3000, holder.ovalLayout,
						R.drawable.dot_focused, R.drawable.dot_normal,
						null, null);
				holder.gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// The clicked position indexes the same topics list the URLs came from, so
						// banner i maps to topic i; types other than 0, 1 and 2 open nothing.
						switch (topics.get(position).getType()) {
						case 0:
							Intent intent = new Intent(context, Topic.class);
							intent.putExtra("topic", topics.get(position)
									.getObjectId().toString());
							intent.putExtra("title", topics.get(position)
									.getTitle());
							context.startActivity(intent);
							break;
						case 1:
							Intent intent2 = new Intent(context,
									TopicActivity.class);
							intent2.putExtra("title", topics.get(position)
									.getTitle());
							intent2.putExtra("url", topics.get(position)
									.getAddress());
							context.startActivity(intent2);
							break;

						case 2:
							Intent intent3 = new Intent(context, Circle.class);
							intent3.putExtra("title", topics.get(position)
									.getTitle());
							intent3.putExtra("topicId", topics.get(position)
									.getObjectId());
							context.startActivity(intent3);
							break;

						default:
							break;
						}

					}
				});
			}
		}
	}
}
