/*
 * Shows the friend applications sent to the current user and lets them be accepted one by one or
 * ignored all at once. onCreate binds an adapter to the applies list, resets the unread count of
 * the chat conversation "NEW_FRIEND", and registers a listener on the contact manager for
 * acceptance results. It then calls loadApplies, which fetches the rows from the cloud store, and
 * initHeader, which wires the back and ignore-all actions. The applies list, the query
 * friendApplyQuery and the static loadingDialog are shared by every callback, and the latter two
 * exist only once loadApplies has run.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.RelationCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLFriendApply;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.adapter.FriendApplyAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is applied by xUtils when ViewUtils.inject runs in onCreate, not by an explicit
 * setContentView call.
 */
@ContentView(R.layout.activity_new_lover)
public class NewFriend extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The three injected views are looked up again with findViewById in onCreate, so they hold the
     * same views either way.
     */
    @ViewInject(R.id.newLoverListview)
    private ListView listView;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    @ViewInject(R.id.linBlank)
    private LinearLayout blankLayout;
    private FriendApplyAdapter adapter;
    private Context context;
    /**
     * Starts empty and is handed to the adapter. loadApplies replaces the reference with the query
     * result and passes it on through setItems, and ignore-all clears it.
     */
    private List<MLFriendApply> applies = new ArrayList<MLFriendApply>();
    /**
     * Static and assigned in loadApplies. The accept listener and ignore-all both show or dismiss
     * it, so it must exist before either callback fires.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Applications whose user is the current user. Ignore-all deletes every record that matches it
     * when the delete runs, not just the rows on screen.
     */
    AVQuery<MLFriendApply> friendApplyQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because it sets the content view that the findViewById calls
        // below search.
        ViewUtils.inject(this); // view注入
        context = this;
        adapter = new FriendApplyAdapter(this, applies);
        listView = (ListView) findViewById(R.id.newLoverListview);
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        blankLayout = (LinearLayout) findViewById(R.id.linBlank);
        listView.setAdapter(adapter);
        // Resets the unread counter of the chat SDK conversation that carries new-friend notices.
        clearNewFriendUnread();
        // Registered on the shared manager singleton before loadApplies creates loadingDialog.
        // This works because the callbacks only fire after a later accept action.
        MolianContactManager.getInstance().setAgreeFriendListener(new MolianContactManager.MoLianAgreeFridedListener() {
            @Override
            public void onAgressFail() {
                UiUtils.showToast(context, "发送失败");
                loadingDialog.dismiss();
            }

            @Override
            public void onAgreeeSucess(final String userId, final String applyId, final View view) {
                // Records the new friend locally. If a chat with this same user is open, it also
                // shows that chat's friend icon.
                RelationCache.addFriendId(userId);
                if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId())) {
                    ChatActivity.instance.showFriendMoreIcon();
                }
                // A bare object carrying only the objectId is enough to delete the accepted
                // application on the server.
                MLFriendApply apply = new MLFriendApply();
                apply.setObjectId(applyId);
                apply.deleteInBackground(new DeleteCallback() {
                    
                    @Override
                    public void done(AVException e) {
                        // Only on success is the tapped view, which must be a TextView, restyled
                        // as accepted. On failure the dialog is just dismissed and the row stays
                        // as it was.
                        if (e == null) {
                            loadingDialog.dismiss();
                            TextView tv = (TextView) view;
                            tv.setTextColor(tv.getResources().getColor(R.color.text_999));
                            tv.setBackgroundResource(R.color.white);
                            tv.setText("已同意");
                            // 把未操作的其他请求清除
                            
                            MLUser me = new MLUser();
                            MLUser user = new MLUser();
                            me.setObjectId(UserHelper.getCurrentUserId());
                            user.setObjectId(userId);
                            // q1 matches applications from me to this user and q2 matches those
                            // from the user to me. Their OR removes any leftover requests between
                            // the two in either direction.
                            AVQuery<MLFriendApply> q1 = new AVQuery<MLFriendApply>(
                                    "MLFriendApply");
                            q1.whereEqualTo("applier", me);
                            q1.whereEqualTo("user", user);
                            AVQuery<MLFriendApply> q2 = new AVQuery<MLFriendApply>(
                                    "MLFriendApply");
                            q2.whereEqualTo("applier", user);
                            q2.whereEqualTo("user", me);
                            List<AVQuery<MLFriendApply>> querys = new ArrayList<AVQuery<MLFriendApply>>();
                            querys.add(q1);
                            querys.add(q2);
                            AVQuery<MLFriendApply> mainQuery = AVQuery.or(querys);
                            // This delete runs in the background. A failure here is
                            // only logged, and the accepted state shown in the row stays.
                            mainQuery.deleteAllInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e1) {
                                    if (e1 != null)
                                        e1.printStackTrace();
                                }
                            });
                        } else
                            loadingDialog.dismiss();
                    }
                });
            }
        });
        // Must run before initHeader. It creates loadingDialog and friendApplyQuery, and the
        // ignore-all confirmation uses both.
        loadApplies();
        initHeader();
    }

    private void clearNewFriendUnread() {
        EMChatManager im = EMChatManager.getInstance();
        // Looks up the conversation by the fixed id "NEW_FRIEND".
        EMConversation con = im.getConversation("NEW_FRIEND");
        con.resetUnreadMsgCount();
    }

    /**
     * 初始化头部
     */
    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("忽略所有");
        header.setMiddleText("好友申请");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Ignore-all opens the confirmation dialog only when at least one application is loaded.
        // With an empty list the tap does nothing.
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                if (applies != null && applies.size() > 0) {
                    MyAlertDialog builder = new MyAlertDialog(NewFriend.this).builder()
                            .setMessage("是忽略所有好友申请？").setTitle("忽略所有").setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    builder.setPositiveButton("确定", new View.OnClickListener() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onClick(View v) {
                            // Checked again because the list can be emptied between opening the
                            // dialog and pressing confirm.
                            if (applies == null || applies.size() == 0)
                                return;
                            loadingDialog.setMessage("加载中");
                            loadingDialog.show();
                            // On success the local list is cleared, the adapter is refreshed and
                            // the blank view is shown. On failure the list is kept and a toast
                            // appears.
                            friendApplyQuery.deleteAllInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e) {
                                    loadingDialog.dismiss();
                                    if (e == null) {
                                        applies.clear();
                                        adapter.notifyDataSetChanged();
                                        blankLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        UiUtils.showToast(NewFriend.this, "网络错误，请重试");
                                    }
                                }
                            });
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void loadApplies() {
        // The dialog is created with one message that the next line overwrites right away.
        loadingDialog = UiUtils.createLoadingDialog(this, "提交中..");
        loadingDialog.setMessage("正在获取中");
        loadingDialog.show();

        MLUser me = new MLUser();
        me.setObjectId(UserHelper.getCurrentUserId());
        friendApplyQuery = new AVQuery<MLFriendApply>("MLFriendApply");
        // Only applications addressed to the current user are fetched. Each row's applier is
        // included in the same response, and rows come newest first.
        friendApplyQuery.whereEqualTo("user", me);
        friendApplyQuery.include("applier");
        friendApplyQuery.orderByDescending("createdAt");
        friendApplyQuery.findInBackground(new FindCallback<MLFriendApply>() {
            @Override
            public void done(List<MLFriendApply> retList, AVException e) {
                if (e == null) {
                    // Both branches store retList and give it to the adapter. They differ only in
                    // whether the blank view is shown, which happens for an empty result.
                    if (retList.size() > 0) {
                        blankLayout.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        applies = retList;
                        adapter.setItems(applies);
                        adapter.notifyDataSetChanged();

                    } else {
                        loadingDialog.dismiss();
                        applies = retList;
                        blankLayout.setVisibility(View.VISIBLE);
                        adapter.setItems(applies);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a network error the previous list and the blank view state are left
                    // unchanged.
                    loadingDialog.dismiss();
                    UiUtils.showToast(NewFriend.this, "网络错误，请重试");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The click position is shifted down by one before the lookup, so position 0 never opens a
        // profile. An empty adapter is skipped.
        if (position - 1 >= 0 && adapter.getCount() > 0) {
            MLUserLike like = (MLUserLike) adapter.getItem(position - 1);
            String userId = like.getUser().getObjectId();
            // Opens the Profile screen, passing the user's id and nickname as extras.
            Intent intent = new Intent(this, Profile.class);
            intent.putExtra("userId", userId);
            intent.putExtra("nickname", like.getUser().getNickname());
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
