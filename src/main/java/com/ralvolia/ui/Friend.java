/*
 * Shows the user's friends as an alphabetically indexed list. Friend records come as JSON objects
 * from RelationCache; toContactItems drops blacklisted users, using the list from
 * EMContactManager, and builds ListItems with a sort key. These items are sorted with
 * NameComparator and shown through a ContactAdapter. The SideBar jumps the list to a letter's
 * section, tapping a row opens Profile with the user's objectId and nickname, and the header's
 * right button opens AddFriend and logs an analytics event.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvolia.R;
import com.ralvolia.util.PinyinHelper;
import com.ralvolia.util.NameComparator;
import com.ralvolia.util.ListItem;
import com.ralvolia.RelationCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SideBar;
import com.ralvolia.ui.uilib.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_friend)
public class Friend extends BaseActivity {

    /**
     * context and self both refer to this activity; context is used for intents and the adapter.
     */
    private Context context;
    private LinearLayout emptyLayout;
    private ContactAdapter adapter;

    private HeaderLayout header;
    private List<ListItem> friendItems;
    private List<JSONObject> friendJsonList;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    private Friend self;
    private NameComparator pinyinComparator;
    private PinyinHelper pinyinHelper;
    private List<String> blackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        context = this;
        self = this;
        initHeader();
        initList();
    }

    public Friend getSelf() {
        return self;
    }

    private void initHeader() {
        header = (HeaderLayout) findViewById(R.id.friendHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_IMG);
        header.setMiddleText("好友");
        header.setRightContentShow(View.VISIBLE);
        header.setRightImg(R.drawable.lover_add_icon);

        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

            @Override
            public void onClick() {
                Intent intent = new Intent(context, AddFriend.class);
                context.startActivity(intent);
                AVAnalytics.onEvent(Friend.this, "搜索添加恋人");
            }
        });

        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                Friend.this.finish();
            }
        });
        header.setLeftContentShow(View.VISIBLE);
    }

    private void initList() {
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new NameComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        emptyLayout = (LinearLayout) findViewById(R.id.linBlankFriends);
        sideBar.setTextView(dialogText);
        // s is the letter touched on the side bar; the adapter is read from the field on each
        // touch, so the one set by the latest reload is used.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (s.equals("↑")) {
                    listView.setSelection(0);
                } else {
                    // getPositionForSection takes the letter's char; -1 means no row has that key,
                    // and the list then stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });
        listView = (ListView) findViewById(R.id.lvFriendList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Must be loaded before reloadFriends, since toContactItems calls blackList.contains on
        // every entry.
        blackList = EMContactManager.getInstance().getBlackListUsernames();

        friendJsonList = new ArrayList<JSONObject>();
        // reloadFriends replaces friendJsonList with RelationCache's list and also sets the empty
        // view, the side bar and the adapter.
        reloadFriends();

        friendItems = toContactItems(friendJsonList);
        Collections.sort(friendItems, pinyinComparator);

        adapter = new ContactAdapter(context, friendItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads objectId and nickname from the row's JSON; org.json getString throws
                // JSONException when a key is missing, and that exception is only printed, so
                // nothing opens.
                ListItem item = (ListItem) adapter.getItem(position);
                try {
                    String id = item.getJson().getString("objectId");
                    Intent profileIntent = new Intent(context, Profile.class);
                    profileIntent.putExtra("userId", id);
                    profileIntent.putExtra("nickname", item.getJson().getString("nickname"));
                    context.startActivity(profileIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void reloadFriends() {
        // Clears the list held until now, then points the field at the list returned by
        // RelationCache.
        friendJsonList.clear();
        friendJsonList = RelationCache.getFriendJsons();

        // An empty cache shows the blank layout and hides the side bar; toContactItems may still
        // do the same later if every entry is filtered out.
        if (friendJsonList.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }

        friendItems = toContactItems(friendJsonList);
        Collections.sort(friendItems, pinyinComparator);
        adapter = new ContactAdapter(context, friendItems);
        listView.setAdapter(adapter);

    }

    /**
     * Converts user JSON to list items, with name set to objectId. Null entries, blacklisted users
     * and nicknames whose pinyin is empty are dropped. A JSONException on any entry stops the loop
     * and returns the items built so far.
     */
    private List<ListItem> toContactItems(List<JSONObject> userList) {
        List<ListItem> listItems = new ArrayList<ListItem>();
        try {
            if (userList.size() > 0) {
                ListItem item;
                for (int i = 0; i < userList.size(); i++) {
                    item = new ListItem();
                    // optString gives an empty string for a missing objectId, so such an entry
                    // passes the blacklist check and then makes getString throw on the next line.
                    if (userList.get(i) != null && !blackList.contains(userList.get(i).optString("objectId"))) {
                        item.setName(userList.get(i).getString("objectId"));

                        // The pinyin of the nickname decides the sort key; an entry whose pinyin
                        // is empty is skipped.
                        String pinyiString = pinyinHelper.getPinyin(userList.get(i).getString("nickname"));
                        if (pinyiString.length() > 0) {
                            // For example, pinyin "wang" gives "W", and pinyin starting with a
                            // digit or symbol fails [A-Z] and gets "#". Any entry with type 2 gets
                            // "☆" whatever its initial, and getInt throws JSONException if type is
                            // missing.
                            String initial = pinyiString.substring(0, 1).toUpperCase();
                            if (userList.get(i).getInt("type") == 2) {
                                item.setSortKey("☆");
                            } else if (initial.matches("[A-Z]")) {
                                item.setSortKey(initial.toUpperCase());
                            } else {
                                item.setSortKey("#");
                            }

                            item.setJson(userList.get(i));
                            listItems.add(item);
                        }
                    }

                }

            }
            // Only turns the blank view on and never hides it, relying on reloadFriends to have
            // set visibility first.
            if (listItems.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.INVISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listItems;
    }
}
