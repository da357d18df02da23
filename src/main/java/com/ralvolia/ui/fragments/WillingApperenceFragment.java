/*
 * Shows a fixed set of appearance tags as colored views in a flow layout and reports a tapped tag
 * to the hosting activity through OnTabSelectedListener. The tags the current user already has in
 * getSpecial are copied into selectedTags when the view is ready. Tapping one of those shows a
 * toast instead of reporting it. onAttach must run first, so the listener exists before any tap.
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

public class WillingApperenceFragment extends Fragment {

	OnTabSelectedListener tabListener;

	private FlowLayout tagLayout = null;
	private MLUser currentUser = new MLUser();
	int tagIndex = 0;
	/**
	 * Filled only in onActivityCreated, so the duplicate check sees the user's tags as they were
	 * when the view was created.
	 */
	private ArrayList<String> selectedTags = new ArrayList<String>();
	private String[] tagNames = { "身材高挑", "身材丰满", "身材娇小", "身材匀称", "小蛮腰",
			"长腿", "高瘦", "长发及腰", "肌肉发达" };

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
	 * Adds one tag view per tagNames entry, in array order. tagName is captured on each iteration,
	 * so each click handler reports its own label.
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

		// A host that does not implement OnTabSelectedListener fails at attach time with a message
		// naming it, rather than at the first tag tap.
		try {
			tabListener = (OnTabSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTabSelectedListener");
		}
	}

}
