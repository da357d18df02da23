/*
 * Lists fixed offer tags as colored views in a flow layout and passes a tapped tag to the hosting
 * activity, which must implement OnTabSelectedListener. The user's existing getSpecial tags are
 * copied into selectedTags once the view exists. Tapping a tag already in that list shows a toast
 * and reports nothing. onAttach stores the listener before the view is built, so it is set before
 * any click can reach it.
 */
package com.ralvolia.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.OnTabSelectedListener;
import com.ralvolia.ui.uilib.RandomColorTagView;

import java.util.ArrayList;

public class WillingHotFragment extends Fragment {

	OnTabSelectedListener tabListener;

	private FlowLayout tagLayout = null;
	private MLUser currentUser = new MLUser();
	int tagIndex = 0;
	/**
	 * Filled only in onActivityCreated, so the duplicate check compares against the user's tags
	 * from when the view was created.
	 */
	private ArrayList<String> selectedTags = new ArrayList<String>();
	private String[] tagNames = { "为你唱歌", "叫你起床", "做你的树洞", "出气筒", "陪你闲聊",
			"哄你睡觉" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_like_hot, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		tagLayout = (FlowLayout) getView().findViewById(R.id.HotTag);
		currentUser = UserHelper.getCurrentUser();
		if (currentUser.getSpecial() != null && currentUser.getSpecial().size() > 0) {
			for (String s : currentUser.getSpecial()) {
				selectedTags.add(s);
			}
		}

		addTags(tagIndex);
	}

	/**
	 * Creates one tag view per tagNames entry, in array order. Each click handler closes over its
	 * own tagName copy, so it reports the label it shows.
	 */
	private void addTags(int idx) {
		for (int i = 0; i < tagNames.length; i++) {
			RandomColorTagView tv = new RandomColorTagView(getActivity());
			String name = tagNames[i];
			tv.setText(name);
			final String tagName = tagNames[i];

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < selectedTags.size(); i++) {
						if (selectedTags.get(i).equals(tagName)) {
							UiUtils.showToast(getActivity(), "已添加过");
							return;
						}
					}

					tabListener.onTabSelected(tagName);
				}

			});
			tagLayout.addView(tv);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast makes a host without OnTabSelectedListener fail at attach time with a message
		// naming it, instead of at the first tag tap.
		try {
			tabListener = (OnTabSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTabSelectedListener");
		}
	}

}
