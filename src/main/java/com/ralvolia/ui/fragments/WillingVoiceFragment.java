/*
 * Offers five fixed voice-style tags as chips and forwards a tapped tag to the host activity's
 * OnTabSelectedListener. It skips any tag already in the current user's special list and shows a
 * toast instead. onActivityCreated looks up the HotTag FlowLayout, snapshots the user's special
 * entries into selectedTags and then adds one chip per label.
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

public class WillingVoiceFragment extends Fragment {
	private FlowLayout tagLayout = null;
	private MLUser user = new MLUser();
	OnTabSelectedListener listener;
	int startIndex = 0;
	private ArrayList<String> selectedTags = new ArrayList<String>();

	/**
	 * Chip labels, shown in this order; five entries give five chips.
	 */
	private String tags[] = { "声音甜美", "声音俏皮", "声音磁性", "声音萌萌哒", "声音高亢" };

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

		// Copies the saved entries rather than keeping the user's list, so later changes to that
		// list are not seen by the click check.
		if (user.getSpecial() != null && user.getSpecial().size() > 0) {
			for (String str : user.getSpecial()) {
				selectedTags.add(str);
			}
		}

		addTagViews(startIndex);
	}
	
	private void addTagViews(int startIndex)
	{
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
					for (int i=0; i<selectedTags.size(); i++) {
						String turple = (String) selectedTags.get(i);
						if (turple.equals(tag)) {
							UiUtils.showToast(getActivity(), "已添加过");
							return;
						}

					}
					
					// The listener comes from onAttach, which runs before onActivityCreated builds
					// the chips, so it is set by the time any chip can be clicked.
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
	      // Throws with the activity's name if the host lacks the callback, instead of failing
	      // later on a click.
	      listener = (OnTabSelectedListener) activity;
        }catch(ClassCastException e){
        	throw new ClassCastException(activity.toString() + " must implement OnTabSelectedListener");
        }
    }
}
