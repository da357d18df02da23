/*
 * Runs the waiting screen for a random voice match. On creation it replaces the current user's
 * entries in the "MLLovers" cloud table with a fresh waiting entry (status 0, own gender) and
 * starts a 250 ms timer that cycles three match icons. Gender-1 users also get two one-second
 * timers: one searches for a waiting gender-2 entry and, on a hit, stops all timers and opens
 * RandomCallActivity; the other brings up a tip dialog after 30 seconds. Timer threads never touch
 * views; they bump shared counters and post messages to uiHandler, which updates the screen on the
 * main thread. The close button and back key delete the waiting entry, and later resumes restart
 * the search timers.
 */
package com.ralvolia.chat.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.model.MLLovers;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.util.UiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_random_call_matching)
public class RandomCallMatchingActivity extends BaseActivity {

    @ViewInject(R.id.llMatchContent)
    private LinearLayout matchContent;

    @ViewInject(R.id.ibClose)
    private ImageView closeButton;

    @ViewInject(R.id.ivMatch)
    private ImageView matchImage;

    @ViewInject(R.id.FiveTimer)
    private Chronometer FiveTimer;

    @ViewInject(R.id.ThirtyTimer)
    private Chronometer ThirtyTimer;

    private Context context;

    /**
     * True until the first onResume, so the timers started in onCreate are not rebuilt on that
     * first call.
     */
    private boolean firstResume = true;

    /**
     * Set once a partner is picked; the search callback and the dialog's wait button check it, and
     * resume and destroy clear it.
     */
    boolean matched = false;
    public Timer matchTimer;
    /**
     * Frames cycled by imageTask; imageIndex is kept in 0..2 to index this array.
     */
    private final int iconResources[] = new int[]{
            R.drawable.icon_match3,
            R.drawable.icon_match2,
            R.drawable.icon_match1
    };

    private MLUser currentUser;
    private int retryCount;
    public Timer fiveSecondTimer;
    public Timer thirtySecondTimer;
    private int imageIndex = 0;
    private int fiveSecondCounter = 0;
    private int thirtySecondCounter = 0;

    /**
     * Static handle to the live screen for other classes via getInstance; set in onCreate, cleared
     * by deleteLovers.
     */
    public static RandomCallMatchingActivity instance = null;

    /**
     * Waiting entry saved by createLovers; it stays null until that save succeeds.
     */
    public static MLLovers currentLovers;

