/*
 * Shows two reward tasks for the current user, keyed task_invite_friend and task_consummate, and
 * lets the user act on each. On every resume, loadTasks fills StateCache from the user's MLTask
 * records when either cached value is still unset, then updateViews paints both rows from the
 * cache. Clicks read the same cache. State 0 starts the task, either by sharing the app or by
 * opening ProfileEdit. State 1 saves a claimed MLTask record and then calls the modifyBalance
 * cloud function. State 2 does nothing. StateCache is the only shared state, so every write to it
 * is followed by updateViews to keep the screen in step.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLTask;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.service.shareApp;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_task)
public class Task extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.mainHeader)
    private HeaderLayout mainHeader;
    @ViewInject(R.id.imgTaskPic)
    private ImageView taskPic;
    @ViewInject(R.id.tvTaskTitle)
    private TextView taskTitle;
    @ViewInject(R.id.tvInviteStatus)
    private TextView inviteStatusLabel;
    @ViewInject(R.id.inviteStatus)
    private TextView inviteStatusButton;
    @ViewInject(R.id.tvInfo)
    private TextView inviteInfo;
    @ViewInject(R.id.tvReward)
    private TextView inviteReward;

    @ViewInject(R.id.tvConsummateTitle)
    private TextView consummateTitle;
    @ViewInject(R.id.tvConsummateStatus)
    private TextView consummateStatusLabel;
    @ViewInject(R.id.consummateStatus)
    private TextView consummateButton;
    @ViewInject(R.id.tvConsummateInfo)
    private TextView consummateInfo;
    @ViewInject(R.id.tvConsummateReward)
    private TextView consummateReward;


    /**
     * One dialog is reused by the initial fetch and by both claim flows. Each of their callbacks
     * dismisses it on every branch.
     */
    private LoadingDialog loadingDialog;

    /**
     * Rebuilt on each state-0 click of the invite button. The field holds the current helper while
     * its share runs.
     */
    private shareApp shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields. Until this runs they are null, so it must come before
        // initHeader and bindClickListeners.
        ViewUtils.inject(this);
        loadingDialog = UiUtils.createLoadingDialog(this, "上传中");
        // Replaces the message passed at creation, so every use of the dialog shows this text.
        loadingDialog.setMessage("加载中");
        initHeader();
        bindClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs here, not only in onCreate, so coming back from the share flow or ProfileEdit
        // repaints the rows. When both cache values are already set this costs no network call.
        loadTasks();
    }

    // A cached value of -1 means the task state has not been fetched yet
    private void loadTasks() {
        // Fetches only while either key is still -1. Once both keys hold a state, later resumes
        // draw straight from the cache.
        if (StateCache.getTaskValue("task_invite_friend") == -1 || StateCache.getTaskValue("task_consummate") == -1) {
            loadingDialog.show();
            AVQuery<MLTask> query = new AVQuery<>("MLTask");
            // The query compares by pointer. An MLUser carrying only the current objectId matches
            // every MLTask whose user field points to this user.
            MLUser user = new MLUser();
            user.setObjectId(UserHelper.getCurrentUserId());
            query.whereEqualTo("user", user);
            query.findInBackground(new FindCallback<MLTask>() {
                @Override
                public void done(List<MLTask> tasks, AVException e) {
                    // Dismissed before the error check. On a failed query nothing else happens:
                    // both keys stay -1, the rows keep their layout defaults, and the next resume
                    // retries.
                    loadingDialog.dismiss();
                    if (e == null) {
                        if (tasks.size() > 0) {
                            for (int i = 0; i < tasks.size(); i++) {
                                // Type 0 feeds the invite key and type 1 feeds the consummate key;
                                // other types are ignored. If several records share a type, the
                                // last one in the list wins.
                                if (tasks.get(i).getType() == 0) {
                                    StateCache.setTaskValue("task_invite_friend", tasks.get(i).getStatus());
                                } else if (tasks.get(i).getType() == 1) {
                                    StateCache.setTaskValue("task_consummate", tasks.get(i).getStatus());
                                }
                            }
                            // A key with no matching record defaults to 0. For example, a single
                            // type-1 record with status 2 leaves invite at 0 and consummate at 2.
                            if (StateCache.getTaskValue("task_invite_friend") == -1) {
                                StateCache.setTaskValue("task_invite_friend", 0);
                            }
                            if (StateCache.getTaskValue("task_consummate") == -1) {
                                StateCache.setTaskValue("task_consummate", 0);
                            }
                            updateViews();
                        } else {
                            // No records at all means neither task has been started or claimed, so
                            // both keys become 0.
                            StateCache.setTaskValue("task_consummate", 0);
                            StateCache.setTaskValue("task_invite_friend", 0);
                            updateViews();
                        }
                    }
                }
            });
        } else {
            updateViews();
        }
    }

    // Task states: 0 = not done, 1 = reward can be claimed, 2 = reward claimed
    protected void updateViews() {
        // Each key is mapped to label text, button text, text colour and background. Any value
        // outside 0 to 2, including the unfetched -1, leaves that row's views as they were.
        if (StateCache.getTaskValue("task_invite_friend") == 0) {
            inviteStatusLabel.setText(getResources().getString(R.string.task_unfinish));

            inviteStatusButton.setText(getResources().getString(R.string.task_go_finish));
            inviteStatusButton.setTextColor(getResources().getColor(R.color.white));
            inviteStatusButton.setBackgroundResource(R.drawable.shape_task_unfinish);
        } else if (StateCache.getTaskValue("task_invite_friend") == 1) {
            inviteStatusLabel.setText(getResources().getString(R.string.task_unfinish));

            inviteStatusButton.setText(getResources().getString(R.string.task_get));
            inviteStatusButton.setTextColor(getResources().getColor(R.color.white));
            inviteStatusButton.setBackgroundResource(R.drawable.shape_task_get_reward);
        } else if (StateCache.getTaskValue("task_invite_friend") == 2) {
            inviteStatusLabel.setText(getResources().getString(R.string.task_finish));

            inviteStatusButton.setText(getResources().getString(R.string.task_got));
            inviteStatusButton.setTextColor(getResources().getColor(R.color.text_999));
            inviteStatusButton.setBackgroundResource(R.drawable.shape_task_finish);
        }
        if (StateCache.getTaskValue("task_consummate") == 0) {
            consummateStatusLabel.setText(getResources().getString(R.string.task_unfinish));

            consummateButton.setText(getResources().getString(R.string.task_go_finish));
            consummateButton.setTextColor(getResources().getColor(R.color.white));
            consummateButton.setBackgroundResource(R.drawable.shape_task_unfinish);
        } else if (StateCache.getTaskValue("task_consummate") == 1) {
            consummateStatusLabel.setText(getResources().getString(R.string.task_get));

            consummateButton.setText(getResources().getString(R.string.task_get));
            consummateButton.setTextColor(getResources().getColor(R.color.white));
            consummateButton.setBackgroundResource(R.drawable.shape_task_get_reward);
        } else if (StateCache.getTaskValue("task_consummate") == 2) {
            consummateStatusLabel.setText(getResources().getString(R.string.task_finish));

            consummateButton.setText(getResources().getString(R.string.task_got));
            consummateButton.setTextColor(getResources().getColor(R.color.text_999));
            consummateButton.setBackgroundResource(R.drawable.shape_task_finish);
        }


    }

    /**
     * Both buttons share this activity's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        inviteStatusButton.setOnClickListener(this);
        consummateButton.setOnClickListener(this);
    }

    public void initHeader() {
        mainHeader = (HeaderLayout) findViewById(R.id.mainHeader);
        mainHeader.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        mainHeader.setRightText("");
        mainHeader.setMiddleText("奖励");
        // The header's left container closes the screen.
        mainHeader.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                Task.this.finish();
            }
        });
    }

    /**
     * Moves the invite task to claimable after a share but never drops a claimed value of 2 back
     * to 1. Only the cache changes here; the server record is written when the reward is claimed.
     */
    private void markInviteShared() {
        if (StateCache.getTaskValue("task_invite_friend") != 2) {
            StateCache.setTaskValue("task_invite_friend", 1);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch reads the cached state at click time, so the action always matches what
        // updateViews last drew.
        switch (v.getId()) {
            case R.id.inviteStatus:
                if (StateCache.getTaskValue("task_invite_friend") == 0) {
                    // The share callback makes the task claimable and repaints. The reward itself
                    // is not paid until the button is pressed again in state 1.
                    shareHelper = new shareApp(this);
                    shareHelper.setShareCompleteListener(new shareApp.shareCompleteListener() {
                        @Override
                        public void onComplate() {
                            markInviteShared();
                            UiUtils.showToast(Task.this, "分享成功");
                            updateViews();
                        }
                    });
                    shareHelper.share();
                } else if (StateCache.getTaskValue("task_invite_friend") == 1) {
                    // Claim order: save an MLTask with status 2 and type 0 for this user, then
                    // call modifyBalance. The cache moves to 2 only after both succeed. Example
                    // trace: state 1, save ok, cloud call ok, then cache 2 and the button shows
                    // task_got.
                    loadingDialog.show();
                    final MLTask task = new MLTask();
                    MLUser user = new MLUser();
                    user.setObjectId(UserHelper.getCurrentUserId());
                    task.setStatus(2);
                    task.setType(0);
                    task.setUser(user);
                    // If the save fails, the toast appends the error message and the state stays
                    // 1, so the user can press again.
                    task.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("userId", UserHelper.getCurrentUserId());
                                // The cloud function receives the user id, the amount 0.5 and type
                                // 14, the same values the profile task sends.
                                params.put("price", 0.5);
                                params.put("type", 14);
                                AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
                                    @Override
                                    public void done(Object object, AVException e) {
                                        // No reward was paid: the claimed record goes, so the task stays claimable.
                                        if (e != null) task.deleteInBackground();
                                        if (e == null) {
                                            loadingDialog.dismiss();
                                            UiUtils.showToast(Task.this, "领取成功");
                                            StateCache.setTaskValue("task_invite_friend", 2);
                                            updateViews();
                                        } else if (e.getCode() == AVException.TIMEOUT || e.getCode() == AVException.CONNECTION_FAILED) {
                                            loadingDialog.dismiss();
                                            UiUtils.showToast(Task.this, "请检查网络");
                                        } else {
                                            loadingDialog.dismiss();
                                            // Other errors are read as a JSON message with an
                                            // integer "code". Codes 201 and 202 each map to a
                                            // toast and any other code shows nothing. A non-JSON
                                            // message only prints a stack trace. In every error
                                            // case the cache stays at 1.
                                            String errStr = e.getMessage();
                                            JSONObject jb = null;
                                            try {
                                                jb = new JSONObject(errStr);
                                                int code = jb.getInt("code");
                                                if (code == 201) {
                                                    UiUtils.showToast(Task.this, "余额不足");
                                                } else if (code == 202) {
                                                    UiUtils.showToast(Task.this, "请检查网络");
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                });

                            } else {
                                loadingDialog.dismiss();
                                UiUtils.showToast(Task.this, "领取失败，请重试" + e.getMessage());
                            }
                        }
                    });
                } else if (StateCache.getTaskValue("task_invite_friend") == 2) {
                }
                break;
            case R.id.consummateStatus:
                // Opens ProfileEdit with the boolean extra "task" set. On return, onResume draws
                // from the cache without fetching, so the row changes only if the cached value was
                // updated in the meantime.
                if (StateCache.getTaskValue("task_consummate") == 0) {
                    Intent intent = new Intent(this, ProfileEdit.class);
                    intent.putExtra("task", true);
                    startActivity(intent);
                } else if (StateCache.getTaskValue("task_consummate") == 1) {
                    loadingDialog.show();
                    // Same claim sequence as the invite button, but with type 1 and the
                    // task_consummate key.
                    final MLTask task = new MLTask();
                    MLUser user = new MLUser();
                    user.setObjectId(UserHelper.getCurrentUserId());
                    task.setStatus(2);
                    task.setType(1);
                    task.setUser(user);
                    task.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("userId", UserHelper.getCurrentUserId());
                                params.put("price", 0.5);
                                params.put("type", 14);
                                // Identical request to the invite claim. Only the saved record's
                                // type and the cache key differ.
                                AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
                                    @Override
                                    public void done(Object object, AVException e) {
                                        // No reward was paid: the claimed record goes, so the task stays claimable.
                                        if (e != null) task.deleteInBackground();
                                        if (e == null) {
                                            loadingDialog.dismiss();
                                            UiUtils.showToast(Task.this, "领取成功");
                                            // Set only after both the save and the cloud call
                                            // succeed, which stops a second claim from this
                                            // screen.
                                            StateCache.setTaskValue("task_consummate", 2);
                                            updateViews();
                                        } else if (e.getCode() == AVException.TIMEOUT || e.getCode() == AVException.CONNECTION_FAILED) {
                                            loadingDialog.dismiss();
                                            UiUtils.showToast(Task.this, "请检查网络");
                                        } else {
                                            loadingDialog.dismiss();
                                            String errStr = e.getMessage();
                                            JSONObject jb = null;
                                            try {
                                                jb = new JSONObject(errStr);
                                                int code = jb.getInt("code");
                                                if (code == 201) {
                                                    UiUtils.showToast(Task.this, "余额不足");
                                                } else if (code == 202) {
                                                    UiUtils.showToast(Task.this, "请检查网络");
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } else {
                                // A failed save leaves the state at 1 and shows the server's error
                                // message.
                                loadingDialog.dismiss();
                                UiUtils.showToast(Task.this, "领取失败，请重试" + e.getMessage());
                            }
                        }
                    });
                } else if (StateCache.getTaskValue("task_consummate") == 2) {
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing of this screen is put in the bundle. Task state lives in StateCache and is
        // redrawn by onResume.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
