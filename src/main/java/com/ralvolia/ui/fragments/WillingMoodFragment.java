/*
 * Shows a fixed set of nine tag chips in a FlowLayout and passes a tapped tag to the host
 * activity, unless the current user's saved special list already holds it. onAttach stores the
 * host as the OnTabSelectedListener. onCreateView then inflates the layout. onActivityCreated
 * copies the user's special entries into selectedTags before it builds the chips, so the duplicate
 * check sees them.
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

public class WillingMoodFragment extends Fragment {
	private FlowLayout tagLayout = null;
	private MLUser user = new MLUser();
	OnTabSelectedListener listener;
	int startIndex = 0;
	/**
	 * Filled once from the user's special list in onActivityCreated and never changed by clicks,
	 * so only tags saved before this screen opened are refused.
	 */
	private ArrayList<String> selectedTags = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_like_hot, null);
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
		tagLayout = (FlowLayout) getView().findViewById(R.id.HotTag);

		user = UserHelper.getCurrentUser();

		// A null or empty special list leaves selectedTags empty, so every tag is then passed on.
		if (user.getSpecial() != null && user.getSpecial().size() > 0) {
			for (String str : user.getSpecial()) {
				selectedTags.add(str);
			}
		}
		
		addTagViews(startIndex);
	}
	
	private void addTagViews(int startIndex)
	{
		String tags [] = {"了解你", "关心你", "给你安全感", "感动你", "陪你闲聊", "安慰你", "给你正能量", "为你疗伤", "给你加油打气"};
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
					// Linear scan with equals. On a match it shows a toast and returns without
					// notifying the listener.
					for (int i=0; i<selectedTags.size(); i++) {
						String turple = (String) selectedTags.get(i);
						if (turple.equals(tag)) {
							UiUtils.showToast(getActivity(), "已添加过");
							return;
						}
					}
					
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
	      // Fails fast with a clearer message if the host activity does not implement the callback
	      // that the click handlers rely on.
	      listener = (OnTabSelectedListener) activity;
        }catch(ClassCastException e){
        	throw new ClassCastException(activity.toString() + " must implement OnTabSelectedListener");
        }
    }
}
