/*
 * Shows a fixed set of food tags in the FlowLayout of fragment_like_hot and hands a tapped tag to
 * the host activity. The host is bound as OnTabSelectedListener in onAttach. onActivityCreated
 * copies the current user's liked tags into likedItems and then creates one RandomColorTagView per
 * food tag. A tap on a tag already liked shows a toast instead of calling the host.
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

public class LikeFoodFragment extends Fragment {

	OnTabSelectedListener tabListener;
	private FlowLayout tagContainer = null;
	private MLUser user;
	private ArrayList<String> likedItems;
	private String[] foodTags = {"火锅", "肉夹馍", "竹升面", "海鲜","法国菜", "沙县小吃", "饺子", "老北京烤鸭","米饭","桂林米粉"};
	private String[] cityTags = {"上海", "洛杉矶", "北海道", "丽江","香港", "圣迭亚哥", "伦敦", "拉斯维加斯","东京","夏威夷群岛"};
	private String[] idolTags = {"鹿晗", "邓紫棋","金秀贤","exo","周杰伦","bigbang","陈奕迅","lady gaga","韩庚","Akb48"};
	private String[] gameTags = {"CF","DNF","剑魂3","倒塌传奇","天天酷跑","雷霆战机","魔兽世界","我叫MT","部落冲突"};
	
	/**
	 * The framework needs this public no-argument constructor to recreate the fragment; the empty
	 * user is replaced in onActivityCreated.
	 */
	public LikeFoodFragment(){
		user = new MLUser();
		likedItems = new ArrayList<String>();
	}
	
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

		tagContainer = (FlowLayout)getView().findViewById(R.id.HotTag);
		
		user = UserHelper.getCurrentUser();
		// With a null or empty tag list nothing is copied, and every tap goes to the host.
		if (user.getLikeTags() != null && user.getLikeTags().size() > 0) {
			for (String tagString: user.getLikeTags()) {
				likedItems.add(tagString);
			}
		}
		
		addTagViews();
	}

	/**
	 * Only foodTags is rendered; the other arrays produce no views here.
	 */
	private void addTagViews() {
		for(final String item : foodTags) {
		    RandomColorTagView tagView = new RandomColorTagView(getActivity());
		    tagView.setText(item);
		    // 事件响应
		    tagView.setOnClickListener(new View.OnClickListener() {
		    	
		    	public void onClick(View v) {
		    		}
		    	});
		    
		    tagView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 判断当前标签是否存在，若存在则不再添加到tab中
					for (int i = 0; i < likedItems.size(); i++) {
						// An exact, case-sensitive equals check against each liked entry in turn.
						if (likedItems.get(i).equals(item)) {
							UiUtils.showToast(getActivity(), "已添加过");
							return;
						}
					}
					
					// The tag is not added to likedItems here, so tapping it again reports it
					// again.
					tabListener.onTabSelected(item);
				}
			
			});
		    
		    tagContainer.addView(tagView);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		//This makes sure that host activity has implemented callback interface
		//if not, it throws an exception
		try {
			// onAttach precedes onActivityCreated, so the listener exists before any tag view is
			// built.
			tabListener = (OnTabSelectedListener)activity;
		} catch (ClassCastException e)	{
			throw new ClassCastException(activity.toString() + " must implement OnTabSelectedListener");
		}
	}

}
