/*
 * Fills a flow layout with tappable tags for hot stars and passes a tapped tag to the hosting
 * activity, which must implement OnTabSelectedListener. Tags the current user already likes are
 * copied into likedTags first, and tapping one of those shows a toast instead of calling the
 * listener.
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

public class LikeStarFragment extends Fragment 
{

	private MLUser currentUser;
	/**
	 * Copy of the current user's liked tags, filled once in onActivityCreated and used to block
	 * repeats.
	 */
	private ArrayList<String> likedTags;
	private FlowLayout tagLayout = null;
	OnTabSelectedListener listener;
	private String [] hotStars = {"鹿晗","邓紫棋","金秀贤","exo","周杰伦","bigbang","陈奕迅","lady gaga","韩庚","Akb48"};
	private String [] hotGames = {"CF","DNF","剑魂3","倒塌传奇","天天酷跑","雷霆战机","魔兽世界","我叫MT","部落冲突"};

	public LikeStarFragment()
	{
		super();
		// A placeholder until onActivityCreated replaces it with UserHelper's current user.
		currentUser = new MLUser();
		likedTags = new ArrayList<String>();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_like_hot, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		tagLayout = (FlowLayout) getView().findViewById(R.id.HotTag);
		currentUser = UserHelper.getCurrentUser();
		// A null or empty tag list leaves likedTags empty, so every tag can be chosen.
		if (currentUser.getLikeTags() != null	&& currentUser.getLikeTags().size() > 0) 
		{
			for (String like : currentUser.getLikeTags()) 
			{
				likedTags.add(like);
			}
		}
		addTagViews();
	}

	private void addTagViews() 
	{
		String [] __hots = hotStars;
		for(int i=0;i < __hots.length;i++)
		{
			RandomColorTagView txtTag = new RandomColorTagView(getActivity());
			txtTag.setText(__hots[i]);
			// Copied into a final local so the click listener can capture it.
			final String tag = __hots[i];
	        txtTag.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View view) {
					
				}
			});
	        txtTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Linear search with equals, so a tag matches only on exact text and case.
					for (int i = 0; i < likedTags.size(); i++)
					{
						if (likedTags.get(i).equals(tag)) {
							UiUtils.showToast(getActivity(), "已添加过");
							return;
						}
					}
					// listener is set in onAttach, which runs before onActivityCreated builds
					// these views.
					listener.onTabSelected(tag);
				}
			});
			tagLayout.addView(txtTag);
			
		}
	}
	
	
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try 
		{
			// A host that is not an OnTabSelectedListener fails here at attach time, with a
			// message naming the activity.
			listener = (OnTabSelectedListener) activity;
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString() + " must implement OnTabSelectedListener");
		}
	}
}
