/*
 * Loads the open requests from the other gender and keeps the list current. onCreate builds the
 * header and binds an empty adapter. Every onResume then runs loadRequests, which queries the
 * server in the background and hands the result to that same adapter. The adapter and the
 * blank-text view are the state shared between the two, and a failed load leaves whatever the list
 * last showed.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.adapter.CustomizationRecordAdapter;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotional-hotline requests (情感热线) for a lover (SelfFragment). Lists the open requests (status 0)
 * of sponsors of the other gender, newest first; a row's call button is handled by the adapter.
 * The list reloads on every resume, so a request taken by a call is gone on return.
 */
@ContentView(R.layout.activity_lover_invited)
public class LoverInvited extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.tvBlank)
	private TextView blankText;
	private CustomizationRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("情感热线");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		// The adapter starts empty so the list has one before the first load. onResume always runs
		// after onCreate, so loadRequests never finds the adapter null.
		adapter = new CustomizationRecordAdapter(this, new ArrayList<MLCustomizationRecord>());
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRequests();
	}

	private void loadRequests() {
		AVQuery<MLCustomizationRecord> query = new AVQuery<MLCustomizationRecord>("MLCustomizationRecord");
		query.whereEqualTo("status", 0);
		// A request's type is its sponsor's gender (Main), and the hotline connects the genders.
		query.whereEqualTo("type", UserHelper.getCurrentUser().getGender() == 1 ? 2 : 1);
		// Fetches each request's sponsor object with it, so the sponsor's fields arrive with the
		// record instead of as a bare pointer.
		query.include("sponsor");
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<MLCustomizationRecord>() {
			@Override
			public void done(List<MLCustomizationRecord> list, AVException e) {
				// On failure only a toast appears, and the items and the blank text keep their
				// previous state.
				if (e != null) {
					UiUtils.showToast(LoverInvited.this, "网络错误");
					return;
				}
				adapter.setItems(list);
				adapter.notifyDataSetChanged();
				// The blank text shows only when the query succeeded with no rows, and it is
				// hidden again once a later load returns any.
				blankText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
