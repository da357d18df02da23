/*
 * An Android settings screen whose rows lead to other screens, sharing, an app-market rating, an
 * update check, image-cache clearing and logout. onCreate injects the annotated layout and fields
 * and points every row at the single onClick, which dispatches on the clicked view's id. onResume
 * shows or hides three rows by the current user's type each time the screen returns. Logout is
 * two-phase: push channels are dropped and a progress dialog shown, then a chat callback decides
 * whether local state is wiped and the app returns to TempMain.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.OrderTimerRegistry;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.SweetheartManager;
import com.ralvolia.StateCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UpdateChecker;
import com.ralvolia.service.UserHelper;
import com.ralvolia.service.shareApp;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.util.AppMarketHelper;
import com.ralvolia.util.UiUtils;
import com.umeng.update.e_2;

/**
 * The layout named here is applied by ViewUtils.inject in onCreate rather than by an explicit
 * setContentView call.
 */
@ContentView(R.layout.activity_more)
public class More extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.relMessageBecome)
    private LinearLayout messageBecomeItem;

    @ViewInject(R.id.relLoverNotice)
    private LinearLayout loverNoticeItem;

    @ViewInject(R.id.relApplyRecommend)
    private LinearLayout applyRecommendItem;

    @ViewInject(R.id.relMessageSetting)
    private LinearLayout messageSettingItem;

    @ViewInject(R.id.relChangePhone)
    private LinearLayout changePhoneItem;

    @ViewInject(R.id.relSendGift)
    private LinearLayout sendGiftItem;

    @ViewInject(R.id.relGiveHighOpinion)
    private LinearLayout highOpinionItem;

    @ViewInject(R.id.relFeedback)
    private LinearLayout feedbackItem;

    @ViewInject(R.id.rekBlackList)
    private LinearLayout blackListItem;

    @ViewInject(R.id.relUpdated)
    private LinearLayout updatedItem;

    @ViewInject(R.id.relCache)
    private LinearLayout cacheItem;

    @ViewInject(R.id.relAbout)
    private LinearLayout aboutItem;

    @ViewInject(R.id.relLogout)
    private LinearLayout logoutItem;


    /**
     * Replaced with a new checker on every tap of the update row.
     */
    private UpdateChecker updateChecker;


    /**
     * Replaced with a new helper on every tap of the gift row, so each share gets its own
     * completion listener.
     */
    private shareApp shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setClickListeners, which dereferences the injected row fields.
        ViewUtils.inject(this);


        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The type decides which rows appear: 0 shows only the become row, 1 shows apply-recommend
        // and the notice, and any other value shows only the notice. Doing this in onResume rather
        // than onCreate re-applies it every time the screen comes back to the front.
        if (UserHelper.getCurrentUser().getType() == 0) {
            messageBecomeItem.setVisibility(View.VISIBLE);
            applyRecommendItem.setVisibility(View.GONE);
            loverNoticeItem.setVisibility(View.GONE);
        } else if (UserHelper.getCurrentUser().getType() == 1) {
            applyRecommendItem.setVisibility(View.VISIBLE);
            messageBecomeItem.setVisibility(View.GONE);
            loverNoticeItem.setVisibility(View.VISIBLE);
        } else {
            applyRecommendItem.setVisibility(View.GONE);
            messageBecomeItem.setVisibility(View.GONE);
            loverNoticeItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers thirteen rows, all on this activity's onClick; a row left out here would never
     * react to taps.
     */
    private void setClickListeners() {
        applyRecommendItem.setOnClickListener(this);
        messageBecomeItem.setOnClickListener(this);
        loverNoticeItem.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
        messageSettingItem.setOnClickListener(this);
        sendGiftItem.setOnClickListener(this);
        highOpinionItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        blackListItem.setOnClickListener(this);
        updatedItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);

    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * A task value of 2 is never overwritten; any other value becomes 1. Example: 0 becomes 1, 1
     * stays 1, 2 stays 2.
     */
    private void markInviteFriendTask() {
        if (StateCache.getTaskValue("task_invite_friend") != 2) {
            StateCache.setTaskValue("task_invite_friend", 1);
        }
    }

    @Override
    public void onClick(View arg0) {

        // Each case matches a row id registered in setClickListeners; an id with no case falls
        // through and does nothing.
        switch (arg0.getId()) {

            case R.id.relMessageBecome:

                Intent i = new Intent(More.this, Identification.class);
                startActivity(i);
                break;

            case R.id.relChangePhone:

                Intent intent = new Intent(More.this, IdentificationMobileConfirm.class);
                startActivity(intent);
                break;

            case R.id.relApplyRecommend:
                Intent inten = new Intent(More.this,
                        ApplyForRecommend.class);
                startActivity(inten);

                break;

            case R.id.relLoverNotice:
                Intent intentWeb = new Intent(More.this, TopicActivity.class);

                // TopicActivity receives the page to show and its header title as extras.
                intentWeb.putExtra("url", "http://www.lovers-app.example/howtobe");
                intentWeb.putExtra("title", "口袋恋人须知");
                startActivity(intentWeb);
                AVAnalytics.onEvent(More.this, "口袋恋人须知");
                break;


            case R.id.relMessageSetting:
                startActivity(new Intent(More.this, MessageSetting.class));
                break;

            case R.id.relSendGift:

                // The share callback only updates the invite task through markInviteFriendTask;
                // nothing else on this screen changes when sharing completes.
                shareHelper = new shareApp(More.this);
                shareHelper.setShareCompleteListener(new shareApp.shareCompleteListener() {
                    @Override
                    public void onComplate() {
                        markInviteFriendTask();

                    }
                });
                shareHelper.share();
                break;

            case R.id.relGiveHighOpinion:
                // The market intent is launched only when an activity can handle it; otherwise a
                // toast says no app store is present, instead of startActivity throwing.
                Intent marketIntent = AppMarketHelper.getMarketIntent(More.this);
                if(!AppMarketHelper.isIntentUnavailable(More.this,marketIntent)){
                    startActivity(marketIntent);
                } else {
                    UiUtils.showToast(More.this, "无应用商店");
                }
                break;

            case R.id.relFeedback:
                startActivity(new Intent(More.this, FeedBack.class));
                break;
            case R.id.rekBlackList:
                startActivity(new Intent(More.this, BlackList.class));
                AVAnalytics.onEvent(More.this, "黑名单管理页面访问");
                break;

            case R.id.relUpdated:

                // The checker is built with false, and e_2.a(true) is called before checkUpdate,
                // so that call always runs ahead of the check.
                updateChecker = new UpdateChecker(More.this, false);
                e_2.a(true);
                updateChecker.checkUpdate();

                break;

            case R.id.relCache:
                // The negative button's listener is empty, so cancelling adds nothing beyond what
                // the dialog does on its own.
                final MyAlertDialog dialog = new MyAlertDialog(More.this).builder().setMessage("是否清理图片缓存？");

                dialog.setTitle("清理缓存").setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                dialog.setPositiveButton("确定",
                        new View.OnClickListener() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void onClick(View arg0) {
                                // The clearing itself is delegated to the contact manager
                                // singleton; the toast shows right after clearCaches returns.
                                MolianContactManager contactManager = MolianContactManager
                                        .getInstance();

                                contactManager.clearCaches();
                                UiUtils.showToast(More.this,"已清除");
                            }
                        });

                dialog.show();


                break;


            case R.id.relAbout:

                startActivity(new Intent(More.this, About.class));
                break;

            case R.id.relLogout:
                final MyAlertDialog logoutDialog = new MyAlertDialog(More.this).builder().setMessage("是否退出账号？");

                logoutDialog.setTitle("退出账号").setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                logoutDialog.setPositiveButton("确定",
                        new View.OnClickListener() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void onClick(View arg0) {
                                // Must run before MLUser.logOut in onSuccess, because
                                // unsubscribePush reads the current user's id, type and gender.
                                unsubscribePush();
                                // The installation is saved in the background and not awaited;
                                // logout continues at once.
                                AVInstallation.getCurrentInstallation().saveInBackground();

                                // The dialog cannot be closed by touching outside it, so it stays
                                // up until one of the chat callbacks dismisses it.
                                final ProgressDialog pd = new ProgressDialog(More.this);
                                pd.setMessage(getResources().getString(R.string.Are_logged_out));
                                pd.setCanceledOnTouchOutside(false);
                                pd.show();

                                // Local logout runs only from the chat callback's onSuccess.
                                // On failure onError closes the progress dialog and shows a
                                // message, and the user stays logged in.
                                MLApplication.getInstance().setChatCallback(new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // The chat callback is not tied to the main thread, so all
                                        // UI and activity work is posted with runOnUiThread.
                                        More.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Session and caches are cleared before navigating,
                                                // so TempMain starts without the previous user's
                                                // state.
                                                MLUser.logOut();
                                                StateCache.clearAll();
                                                new RelationCache(More.this).reset();
                                                OrderTimerRegistry.getInstance().clear();
                                                SweetheartManager.getInstance().clear();
                                                pd.dismiss();
                                                MLApplication.getInstance().setForeground(false);
                                                Intent intent = new Intent(More.this,
                                                        TempMain.class);
                                                startActivity(intent);
                                                finish();
                                                // Main is reached through its static instance and
                                                // finished too, unless it is already finishing, so
                                                // the logged-in screens leave the back stack.
                                                if (!Main.getInstance().isFinishing()) {
                                                    Main.getInstance().finish();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        More.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                pd.dismiss();
                                                UiUtils.showToast(More.this, "退出失败，请重试");
                                            }
                                        });
                                    }

                                    // Progress reports are ignored; only success and error change
                                    // the UI.
                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }
                                });
                            }
                        });

                logoutDialog.show();
                break;

        }

    }


    /**
     * Returns false for a null or empty name without a lookup. Otherwise it returns true only if
     * getApplicationInfo finds the package; NameNotFoundException means false.
     * GET_UNINSTALLED_PACKAGES also matches packages removed but with data retained.
     */
    public boolean isAppInstalled(String packageName) {
        boolean isInstalled = false;
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Adds nothing to the superclass behaviour; no screen state is saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //取消推送频道订阅
    private void unsubscribePush() {
        // The per-user channel named by the user id is always dropped. Users of type 1 or 2 also
        // lose a gender channel: gender 1 gives SweetMale, 2 gives SweetFemale, and any other
        // gender drops nothing more.
        PushService.unsubscribe(this, UserHelper.getCurrentUserId());

        if (UserHelper.getCurrentUser().getType() == 1 || UserHelper.getCurrentUser().getType() == 2) {
            if (UserHelper.getCurrentUser().getGender() == 1) {
                PushService.unsubscribe(this, "SweetMale");
            } else if (UserHelper.getCurrentUser().getGender() == 2) {
                PushService.unsubscribe(this, "SweetFemale");
            }
        }

    }
}
