/*
 * Drives the app's relationship actions between the current user and another user: friend and
 * sweetheart applies, accepting them, deleting a friend, breaking up, revoking chat permission and
 * saving strangers. It also sends or locally inserts chat messages and forwards incoming events to
 * registered listeners. Most actions are chains of asynchronous callbacks: a cloud query, then a
 * save, then a cloud function call that notifies the other side, then UI feedback through a toast
 * and a static loading dialog on ChatActivity or NewLover. One shared instance holds the
 * application context, the listeners set through the setters, and the sweetheart record that
 * acceptSweetheartApply builds.
 */
package com.ralvolia.chatlib.controller;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.MLApplication;
import com.ralvolia.chatui.db.StrangerUserDao;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.RelationCache;
import com.ralvolia.SweetheartManager;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLDate;
import com.ralvolia.model.MLFriendApply;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLSweetheartApply;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.NewLover;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MolianContactManager {
    /**
     * Relation record that acceptSweetheartApply fills in. Its nested callbacks read it back after
     * the save, because they need the object id that the server assigns.
     */
    MLSweetheart sweetheart;
    /**
     * Application context taken once in the constructor. Every toast in this class uses it, so no
     * Activity reference is kept here.
     */
    public Context context;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. The
     * constructor is public too, so an instance made with new keeps its own listeners, apart from
     * this one.
     */
    public static MolianContactManager getInstance() {
        if (instance == null) {
            instance = new MolianContactManager();
        }
        return instance;
    }

    public MolianContactManager() {
        this.context = MLApplication.getAppContext();
    }

    /**
     * Listeners are set only through the setters below, which ignore null. The dispatch and accept
     * methods call them with no null check, so each one must be registered before any call that
     * reaches it.
     */
    private MolianContactListerner contactListener;
    private MoLianAgreeFridedListener agreeFriendListener;
    private MoLianAgreeLoverListener agreeLoverListener;
    private static MolianContactManager instance = null;


    /**
     * Flow: look for an earlier MLFriendApply from the current user to this user; if there is
     * none, save a new one and call the cloud function that notifies the target. Every branch ends
     * by dismissing ChatActivity.loadingDialog, so the caller is expected to have shown it first.
     */
    public void sendFriendApply(MLUser user, String remark) {
        // A user object with only an object id is enough both for the equality conditions of the
        // query and for the pointer field of the saved apply.
        final MLUser applier = new MLUser();
        applier.setObjectId(UserHelper.getCurrentUserId());
        final MLUser friend = user;
        AVQuery<MLFriendApply> q = new AVQuery<>("MLFriendApply");
        // There is no status condition here, unlike the sweetheart query. Any earlier apply
        // between the same pair blocks a new one, whatever became of it.
        q.whereEqualTo("user", user);
        q.whereEqualTo("applier", applier);
        q.findInBackground(new FindCallback<MLFriendApply>() {
            @Override
            public void done(List<MLFriendApply> list, AVException e) {
                if (e == null) {
                    // An empty result is the only case that creates an apply. One or more matches
                    // means the user already applied and sees the "already applied, wait for a
                    // reply" toast.
                    if (list.size() == 0) {
                        MLFriendApply fa = new MLFriendApply();
                        fa.setApplier(applier);
                        fa.setUser(friend);
                        fa.setRemark(remark);
                        fa.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    // touserId, fromuserId, nick and actions are the same
                                    // parameter keys that every notice call in this class passes.
                                    // The actions value names the event for the receiving side.
                                    final Map<String, String> params = new HashMap<String, String>();
                                    params.put("touserId", friend.getObjectId());
                                    params.put("fromuserId", applier.getObjectId());
                                    params.put("nick", UserHelper.getCurrentUser().getNickname());
                                    params.put("actions", "com.ralvolia.FRIEND_APPLY");
                                    AVCloud.callFunctionInBackground("sendFriendApplyMsgShow", params, new FunctionCallback<Object>() {
                                        @Override
                                        public void done(Object o, AVException e2) {
                                            // The dialog is dismissed before the result is
                                            // checked, so it closes whether or not the notice went
                                            // out, even though the apply row is already saved.
                                            ChatActivity.loadingDialog.dismiss();
                                            if (e2 == null) {
                                                UiUtils.showToast(context, "发送邀请成功");
                                            } else {
                                                UiUtils.showToast(context, "发送邀请失败，请检查网络");
                                            }
                                        }
                                    });
                                } else {
                                    UiUtils.showToast(context, "发送邀请失败，请检查网络");
                                    ChatActivity.loadingDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        UiUtils.showToast(context, "您已经申请过了，等待Ta的回应哦");
                        ChatActivity.loadingDialog.dismiss();
                    }
                } else {
                    UiUtils.showToast(context, "发送邀请失败");
                    ChatActivity.loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Order: notify the applicant through the cloud function, then follow them, then add them to
     * RelationCache, then send a chat text. agreeFriendListener hears success only after the text
     * is sent. A failure at any step calls onAgressFail, and any earlier steps are not undone.
     */
    public void acceptFriendApply(MLUser user, String remark, View v) {
        final String userId = user.getObjectId();
        // Despite its name, this holds the current user's id and is used as fromuserId in the
        // notice.
        final MLUser friend = new MLUser();
        friend.setObjectId(UserHelper.getCurrentUserId());
        final View view = v;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("touserId", userId);
        params.put("fromuserId", friend.getObjectId());
        params.put("nick", UserHelper.getCurrentUser().getNickname());
        params.put("actions", "com.ralvolia.FRIEND_APPLY_ACCEPTED");
        AVCloud.callFunctionInBackground("sendFriendApplyMsg", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e3) {
                if (e3 == null) {
                    // The follow starts only after the notice call succeeds. If the follow fails,
                    // the applicant has still received the acceptance notice.
                    UserHelper.getCurrentUser().followInBackground(userId, new FollowCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                com.ralvolia.RelationCache.addFriend(user);
                                EMConversation conversation = EMChatManager.getInstance().getConversation(UserHelper.getCurrentUserId());
                                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                TextMessageBody txtBody = new TextMessageBody("我同意了让你做我的好友");
                                message.addBody(txtBody);
                                // The text is addressed to the applicant through setReceipt, using
                                // the id taken from the user passed in.
                                message.setReceipt(user.getObjectId());
                                conversation.addMessage(message);
                                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Returns the applicant's id together with the remark and
                                        // view given to acceptFriendApply, so the listener can
                                        // update the row the user tapped.
                                        agreeFriendListener.onAgreeeSucess(userId, remark, view);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        agreeFriendListener.onAgressFail();
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            } else {
                                agreeFriendListener.onAgressFail();
                            }

                        }
                    });
                } else {
                    agreeFriendListener.onAgressFail();
                }
            }
        });


    }

    /**
     * Refuses locally when the current user already counts three sweethearts. Otherwise it checks
     * for a pending apply to the same user and, if there is none, saves a new MLSweetheartApply
     * and notifies the target. Every branch dismisses ChatActivity.loadingDialog.
     */
    public void sendSweetheartApply(MLUser user, String remark) {
        int sweetheartCount = SweetheartManager.getInstance().getSweetheartCount();
        // Example: a count of 2 goes on to the server query, while 3 or more shows the "cherish
        // your current lovers" toast and returns before any network call.
        if (sweetheartCount >= 3) {
            UiUtils.showToast(context, "专心珍惜现在的恋人吧");
            ChatActivity.loadingDialog.dismiss();
            return;
        }
        final MLUser applier = new MLUser();
        applier.setObjectId(UserHelper.getCurrentUserId());
        // The query matches on this id-only copy, while the saved apply stores the user object
        // passed in.
        final MLUser lover = new MLUser();
        lover.setObjectId(user.getObjectId());
        final MLUser friend = user;
        AVQuery<MLSweetheartApply> q = new AVQuery<>("MLSweetheartApply");
        q.whereEqualTo("user", lover);
        // Only pending applies (status 0) count as duplicates, so an apply with another status
        // does not stop the user applying again.
        q.whereEqualTo("status", 0);
        q.whereEqualTo("applier", applier);
        q.findInBackground(new FindCallback<MLSweetheartApply>() {
            @Override
            public void done(List<MLSweetheartApply> list, AVException e) {
                if (e == null) {
                    if (list.size() == 0) {
                        MLSweetheartApply fa = new MLSweetheartApply();
                        fa.setApplier(applier);
                        fa.setUser(friend);
                        fa.setRemark(remark);
                        fa.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    final Map<String, String> params = new HashMap<String, String>();
                                    params.put("touserId", friend.getObjectId());
                                    params.put("fromuserId", applier.getObjectId());
                                    params.put("nick", UserHelper.getCurrentUser().getNickname());
                                    params.put("actions", "com.ralvolia.SWEET_APPLY");
                                    AVCloud.callFunctionInBackground("sendSweetApplyMsg", params, new FunctionCallback<Object>() {
                                        @Override
                                        public void done(Object o, AVException e2) {
                                            ChatActivity.loadingDialog.dismiss();
                                            if (e2 == null) {
                                                UiUtils.showToast(context, "发送邀请成功");
                                            } else {
                                                // The server's error message is appended to the
                                                // toast here and in the save failure branch, unlike
                                                // in the friend apply.
                                                UiUtils.showToast(context, "发送邀请失败，请检查网络:" + e2.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    ChatActivity.loadingDialog.dismiss();
                                    UiUtils.showToast(context, "发送邀请失败，请检查网络" + e.getMessage());
                                }
                            }
                        });
                    } else {
                        ChatActivity.loadingDialog.dismiss();
                        UiUtils.showToast(context, "您已经申请过了，等待Ta的回应哦");
                    }
                } else {
                    ChatActivity.loadingDialog.dismiss();
                    UiUtils.showToast(context, "发送邀请失败");
                }
            }
        });
    }


    /**
     * Flow: check the local limit, then count the applicant's active relations, then find any
     * existing record between the two users. It fetches server time and saves the record as active
     * (status 1) with togetherDate set. After that it notifies the applicant and calls
     * confirmLover, then restores the relation in SweetheartManager and reloads the cards. This
     * flow uses NewLover.loadingDialog, not the ChatActivity one.
     */
    public void acceptSweetheartApply(final MLUser user, final String remark, final View view) {
        int sweetheartCount = SweetheartManager.getInstance().getSweetheartCount();
        // The same limit as sendSweetheartApply, applied to the accepting user: three active
        // sweethearts stop the accept at once.
        if (sweetheartCount >= 3) {
            UiUtils.showToast(context, "专心珍惜现在的恋人吧");
            NewLover.loadingDialog.dismiss();
            return;
        }
        final String userId = user.getObjectId();
        final MLUser friend = new MLUser();
        friend.setObjectId(UserHelper.getCurrentUserId());
        final MLUser lover = new MLUser();
        lover.setObjectId(user.getObjectId());

        //比较对方是否有三个恋人了，有三个就提示拒绝
        AVQuery<MLSweetheart> innerQueryWinner = new AVQuery<>("MLSweetheart");
        // lover is the applicant. Active rows where they are the winner and rows where they are
        // the sponsor are combined with OR below.
        innerQueryWinner.whereEqualTo("winner", lover);
        innerQueryWinner.whereEqualTo("status", 1);

        AVQuery<MLSweetheart> innerQuerySponsor = new AVQuery<>("MLSweetheart");
        innerQuerySponsor.whereEqualTo("sponsor", lover);
        innerQuerySponsor.whereEqualTo("status", 1);

        List<AVQuery<MLSweetheart>> queries = new ArrayList<>();
        queries.add(innerQueryWinner);
        queries.add(innerQuerySponsor);

        // AVQuery.or returns rows matching either sub-query, so the list size is the applicant's
        // number of active relations in either role.
        AVQuery<MLSweetheart> mainQuery = AVQuery.or(queries);
        mainQuery.findInBackground(new FindCallback<MLSweetheart>() {
            @Override
            public void done(List<MLSweetheart> list, AVException e) {
                if (e == null) {
                    // Example: an applicant with 2 active relations gets through, while 3 leads to
                    // the "they already have 3 lovers" toast and onAgressFail.
                    if (list.size() >= 0 && list.size() < 3) {
                        AVQuery<MLSweetheart> uiq1 = new AVQuery<>("MLSweetheart");
                        uiq1.whereEqualTo("sponsor", lover);
                        uiq1.whereEqualTo("winner", friend);
                        AVQuery<MLSweetheart> uiq2 = new AVQuery<>("MLSweetheart");
                        uiq2.whereEqualTo("sponsor", friend);
                        uiq2.whereEqualTo("winner", lover);
                        List<AVQuery<MLSweetheart>> queries1 = new ArrayList<>();
                        queries1.add(uiq1);
                        queries1.add(uiq2);
                        // The pair is matched in both directions, so a record from any earlier
                        // relation between these two users is found, whoever sponsored it.
                        AVQuery<MLSweetheart> queryToFetchSweetheart = AVQuery.or(queries1);
                        queryToFetchSweetheart.include("sponsor");
                        queryToFetchSweetheart.include("winner");
                        queryToFetchSweetheart.include("belongOrder");
                        queryToFetchSweetheart.findInBackground(new FindCallback<MLSweetheart>() {
                            @Override
                            public void done(List<MLSweetheart> list, AVException e) {
                                if (e == null) {
                                    // When a record exists, its id is copied so that the save
                                    // updates that row; otherwise the save creates a new row.
                                    // Either way, the current user is written as sponsor and the
                                    // applicant as winner.
                                    sweetheart = new MLSweetheart();
                                    if (list.size() > 0) {
                                        sweetheart.setObjectId(list.get(0).getObjectId());
                                    }

                                    sweetheart.setSponsor(friend);
                                    sweetheart.setWinner(lover);

                                    // togetherDate comes from the server's clock through the
                                    // getNetTime cloud function, not from the device clock.
                                    AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback() {

                                        @Override
                                        public void done(Object o, AVException e) {
                                            // The result is cast to Long. Any other result type
                                            // would throw ClassCastException inside the callback.
                                            onNetTime((Long) o, e);
                                        }

                                        public void onNetTime(Long object, AVException error) {
                                            if (error == null) {
                                                Date now = new Date(object.longValue());
                                                // fetchWhenSave makes the object hold the server's
                                                // values after saving, and the object id read just
                                                // after this feeds the notice and restoreSweetheart.
                                                sweetheart.setFetchWhenSave(true);
                                                sweetheart.setTogetherDate(now);
                                                sweetheart.setStatus(1);
                                                sweetheart.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(AVException e) {
                                                        if (e == null) {
                                                            final Map<String, String> params = new HashMap<String, String>();
                                                            params.put("touserId", userId);
                                                            params.put("fromuserId", UserHelper.getCurrentUserId());
                                                            params.put("nick", UserHelper.getCurrentUser().getNickname());
                                                            params.put("actions", "com.ralvolia.SWEET_ACCEPTED");
                                                            params.put("sweetId", sweetheart.getObjectId());
                                                            // A null callback means the notice's outcome is not
                                                            // checked. confirmLover and the card reload go ahead
                                                            // right away.
                                                            AVCloud.callFunctionInBackground("sendSweetApplyCMDMsg", params, null);
                                                            confirmLover(user, remark, view);
                                                            SweetheartManager.getInstance().restoreSweetheart(sweetheart.getObjectId());
                                                            // Main.sweetHeartFragment is reached statically, so
                                                            // it must already exist when the save finishes.
                                                            Main.sweetHeartFragment.reloadCards();
                                                        } else {
                                                            UiUtils.showToast(context, e.getMessage());
                                                            // Only the server message is shown here, and the
                                                            // NewLover dialog is dismissed.
                                                            NewLover.loadingDialog.dismiss();
                                                        }
                                                    }
                                                });
                                            } else {
                                                UiUtils.showToast(context, "网络错误");
                                                NewLover.loadingDialog.dismiss();
                                                agreeLoverListener.onAgressFail();
                                            }
                                        }
                                    });

                                } else {
                                    agreeLoverListener.onAgressFail();
                                }

                            }
                        });

                    } else {
                        // This branch leaves the loading dialog to the listener's onAgressFail.
                        UiUtils.showToast(context, "对方已经有3个恋人了，看看别人吧");
                        agreeLoverListener.onAgressFail();
                    }
                } else {
                    UiUtils.showToast(context, "网络错误");
                    agreeLoverListener.onAgressFail();
                }
            }
        });

    }

    /**
     * Adds the user to the lover cache and follows them if they are not yet a friend. It then
     * sends a chat text, and agreeLoverListener hears success or failure from that send. The
     * follow runs alongside the send, and its outcome does not change what the listener is told.
     */
    private void confirmLover(final MLUser user, final String remark, final View v) {
        RelationCache.addLover(user);
        // Example: an applicant already in the friend cache is not followed again. Anyone else is
        // followed and added as a friend when the follow succeeds.
        if (!RelationCache.isFriend(user.getObjectId())) {
            UserHelper.getCurrentUser().followInBackground(user.getObjectId(), new FollowCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        com.ralvolia.RelationCache.addFriend(user);
                    } else {
                        UiUtils.showToast(context, e.getMessage());
                    }
                }
            });
        }
        final View view = v;
        // Same message pattern as acceptFriendApply: the text goes to the applicant through
        // setReceipt and is added to the local conversation before sending.
        EMConversation conversation = EMChatManager.getInstance().getConversation(UserHelper.getCurrentUserId());
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("我同意了让你做我的恋人,要好好对我哦");
        message.addBody(txtBody);
        message.setReceipt(user.getObjectId());
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                agreeLoverListener.onAgreeeSucess(user.getObjectId(), remark, view);
            }

            @Override
            public void onError(int i, String s) {
                agreeLoverListener.onAgressFail();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Empties both the in-memory and the on-disk cache of the shared image loader.
     */
    public void clearCaches() {
        UserHelper.imageLoader.clearMemoryCache();
        UserHelper.imageLoader.clearDiskCache();
    }

    /**
     * Flow: send the FRIEND_DELETE notice through the cloud function, then unfollow the user. On
     * success it drops them from RelationCache, sends a system message and removes their follow of
     * the current user. It then deletes the chat conversation and closes the chat screen if it is
     * open on this user. Failures only show a toast.
     */
    public void deleteFriend(MLUser user, String reason) {
        final MLUser friend = new MLUser();
        friend.setObjectId(UserHelper.getCurrentUserId());
        final String userId = user.getObjectId();

        // Example: with reason "" the notice is just "<nick> ended the friendship". Any other
        // reason is appended after "，原因：". A null reason throws NullPointerException here, before
        // any call is made.
        final String notice = reason.equals("") ? UserHelper.getCurrentUser().getNickname() + "跟你解除了好友关系" :
                UserHelper.getCurrentUser().getNickname() + "跟你解除了好友关系，原因：" + reason;

        final Map<String, String> params = new HashMap<String, String>();
        params.put("touserId", userId);
        params.put("fromuserId", UserHelper.getCurrentUserId());
        params.put("nick", UserHelper.getCurrentUser().getNickname());
        params.put("actions", "com.ralvolia.FRIEND_DELETE");
        AVCloud.callFunctionInBackground("sendFriendApplyMsg", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {

                    UserHelper.getCurrentUser().unfollowInBackground(userId, new FollowCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                // Cache removal and cleanup run only after the unfollow succeeds,
                                // so a failed unfollow leaves the local relation as it was.
                                com.ralvolia.RelationCache.removeFriendId(userId);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("touserId", userId);
                                params.put("msg", notice);
                                AVCloud.callFunctionInBackground("sendSysMsg", params, null);
                                // unfollowInBackground removes the current user's follow. This
                                // call removes the other direction, so neither user follows the
                                // other afterwards.
                                removeFollowRelation(userId);

                                EMChatManager.getInstance().deleteConversation(userId);
                                // ChatActivity.instance is static and may be null when no chat
                                // screen is open.
                                if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId())) {
                                    ChatActivity.instance.finish();
                                }
                            } else {
                                UiUtils.showToast(context, "解除好友失败，请检查网络:" + e.getCode() + e.getMessage());
                            }

                        }
                    });
                } else {
                    UiUtils.showToast(context, "解除好友关系失败，请检查网络" + e.getMessage());
                }
            }
        });


    }

    /**
     * Flow: show ChatActivity.loadingDialog, find the relation record in either direction and
     * fetch server time. It adds the time spent together to togetherBefore and saves the record as
     * broken up (status 0). It then notifies the other user, removes the local timer and reloads
     * the cards.
     */
    public void breakUpSweetheart(final MLUser user, final String reason) {
        ChatActivity.loadingDialog.show();
        final MLUser who = new MLUser();
        who.setObjectId(UserHelper.getCurrentUserId());
        final String userId = user.getObjectId();

        final String notice = reason.equals("") ? UserHelper.getCurrentUser().getNickname() + "跟你解除了恋人关系" :
                UserHelper.getCurrentUser().getNickname() + "跟你解除了恋人关系，原因：" + reason;
        final MLUser sponsor = new MLUser();
        MLUser winner;
        sponsor.setObjectId(UserHelper.getCurrentUserId());
        // sponsor is the current user and winner the other user. Both query directions are built
        // below, so the names do not have to match the stored roles.
        winner = new MLUser();
        winner.setObjectId(user.getObjectId());

        AVQuery<MLSweetheart> uiq1 = new AVQuery<>("MLSweetheart");
        uiq1.whereEqualTo("sponsor", winner);
        uiq1.whereEqualTo("winner", sponsor);
        AVQuery<MLSweetheart> uiq2 = new AVQuery<>("MLSweetheart");
        uiq2.whereEqualTo("sponsor", sponsor);
        uiq2.whereEqualTo("winner", winner);
        List<AVQuery<MLSweetheart>> queries1 = new ArrayList<>();
        queries1.add(uiq1);
        queries1.add(uiq2);
        AVQuery<MLSweetheart> queryToFetchSweetheart = AVQuery.or(queries1);
        queryToFetchSweetheart.findInBackground(new FindCallback<MLSweetheart>() {
            @Override
            public void done(final List<MLSweetheart> list, AVException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        // A fresh object carrying only the found id, so the save writes only the
                        // fields set below to that row.
                        final MLSweetheart sweetheart = new MLSweetheart();
                        sweetheart.setObjectId(list.get(0).getObjectId());
                        AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback() {
                            @Override
                            public void done(Object o, AVException e1) {
                                onNetTime((Long) o, e1);
                            }

                            public void onNetTime(Long object, AVException error) {
                                if (error == null) {
                                    // togetherBefore is the total from earlier periods. The time
                                    // since togetherDate is added to it, rounded up to whole
                                    // minutes.
                                    int togetherBefore = list.get(0).getTogetherBefore();
                                    // Without a togetherDate, the previous total is saved
                                    // unchanged.
                                    if (null != list.get(0).getTogetherDate()) {
                                        // The casts keep epoch seconds in an int, which holds
                                        // values up to 2147483647.
                                        int togetherSecondsAtThisTime = (int) (list.get(0).getTogetherDate().getTime() / 1000);
                                        int thisTimeTogetherSeconds = (int) (object.longValue() / 1000) - togetherSecondsAtThisTime;
                                        // Example: togetherDate at 1000 s and server time at 1130
                                        // s give 130 s. 130 % 60 = 10 > 0, so 130 / 60 + 1 = 3
                                        // minutes, and a previous total of 5 becomes 8. Exactly
                                        // 120 s adds 2.
                                        togetherBefore = togetherBefore + (thisTimeTogetherSeconds % 60 > 0 ? (thisTimeTogetherSeconds / 60 + 1) : (thisTimeTogetherSeconds / 60));
                                    }
                                    Date now = new Date(object.longValue());

                                    sweetheart.setStatus(0);
                                    sweetheart.setBrokeUpDate(now);
                                    sweetheart.setTogetherBefore(togetherBefore);
                                    sweetheart.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            if (e == null) {
                                                final Map<String, String> params = new HashMap<String, String>();
                                                params.put("touserId", userId);
                                                params.put("fromuserId", UserHelper.getCurrentUserId());
                                                params.put("nick", UserHelper.getCurrentUser().getNickname());
                                                params.put("actions", "com.ralvolia.SWEET_DELETE");
                                                AVCloud.callFunctionInBackground("sendSweetApplyCMDMsg", params, null);
                                                // Timer keys have the form
                                                // "<currentUserId>_<otherUserId>", so only the entry
                                                // keyed in that order is removed.
                                                SweetheartManager.sweetheartTimers.remove(UserHelper.getCurrentUserId() + "_" + userId);
                                                Main.sweetHeartFragment.reloadCards();
                                                Map<String, String> params2 = new HashMap<String, String>();
                                                params2.put("touserId", userId);
                                                params2.put("msg", notice);
                                                // A system message carrying the notice text (with
                                                // the reason if one was given) goes out besides the
                                                // SWEET_DELETE notice.
                                                AVCloud.callFunctionInBackground("sendSysMsg", params2, null);
                                                UiUtils.showToast(context, "你们分手了");
                                                ChatActivity.loadingDialog.dismiss();
                                                // The open chat screen goes back to the friend menu
                                                // only for users whose type is 0.
                                                if (UserHelper.getCurrentUser().getType() == 0) {
                                                    ChatActivity.instance.showFriendMoreIcon();
                                                }
                                            } else {
                                                UiUtils.showToast(context, "分手失败,请检查网络");
                                                ChatActivity.loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    ChatActivity.loadingDialog.dismiss();
                                    UiUtils.showToast(context, "分手失败,请检查网络");
                                }
                            }
                        });

                    }
                } else {
                    ChatActivity.loadingDialog.dismiss();
                    // The dialog is always dismissed on a query error, but the toast appears only
                    // for type 0 users.
                    if (UserHelper.getCurrentUser().getType() == 0) {
                        UiUtils.showToast(context, "请检查网络");
                    }
                }
            }
        });

    }

    /**
     * Fetches the other user, then deletes the _Follower rows where the current user is followed
     * by them. Only if that succeeds does it delete the _Followee rows where they follow the
     * current user. Both deletes' outcomes go unreported.
     */
    private void removeFollowRelation(String userId) {
        AVQuery<MLUser> userAVQuery = new AVQuery<>("_User");
        final MLUser user1 = new MLUser();
        user1.setObjectId(UserHelper.getCurrentUserId());
        userAVQuery.getInBackground(userId, new GetCallback() {
            @Override
            public void done(AVObject object, AVException e) {
                onUserFetched((MLUser) object, e);
            }

            public void onUserFetched(final MLUser avObject, AVException e) {
                // A failed fetch or a missing user skips both deletes without any message.
                if (e == null && null != avObject) {
                    AVQuery<AVObject> q = new AVQuery<>("_Follower");
                    q.whereEqualTo("user", user1);
                    q.whereEqualTo("follower", avObject);
                    q.deleteAllInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                AVQuery<AVObject> query = new AVQuery<>("_Followee");
                                query.whereEqualTo("user", avObject);
                                query.whereEqualTo("followee", UserHelper.getCurrentUser());
                                query.deleteAllInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(AVException e) {
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds MLDate records between the two users in either direction. Only when at least one
     * exists does it delete them all and send a DISABLE_CHAT command. On a successful send it
     * deletes the conversation, sends a system message and closes any open chat or profile screen
     * for that user.
     */
    public void disableChat(MLUser user) {
        final MLUser currentUser = new MLUser();
        currentUser.setObjectId(UserHelper.getCurrentUserId());
        final String userId = user.getObjectId();

        MLUser other = new MLUser();
        other.setObjectId(user.getObjectId());
        AVQuery<MLDate> ui = new AVQuery<>("MLDate");
        ui.whereEqualTo("user", other);
        ui.whereEqualTo("sponsor", currentUser);

        AVQuery<MLDate> ui1 = new AVQuery<>("MLDate");
        ui1.whereEqualTo("user", currentUser);
        ui1.whereEqualTo("sponsor", other);

        List<AVQuery<MLDate>> queries = new ArrayList<>();
        queries.add(ui);
        queries.add(ui1);

        final AVQuery<MLDate> mainQuery = AVQuery.or(queries);
        mainQuery.include("user");
        mainQuery.findInBackground(new FindCallback<MLDate>() {
            @Override
            public void done(List<MLDate> list, AVException e) {
                if (e == null && list.size() != 0) {
                    // The delete has no callback and is not awaited, so the command goes out
                    // whether or not the delete succeeds.
                    mainQuery.deleteAllInBackground(null);
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    CmdMessageBody body = new CmdMessageBody("com.ralvolia.DISABLE_CHAT");
                    message.setReceipt(userId);
                    // The "from" attribute carries the current user's id, so the receiver can tell
                    // who revoked the permission.
                    message.setAttribute("from", UserHelper.getCurrentUserId());
                    message.addBody(body);
                    // A failed send leaves the conversation and screens as they are and shows
                    // nothing.
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            EMChatManager.getInstance().deleteConversation(userId);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("touserId", userId);
                            params.put("msg", UserHelper.getCurrentUser().getNickname() + "和你解除了通话权限");
                            AVCloud.callFunctionInBackground("sendSysMsg", params, null);
                            if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId())) {
                                ChatActivity.instance.finish();
                            }
                            if (Profile.instance != null && userId.equals(Profile.instance.getProfileUserId())) {
                                Profile.instance.finish();
                            }
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Applies for a call with a user: saves a pending MLDate (status 0) sponsored by the current
     * user, then dismisses the caller's loading dialog.
     */
    /** Keeps a user who is not a contact in the stranger list, so chat rows find name and avatar. */
    public void saveStranger(MLUser user, String username) {
        // Entries are keyed by username. A second call with the same username replaces the
        // in-memory entry, and the DAO writes the stranger to the local database.
        User stranger = new User(username);
        stranger.setNick(user.getNickname());
        stranger.setAvatar(user.getAvatarUrl());
        MLApplication.getInstance().getStrangerList().put(username, stranger);
        new StrangerUserDao(MLApplication.getContext()).saveContact(stranger);
    }

    /**
     * Unlike the friend and sweetheart applies, no query for an earlier record runs first, so each
     * call adds another row. The dialog passed in is dismissed in both outcomes.
     */
    public void chatApply(MLUser user, final LoadingDialog loading) {
        MLUser me = new MLUser();
        me.setObjectId(UserHelper.getCurrentUserId());
        MLDate date = new MLDate();
        date.setSponsor(me);
        date.setUser(user);
        date.setStatus(0);
        date.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                loading.dismiss();
                UiUtils.showToast(context, e == null ? "申请成功" : "申请失败，请检查网络");
            }
        });
    }

    /**
     * Fetches the user again, stores their JSON in RelationCache under their object id, then
     * refreshes the sweetheart cards. A failed fetch changes nothing and shows nothing.
     */
    public void refreshUser(String id) {
        AVQuery<MLUser> userAVQuery = new AVQuery<>("_User");
        userAVQuery.getInBackground(id, new GetCallback() {
            @Override
            public void done(AVObject object, AVException e) {
                onUserFetched((MLUser) object, e);
            }

            public void onUserFetched(MLUser avObject, AVException e) {
                if (e == null) {
                    com.ralvolia.RelationCache.getCache().put(avObject.getObjectId(), avObject.toJSONObject());
                    Main.sweetHeartFragment.refreshCards();
                }
            }
        });
    }

    /**
     * Always returns null.
     */
    public String getPlaceholder() {
        return null;
    }

    /**
     * Holds one listener at a time: a new non-null listener replaces the previous one, while null
     * or the same listener is ignored.
     */
    public void setContactListener(MolianContactListerner listener) {
        if (null == listener || this.contactListener == listener) {
            return;
        }
        this.contactListener = listener;
    }

    /**
     * Each dispatch method forwards one event straight to contactListener and adds no logic of its
     * own. Calling one before setContactListener throws NullPointerException.
     */
    public void dispatchTestOrderFinish(EMMessage message) {
        contactListener.onTestOrderFinish(message);
    }

    public void dispatchOrderFinish(EMMessage message) {
        contactListener.onOrderFinish(message);
    }

    public void dispatchTimeAddedByLover(EMMessage message) {
        contactListener.onTimeAddedByLover(message);
    }

    public void dispatchTestOrderBeReplyed(EMMessage message) {
        contactListener.onTestOrderBeReplyed(message);
    }

    public void dispatchNewOrderBeCreated(EMMessage message) {
        contactListener.onNewOrderBeCreated(message);
    }

    public void dispatchNewOrderBeReplyed(EMMessage message) {
        contactListener.onNewOrderBeReplyed(message);
    }

    /**
     * Same rule as setContactListener: null is ignored, and the last non-null listener set is the
     * one that acceptFriendApply reports to.
     */
    public void setAgreeFriendListener(MoLianAgreeFridedListener listener) {
        if (null == listener || this.agreeFriendListener == listener) {
            return;
        }
        this.agreeFriendListener = listener;
    }

    /**
     * The lover listener is used by acceptSweetheartApply and confirmLover for both success and
     * failure.
     */
    public void setAgreeLoverListener(MoLianAgreeLoverListener listener) {
        if (null == listener || this.agreeLoverListener == listener) {
            return;
        }
        this.agreeLoverListener = listener;
    }

    public void dispatchContactInvited(EMMessage message) {
        contactListener.onContactInvited(message);
    }

    /**
     * Contact-agreed, chat-apply, deletion and user-status events pass an id or username string,
     * while the other dispatches pass the received EMMessage.
     */
    public void dispatchContactAgreed(String username) {
        contactListener.onContactAgreed(username);
    }


    public void dispatchLoverInvited(EMMessage message) {
        contactListener.onLoverInvited(message);
    }

    public void dispatchLoverAgreed(EMMessage message) {
        contactListener.onLoverAgreed(message);
    }

    public void dispatchLoverDeleted(EMMessage message) {
        contactListener.onLoverDeleted(message);
    }

    public void dispatchChatApplyAgree(String userId) {
        contactListener.onChatApplyAgree(userId);
    }

    public void dispatchContactDeleted(String username) {
        contactListener.onContactDeleted(username);
    }

    public void dispatchNewLike(EMMessage message) {
        contactListener.onNewLike(message);
    }

    public void dispatchNewRecommend() {
        contactListener.onNewRecommend();
    }

    public void dispatchCustomazitionCall(String username) {
        contactListener.onCustomazitionCall(username);
    }

    public void dispatchNewCustomazition() {
        contactListener.onNewCustomazition();
    }

    public void dispatchCallLiked(String username) {
        contactListener.onCallLiked(username);
    }

    public void dispatchChatConversationDelete(String userId) {
        contactListener.onChatConversationDelete(userId);
    }


    public void dispatchForbiddenUser(String userId) {
        contactListener.onForbiddenUser(userId);
    }

    public void dispatchDisableUser(String userId) {
        contactListener.onDisableUser(userId);
    }

    /**
     * Despite the parameter name, the value is the whole received message, which is passed on as
     * it is.
     */
    public void dispatchLoverChangeBackground(EMMessage userId) {
        contactListener.onLoverChangeBackground(userId);
    }

    /**
     * Sends a system message to the current user through the sendSysMsg cloud function. The
     * outcome is not observed.
     */
    public void sendSystemMessageToSelf(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("touserId", UserHelper.getCurrentUserId());
        params.put("msg", msg);
        AVCloud.callFunctionInBackground("sendSysMsg", params, null);
    }

    /**
     * Sends a RECOMMENT command message to the current user's own account with "MLSYSTEM" as
     * sender and the text in the "msg" attribute. No callback is given.
     */
    public void sendRecommendMessage(String msg) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody("com.ralvolia.RECOMMENT");
        message.setReceipt(UserHelper.getCurrentUserId());
        message.setFrom("MLSYSTEM");
        message.setAttribute("msg", msg);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * Same pattern as sendRecommendMessage, but with the NEW_CUSTOMIZATION command.
     */
    public void sendNewCustomizationMessage(String msg) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody("com.ralvolia.NEW_CUSTOMIZATION");
        message.setReceipt(UserHelper.getCurrentUserId());
        message.setFrom("MLSYSTEM");
        message.setAttribute("msg", msg);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * Maps a status code to a text and inserts it locally in the conversation with
     * orderedSweetHeartId; nothing is sent. A blank nick becomes "Ta". money is used only by code
     * 10. A code outside 0 to 12 leaves the text "", and that empty message is still inserted.
     */
    public void sendSweetStatusMessage(String orderedSweetHeartId, String nick, int sweetMessageType, String money) {
        String text = "";
        if (StringUtils.isBlank(nick)) {
            nick = "Ta";
        }
        switch (sweetMessageType) {
            case 0:
                // Example: code 0 with nick "A" gives "正在召唤A，请等待一会哦". Code 1 with a blank nick
                // names "Ta" as the temporary lover.
                text = "正在召唤" + nick + "，请等待一会哦";
                break;
            case 1:
                text = nick + "将做为你的临时恋人，陪伴你度过20分钟的时光";
                break;
            case 2:
                text = "和Ta相处时间剩最后5分钟了，要抓紧哦。";
                break;
            case 3:
                text = "短暂的陪伴结束了，喜欢的话就领走吧";
                break;
            case 5:
                text = nick + "给了你爱心加时，聊天时间多了10分钟，看来" + nick + "很喜欢你哦～";
                break;
            case 6:
                text = "正在召唤" + nick + "，请等待一会哦。如果半小时内恋人没有回应，时光稍后会返还到你的账户";
                break;
            case 7:
                text = "你将作为" + nick + "的临时恋人，争取让Ta领走哦";
                break;
            case 8:
                text = "相处时间还剩5分钟哦，点击右上角可以领走恋人";
                break;
            case 9:
                text = "你给了" + nick + "爱心加时，聊天时间多了10分钟，抓紧时间留住Ta吧";
                break;
            case 10:
                text = nick + "已经付款领走你" + money + "，快去和恋人聊聊吧。";
                break;
            case 11:
                text = "短暂的陪伴结束了，等等看对方给你的评价哦";
                break;
            case 12:
                text = "短暂的陪伴结束了，看来没有被领走哦，多多努力加油吧";
                break;
            case 4:
                text = "短暂的陪伴结束了，对" + nick + "的印象如何呐？到个人页面，给Ta打个分吧。喜欢可以继续领走哦";
                break;
        }
        insertLocalTextMessage(orderedSweetHeartId, text);
    }

    /**
     * Builds a message that appears to have been received from receiver, with attribute type 1, a
     * random UUID as id and the device's current time. It is written to local storage through both
     * saveMessage and importMessage and is not sent over the network.
     */
    public void insertLocalTextMessage(String receiver, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(receiver);
        message.setAttribute("type", 1);
        TextMessageBody txtBody = new TextMessageBody(text);
        message.addBody(txtBody);
        message.setMsgId(UUID.randomUUID().toString());
        message.setMsgTime(System.currentTimeMillis());
        EMChatManager.getInstance().saveMessage(message, true);
        EMChatManager.getInstance().importMessage(message, true);
    }

    /**
     * Sends a command message named cmdName to receiver, carrying the sender's nickname. The given
     * callback reports the outcome.
     */
    public void sendCmdMessage(String nick, String receiver, String cmdName, EMCallBack cb) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody(cmdName);
        message.setReceipt(receiver);
        message.setAttribute("nickname", nick);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, cb);
    }

    /**
     * Sends a system message to any user through sendSysMsg. The callback is empty, so failures go
     * unnoticed.
     */
    public void sendSystemNotice(String userId, String msg) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("touserId", userId);
        params.put("msg", msg);
        AVCloud.callFunctionInBackground("sendSysMsg", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
            }
        });
    }

    /**
     * Same as sendCmdMessage plus a "time" attribute. Note the argument order here: time comes
     * before the callback.
     */
    public void sendCmdMessageWithTime(String nick, String receiver, String cmdName, String time, EMCallBack cb) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody(cmdName);
        message.setReceipt(receiver);
        message.setAttribute("nickname", nick);
        message.setAttribute("time", time);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, cb);
    }

    /**
     * Adds the bill id under the "orderId" attribute, so the receiver can match the command to an
     * order.
     */
    public void sendOrderCmdMessage(String billId, String nick, String receiver, String cmdName, EMCallBack cb) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody(cmdName);
        message.setReceipt(receiver);
        message.setAttribute("nickname", nick);
        message.setAttribute("orderId", billId);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, cb);
    }


    /**
     * Takes time before cmdName, the reverse of sendCmdMessageWithTime, so callers must pass the
     * arguments in this order.
     */
    public void sendOrderCmdMessageWithTime(String billId, String nick, String receiver, String time, String cmdName, EMCallBack cb) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody(cmdName);
        message.setReceipt(receiver);
        message.setAttribute("nickname", nick);
        message.setAttribute("orderId", billId);
        message.setAttribute("time", time);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, cb);
    }

    /**
     * Receives the events that the dispatch methods forward. Each dispatch calls exactly one of
     * these methods with the value it was given.
     */
    public interface MolianContactListerner {
        void onContactAdded(List<String> usernameList);

        void onContactDeleted(String usernameList);

        void onContactInvited(EMMessage usernameList);


        void onNewLike(EMMessage whoLiked);

        void onNewRecommend();

        void onCustomazitionCall(String username);

        void onContactAgreed(String username);

        void onContactRefused(String username);


        void onCallLiked(String username);

        void onChatApplyAgree(String username);


        void onNewCustomazition();

        void onChatConversationDelete(String userId);

        void onTestOrderFinish(EMMessage message);

        void onOrderFinish(EMMessage message);

        void onTimeAddedByLover(EMMessage message);

        void onLoverInvited(EMMessage message);

        void onTestOrderBeReplyed(EMMessage message);

        void onNewOrderBeCreated(EMMessage message);

        void onNewOrderBeReplyed(EMMessage message);

        void onLoverAgreed(EMMessage message);

        void onLoverDeleted(EMMessage message);

        void onLovertRefused(String username);

        void onForbiddenUser(String userId);

        void onDisableUser(String userId);

        void onLoverChangeBackground(EMMessage message);
    }

    /**
     * Told by acceptFriendApply how it ended: success gets the applicant's id with the remark and
     * view passed to the accept call, while failure carries no details.
     */
    public interface MoLianAgreeFridedListener {
        void onAgreeeSucess(String userId, String remark, View view);

        void onAgressFail();
    }

    /**
     * Told by acceptSweetheartApply and confirmLover how the accept ended, with the same arguments
     * as the friend listener.
     */
    public interface MoLianAgreeLoverListener {
        void onAgreeeSucess(String userId, String remark, View view);

        void onAgressFail();
    }
}
