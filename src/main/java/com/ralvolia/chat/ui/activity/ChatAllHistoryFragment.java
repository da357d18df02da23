/*
 * Builds its list from the chat SDK's conversations in loadConversations, which refills the one
 * list the adapter was given, so the adapter always shows the latest load. refresh repeats that
 * load whenever the fragment becomes visible again, through onHiddenChanged or onResume, and does
 * nothing before onCreateView has created the adapter. A tap goes through open, which picks the
 * screen from the tapped conversation's username.
 */
package com.ralvolia.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.chat.ui.adapter.ConversationAdapter;
import com.ralvolia.ui.Friend;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.NewFriend;
import com.ralvolia.ui.NewLover;
import com.ralvolia.ui.uilib.HeaderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main's message tab: every conversation that has messages, newest first, with its unread count.
 * A tap opens the chat with that user, or the friend or lover applications for those two notices.
 */
public class ChatAllHistoryFragment extends Fragment {
    /** The connection error bar Main shows and hides; errorText is its text (the same view). */
    public View errorItem;
    public TextView errorText;

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled but never
     * replaced.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    /**
     * Holds the last value from onHiddenChanged; it starts false, so the first onResume refreshes.
     */
    private boolean hidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
        errorText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
        // errorItem and errorText point to one view, so hiding either one hides the whole bar.
        errorItem = errorText;
        // Loaded before the adapter is created, so the first draw already has the list.
        loadConversations();
        adapter = new ConversationAdapter(getActivity(), R.layout.row_chat_history, conversations);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        // The conversation at the tapped position is read at tap time, so any refresh made before
        // the tap is reflected.
        list.setOnItemClickListener((parent, row, position, id) -> open(adapter.getItem(position).getUserName()));
        return view;
    }

    /** The header's right button ("好友") opens the friend list. */
    public static void setupHeaderListener() {
        final Main main = Main.getInstance();
        main.getHeaderLayout().setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                main.startActivity(new Intent(main, Friend.class));
            }
        });
    }

    public void refresh() {
        // Before onCreateView there is no adapter and no view, so there is nothing to update yet.
        if (adapter == null) return;
        loadConversations();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) refresh();
    }

    private void loadConversations() {
        conversations.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Empty conversations are dropped before sorting, since the sort reads each one's last
            // message.
            if (conversation.getMsgCount() > 0) conversations.add(conversation);
        }
        // Descending by last message time: conversations whose last messages have times 100 and
        // 200 are ordered with the 200 one first.
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
    }

    private void open(String username) {
        Intent intent;
        // NEW_FRIEND and NEW_SWEET are fixed usernames of the two notice conversations, not chat
        // partners.
        if (username.equals("NEW_FRIEND")) {
            intent = new Intent(getActivity(), NewFriend.class);
        } else if (username.equals("NEW_SWEET")) {
            intent = new Intent(getActivity(), NewLover.class);
        } else {
            intent = new Intent(getActivity(), ChatActivity.class).putExtra("userId", username)
                    .putExtra("avatar", RelationCache.getSubAvatar(username)).putExtra("nickName", RelationCache.getNickname(username));
        }
        startActivity(intent);
    }
}
