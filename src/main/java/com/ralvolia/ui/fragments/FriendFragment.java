package com.ralvolia.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.util.PinyinHelper;
import com.ralvolia.util.NameComparator;
import com.ralvolia.util.PrefsHelper;
import com.ralvolia.util.ListItem;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.AddFriend;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.NewFollow;
import com.ralvolia.ui.NewFriend;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.ClearEditText;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SideBar;
import com.ralvolia.ui.uilib.TitlePopup;
import com.ralvolia.ui.uilib.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so the static setupHeader can reach them. They are set in onActivityCreated and
	 * initViews, which must run before setupHeader's handlers fire.
	 */
	private static Context activity;

	private ContactAdapter friendAdapter;
	private List<ListItem> friendItems;
	private List<JSONObject> friendJson;
	private ListView friendList;

	private List<MLUser> users;

	private static ClearEditText filterEdit;
	private ImageView newFriendDot;
	private ImageView newLikeDot;

	private LinearLayout newLoverLayout;
	private LinearLayout likeMeLayout;
	private LinearLayout blankLayout;
	private SideBar sideBar;
	private TextView dialogText;
	private PinyinHelper pinyinHelper;
	private NameComparator comparator;
	private List<String> blacklist;
	private static TitlePopup titlePopup;
	private View rootView;

    private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_friend, null);
		ViewUtils.inject(this, rootView); // 注入view和事件

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();
		initEmptyState();
		initViews();
	}

	/**
	 * Unread dots are refreshed whenever the fragment is shown again; onResume refreshes them only
	 * while the fragment is visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refreshUnread();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refreshUnread();
		}
	}

	private void initEmptyState() {
	}

	/**
	 * The right button opens AddFriend; the left button toggles the search box.
	 */
	public static void setupHeader() {
		HeaderLayout headerLayout = Main.getInstance().getHeaderLayout();
		headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(activity, AddFriend.class);
				activity.startActivity(intent);
			}
		});
		headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				if (filterEdit.getVisibility() == View.VISIBLE) {
					filterEdit.setVisibility(View.GONE);
				} else {
					filterEdit.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void initViews() {
		newFriendDot = (ImageView) getView().findViewById(R.id.ivNewFriend);
		newLikeDot = (ImageView) getView().findViewById(R.id.ivNewLike);
		pinyinHelper = PinyinHelper.getInstance();
		comparator = new NameComparator();
		sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
		dialogText = (TextView) getView().findViewById(R.id.dialog);
		newLoverLayout = (LinearLayout) getView().findViewById(
				R.id.linNewLover);
		likeMeLayout = (LinearLayout) getView().findViewById(R.id.linLikeMe);
		blankLayout = (LinearLayout) getView().findViewById(
				R.id.linBlankFriends);
		sideBar.setTextView(dialogText);
		// 设置新对象监听
		newLoverLayout.setOnClickListener(this);
		likeMeLayout.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// "↑" jumps to the first row. A letter jumps to its section, and -1 (no friend
				// under that letter) leaves the list where it is.
				if (s.equals("↑")) {// 回到头部（即第一个）
					friendList.setSelection(0);
				} else {
					int position = friendAdapter.getPositionForSection(s
							.charAt(0));
					if (position != -1) {
						friendList.setSelection(position);
					}
				}
			}
		});

		// 好友列表部分
		friendList = (ListView) getView().findViewById(R.id.lvFriendList);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		blacklist = EMContactManager.getInstance().getBlackListUsernames();

		friendJson = new ArrayList<JSONObject>();
		loadFriendData();
		friendItems = buildFriendItems(friendJson);

		// Rows are ordered with NameComparator before the adapter is built from them.
		Collections.sort(friendItems, comparator);

		friendAdapter = new ContactAdapter(activity, friendItems);

		friendList.setAdapter(friendAdapter);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is cast to JSONObject. Its objectId goes to Profile with isLiked set to
				// true. A missing objectId only logs the exception.
				JSONObject friend = (JSONObject) friendAdapter.getItem(position);
				try {
					String friendId = friend.getString("objectId");
					Intent intent = new Intent(activity, Profile.class);
					intent.putExtra("userId", friendId);
					intent.putExtra("isLiked", true);
					activity.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		filterEdit = (ClearEditText) getView().findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterFriends(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void loadFriendData() {
	}

	/**
	 * Builds one row per friend. The name holds the objectId, and the sort key comes from the
	 * nickname's pinyin: "☆" for type 2, the upper-cased first letter if it is A-Z, otherwise "#".
	 * For example, pinyin "zhang" gives "Z". A nickname with empty pinyin is left out. A
	 * JSONException stops the loop and returns the rows built so far.
	 */
	private List<ListItem> buildFriendItems(List<JSONObject> friendJson) {
		List<ListItem> items = new ArrayList<ListItem>();
		int i = 0;
		try {
			for (; i < friendJson.size(); i++) {
				ListItem item = new ListItem();
				item.setName(friendJson.get(i).getString("objectId"));
				String pinyinName = pinyinHelper.getPinyin(friendJson.get(i).getString(
						"nickname"));
				if (pinyinName.length() > 0) {
					String sort = pinyinName.substring(0, 1).toUpperCase();
					if(friendJson.get(i).getInt("type") == 2){
						item.setSortKey("☆");
					} else if (sort.matches("[A-Z]")) {
						item.setSortKey(sort.toUpperCase());
					} else {
						item.setSortKey("#");
					}
					item.setJson(friendJson.get(i));
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * */
	private void filterFriends(String filterStr) {

		// An empty filter reuses friendItems itself, so the sort below reorders that list in
		// place. Otherwise a row matches if its name contains the text or the pinyin of its name
		// starts with it. Both checks are case-sensitive.
		List<ListItem> filterUsers = new ArrayList<ListItem>();
		if (TextUtils.isEmpty(filterStr)) {
			filterUsers = friendItems;
		} else {
			filterUsers.clear();
			for (ListItem currentUser : friendItems) {
				String name = currentUser.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterUsers.add(currentUser);
				} else if (pinyinHelper.getPinyin(name).startsWith(
						filterStr.toString())) {
					filterUsers.add(currentUser);
				}
			}
		}
		// 通知数据发生了改变
		Collections.sort(filterUsers, comparator);
		friendAdapter.setItems(filterUsers);
	}

	/**
	 * Dot state is read from per-user prefs ("UnreadInvite_" or "UnreadLiker_" plus the user id,
	 * key "count"), and a missing count is treated as zero. INVISIBLE keeps the dot's space in the
	 * layout.
	 */
	public void refreshUnread() {

		// 设置新好友提示红点
		PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(),
				"UnreadInvite_"
						+ UserHelper.getCurrentUserId());
		if (prefs.getIntOrDefault("count", 0) == 0)
			newFriendDot.setVisibility(View.INVISIBLE);
		else
			newFriendDot.setVisibility(View.VISIBLE);

		prefs = new PrefsHelper(MLApplication.getAppContext(),
				"UnreadLiker_"
						+ UserHelper.getCurrentUserId());
		if (prefs.getIntOrDefault("count", 0) == 0)
			newLikeDot.setVisibility(View.INVISIBLE);
		else
			newLikeDot.setVisibility(View.VISIBLE);

		// 刷新好友列表
		try {
			// Any exception here, such as getActivity() returning null after detach, is only
			// logged.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadFriendData();
					friendAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linNewLover:
			Intent intent = new Intent(this.getActivity(), NewFriend.class);
			getActivity().startActivity(intent);
			break;
		case R.id.linLikeMe:
			Intent intent2 = new Intent(this.getActivity(), NewFollow.class);
			getActivity().startActivity(intent2);
			AVAnalytics.onEvent(getActivity(), "喜欢我的页面访问");
			break;
		}

	}

}
