/*
 * Adapter for user rows; it inflates the item_userinfo layout and keeps a holder in each new row's
 * tag.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ralvolia.R;
import com.ralvolia.model.MLUser;

import java.util.List;

public class UserInfoAdapter extends BaseListAdapter<MLUser> {

	public UserInfoAdapter(Context context, List<MLUser> items) {
		super(context, items);
	}

	public UserInfoAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the inflated or recycled row as laid out, with no per-position data set on it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_userinfo, parent, false);
			holder = new UserHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Holder that keeps only the row view; its click handler does nothing.
	 */
	private class UserHolder implements OnClickListener {
		private View itemView;

		private UserHolder(View itemView) {
			super();
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
		}
	}

}
