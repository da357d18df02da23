/*
 * Shows nine fixed personality and behaviour tags as chips in a FlowLayout and reports a tapped
 * one to the host activity through OnTabSelectedListener. Tags already present in the current
 * user's special list are refused with a toast instead. The listener is captured in onAttach and
 * the saved list is read in onActivityCreated. Both happen before any chip exists, so every click
 * handler finds them ready.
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
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.OnTabSelectedListener;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;

public class WillingSpecificFragment extends Fragment {
	private FlowLayout tagLayout = null;
	private MLUser user = new MLUser();
	/**
	 * Chip labels in display order; addTagViews turns each entry into one RandomColorTagView, so
	 * editing this array changes the chips shown.
	 */
	private String tags[] = { "温柔体贴", "开朗活泼", "陪你打游戏", "思想开放", "豁达直率", "善解人意", "做你的出气筒", "为你疗伤", "随叫随到" };
	OnTabSelectedListener listener;
	int startIndex = 0;
	private ArrayList<String> selectedTags = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_like_hot, null);
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
		tagLayout = (FlowLayout) getView().findViewById(R.id.HotTag);

		user = UserHelper.getCurrentUser();

		// Guards against a null special list; when it is empty no tag is treated as already added.
		if (user.getSpecial() != null && user.getSpecial().size() > 0) {
			for (String str : user.getSpecial()) {
				selectedTags.add(str);
			}
		}

		addTagViews(startIndex);
	}
	
	private void addTagViews(int startIndex) {
        for(int i=0; i<tags.length;i++)
        {
            RandomColorTagView tagViewW1 = new RandomColorTagView(getActivity());
            tagViewW1.setText(tags[i]);
            final String tag = tags[i];
            tagViewW1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
            tagViewW1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares against the saved entries only, since clicks never add to
					// selectedTags; tapping the same new tag twice notifies the listener twice.
					for (int i=0; i<selectedTags.size(); i++) {
						String turple = (String) selectedTags.get(i);
						if (turple.equals(tag)) {
							UiUtils.showToast(getActivity(), "已添加过");
							return;
						}
					}
					
					// Reached only when no saved entry equals tag.
					listener.onTabSelected(tag);
				}
			});
            tagLayout.addView(tagViewW1);
        }
	}
	
	@Override
    public void onAttach(Activity activity){
		super.onAttach(activity);
        try{
	      // The host must implement OnTabSelectedListener or attaching this fragment throws.
	      listener = (OnTabSelectedListener) activity;
        }catch(ClassCastException e){
        	throw new ClassCastException(activity.toString() + " must implement OnTabSelectedListener");
        }

    }
}