    public RandomCallMatchingActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this); //注入view和事件
        currentUser = UserHelper.getCurrentUser();
        currentUser.setObjectId(UserHelper.getCurrentUserId());
        context = this;
        instance = this;
        // Timers start before the entry is saved, so a gender-1 search can already fire on the
        // 5-second tick while createLovers is still pending.
        startTimers();
        createLovers();
    }

    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;

    @Override
    protected void onResume() {
        // onCreate already started the timers, so only later resumes rebuild the search and tip
        // timers.
        if(!firstResume){
            matched = false;
            if(!matched && this.currentUser.getGender() == 1){
                // Counters restart from 0 and old timers are cancelled first, because a cancelled
                // Timer cannot be scheduled again and a live one would also bump the same counter.
                fiveSecondCounter = 0;
                if(fiveSecondTimer != null){
                    fiveSecondTimer.cancel();
                }
                fiveSecondTimer = new Timer();

                fiveSecondTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Same cadence as fiveSecondTask: a search at the fifth tick, then every
                        // six ticks.
                        fiveSecondCounter++;
                        if(fiveSecondCounter > 5){
                            fiveSecondCounter = 0;
                        }
                        if(fiveSecondCounter == 5){
                            matchRandomUser();
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        uiHandler.sendMessage(msg);
                    }
                }, 1000, 1000);

                thirtySecondCounter = 0;
                if(thirtySecondTimer != null){
                    thirtySecondTimer.cancel();
                }
                thirtySecondTimer = new Timer();

                thirtySecondTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Same cadence as thirtySecondTask.
                        thirtySecondCounter++;
                        if(thirtySecondCounter > 30){
                            thirtySecondCounter = 0;
                        }

                        Message msg = new Message();
                        msg.what = 3;
                        uiHandler.sendMessage(msg);
                    }
                }, 1000, 1000);

            }

        }

        firstResume = false;
        super.onResume();
    }

    public static MLLovers getCurrentLovers() {
        return currentLovers;
    }

    public static RandomCallMatchingActivity getInstance() {
        return instance;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs every 250 ms from startTimers: imageIndex goes 1, 2, 0, 1..., so each icon shows for
     * 250 ms and the cycle repeats every 750 ms.
     */
    public TimerTask imageTask = new TimerTask() {
        @Override
        public void run() {
            imageIndex++;
            if(imageIndex > 2){
                imageIndex = 0;
            }
            Message msg = new Message();
            msg.what = 1;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Counter goes 1..5 and searches at 5; the sixth tick gives 6, which resets to 0. Searches
     * therefore fire at seconds 5, 11, 17 and so on.
     */
    public TimerTask fiveSecondTask = new TimerTask() {
        @Override
        public void run() {
            fiveSecondCounter++;
            if(fiveSecondCounter > 5){
                fiveSecondCounter = 0;
            }
            if(fiveSecondCounter == 5){
                matchRandomUser();
            }
            Message msg = new Message();
            msg.what = 2;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Counter reaches 30 on the thirtieth tick and wraps to 0 on the next, giving the handler one
     * chance to see 30.
     */
    public TimerTask thirtySecondTask = new TimerTask() {
        @Override
        public void run() {
            thirtySecondCounter++;
            if(thirtySecondCounter > 30){
                thirtySecondCounter = 0;
            }

            Message msg = new Message();
            msg.what = 3;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Built with the activity on the main thread, so handleMessage runs there. Message 1 redraws
     * the icon, 2 does nothing, and 3 checks the 30-second counter.
     */
    private Handler uiHandler = new Handler(){
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Drawable thisDrawable = context.getResources().getDrawable(iconResources[imageIndex]);
                    // setBackground exists from API 16 on; older releases use
                    // setBackgroundDrawable.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        matchImage.setBackground(thisDrawable);
                    }else{
                        matchImage.setBackgroundDrawable(thisDrawable);
                    }
                    break;

                case 2: break;
                case 3:
                    // The counter is read when the message is handled, not when it was posted, so
                    // the dialog appears only if it still reads 30 here.
                    if(thirtySecondCounter == 30){
                        showTipDialog();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Stops both search timers so no search or repeat dialog runs while the dialog is up. The
     * dialog is not cancelable, so the user has to pick one of its two buttons.
     */
    private void showTipDialog() {
        fiveSecondTimer.cancel();
        thirtySecondTimer.cancel();

        View contentView = View.inflate(this, R.layout.view_andomcall_tip, null);
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setView(contentView).setNegativeButton("再等等", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wait button: for an unmatched gender-1 user, both timers restart from 0, so the
                // next search comes 5 s later and the dialog can return after another 30 s.
                if(!matched && RandomCallMatchingActivity.this.currentUser.getGender() == 1){
                    fiveSecondCounter = 0;
                    if(fiveSecondTimer != null){
                        fiveSecondTimer.cancel();
                    }
                    fiveSecondTimer = new Timer();

                    fiveSecondTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            fiveSecondCounter++;
                            if(fiveSecondCounter > 5){
                                fiveSecondCounter = 0;
                            }
                            if(fiveSecondCounter == 5){
                                matchRandomUser();
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            uiHandler.sendMessage(msg);
                        }
                    }, 1000, 1000);

                    thirtySecondCounter = 0;
                    if(thirtySecondTimer != null){
                        thirtySecondTimer.cancel();
                    }
                    thirtySecondTimer = new Timer();

                    thirtySecondTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            thirtySecondCounter++;
                            if(thirtySecondCounter > 30){
                                thirtySecondCounter = 0;
                            }

                            Message msg = new Message();
                            msg.what = 3;
                            uiHandler.sendMessage(msg);
                        }
                    }, 1000, 1000);

                }
            }
        });
        // This button makes Main's invitation layout visible and closes the screen without
        // deleting the waiting entry.
        dialog.setPositiveButton("情感热线", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.loverInvitedLayout.setVisibility(View.VISIBLE);
                finish();

            }
        });
        dialog.setCancelable(false);
        dialog.build();
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // Timer threads are not daemons, so each one is cancelled here to stop ticks posting to a
        // destroyed screen.
        if(matchTimer != null){
            matchTimer.cancel();
        }

        if(fiveSecondTimer != null){
            fiveSecondTimer.cancel();
        }
        if(thirtySecondTimer != null){
            thirtySecondTimer.cancel();
        }

        matched = false;
        super.onDestroy();
    }

    @OnClick(R.id.ibClose)
    public void onCloseClick(View view){
        deleteLovers();
        finish();
    }

    /**
     * Only gender-1 users run the search and tip timers; others just see the animation and wait to
     * be found.
     */
    private void startTimers(){
        matchTimer = new Timer();
        matchTimer.schedule(imageTask, 250, 250);
        if(currentUser.getGender() == 1){
            fiveSecondTimer = new Timer();
            fiveSecondTimer.schedule(fiveSecondTask, 1000, 1000);
            thirtySecondTimer = new Timer();
            thirtySecondTimer.schedule(thirtySecondTask, 1000, 1000);
        }
    }

    private void createLovers(){
        // First finds any entries already stored for this user and deletes them, then saves a
        // fresh one; the save does not wait for the deletion to finish.
        final AVQuery<MLLovers> query = new AVQuery<MLLovers>("MLLovers");
        final MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        query.whereEqualTo("user", user);
        query.findInBackground(new FindCallback<MLLovers>() {
            @Override
            public void done(List<MLLovers> list, AVException e) {
                // If this lookup fails, no entry is saved and no error is shown.
                if(e == null){
                    if(list.size() != 0){
                        AVObject.deleteAllInBackground(list, null);
                    }
                    final MLLovers lovers = new MLLovers();
                    lovers.setUser(user);
                    lovers.setGender(RandomCallMatchingActivity.this.currentUser.getGender());
                    lovers.setStatus(0);
                    lovers.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if(e == null){
                                currentLovers = lovers;
                                // Gender-1 users search at once instead of waiting for the first
                                // 5-second tick.
                                if(RandomCallMatchingActivity.this.currentUser.getGender() == 1){
                                    matchRandomUser();
                                }
                            }else{
                                // Failed save: a network-error toast is shown, currentLovers stays
                                // unset, and the timers keep running.
                                UiUtils.showToast(context,"加载失败，请检查网络");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back deletes the waiting entry and finishes the screen; false is returned instead of
        // passing the key on.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            deleteLovers();
            finish();
            ret=false;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Clears the static handle, then deletes only the first entry the query returns for this user;
     * query errors are ignored.
     */
    private void deleteLovers(){
        instance = null;
        MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        final AVQuery<MLLovers> query = new AVQuery<MLLovers>("MLLovers");
        query.whereEqualTo("user",user);
        query.findInBackground(new FindCallback<MLLovers>() {
            @Override
            public void done(List<MLLovers> list, AVException e) {
                if(e == null){
                    if(list.size() != 0){
                        MLLovers lovers = list.get(0);
                        lovers.deleteInBackground();
                    }
                }
            }
        });
    }


    private void matchRandomUser(){
        // waiting entries with status 0 and gender 2; one of them is picked at random
        AVQuery<MLLovers> query1 = new AVQuery<MLLovers>("MLLovers");
        query1.whereEqualTo("status", 0);
        query1.whereEqualTo("gender", 2);
        // include fills the user pointer, so nickname and avatar can be read from the results
        // without another query.
        query1.include("user");
        query1.findInBackground(new FindCallback<MLLovers>() {
            @Override
            public void done(List<MLLovers> list, AVException e) {
                // A screen left or already matched while the query ran opens no call.
                if(e == null && !matched && !isFinishing()){
                    if(list.size() != 0){
                        // Math.random() lies in [0,1), so the index is in 0..size-1; for example,
                        // 3 entries and 0.7 give (int)2.1 = 2.
                        int index = (int)(Math.random()*list.size());
                        MLUser randomUser = list.get(index).getUser();
                        // All three timers stop and matched is set before the call screen opens,
                        // so later ticks and late callbacks start no second call.
                        fiveSecondTimer.cancel();
                        thirtySecondTimer.cancel();
                        matchTimer.cancel();
                        matched = true;
                        startActivity(new Intent(context, RandomCallActivity.class)
                                .putExtra("username", randomUser.getObjectId())
                                .putExtra("avatar", randomUser.getAvatarUrl())
                                .putExtra("nickname", randomUser.getNickname())
                                .putExtra("isComingCall", false));
                    }
                }
            }
        });
    }



}
