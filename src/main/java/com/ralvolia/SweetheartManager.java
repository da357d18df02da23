package com.ralvolia;

import android.util.Log;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMConversation;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.countDownTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SweetheartManager {

    /**
     * Keyed "currentUserId_opponentId", always with the current user first, so lookups can be made
     * from the opponent's id alone.
     */
    public static Map<String, SweetheartTimer> sweetheartTimers = new HashMap<String, SweetheartTimer>();

    private static SweetheartManager instance;

    private SweetheartManager(){

    }

    public static void init(){
        instance = new SweetheartManager();
    }

    public static SweetheartManager getInstance(){
        return instance;
    }

    public static Map<String, SweetheartTimer> getSweetheartTimers(){
        return sweetheartTimers;
    }

    /**
     * Starts the countdown for an active sweetheart pairing and stores it under the current user's
     * key; when it finishes the pairing is removed and marked broken up on the server.
     */
    public void startSweetheartTimer(Long duration,final MLOrder order,final MLSweetheart sweetheart){

        final MLUser winner = order.getWinner();
        final countDownTimer timer = new countDownTimer(duration);
        timer.setTimerListener(new countDownTimer.TimerListener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                String opponentId;
                // Only the sponsor sends the finish status and command, so the other side does not
                // send them a second time.
                if (order.getSponsor().getObjectId().equals(UserHelper.getCurrentUserId())) {
                    opponentId = order.getWinner().getObjectId();
                    //如果自己是发起方, 发送cmd消息
                    MolianContactManager.getInstance().sendSweetStatusMessage(winner.getObjectId(), winner.getNickname(), 4, null);
                    MolianContactManager.getInstance().sendCmdMessage(UserHelper.getCurrentUser().getNickname(), winner.getObjectId(), "com.ralvolia.ORDER_LOVER_FINISH", null);
                } else {
                    opponentId = order.getSponsor().getObjectId();
                }

                // The entry is removed before the server update, so the list shows the pairing as
                // ended even if the save below fails.
                SweetheartManager.sweetheartTimers.remove(UserHelper.getCurrentUserId() + "_" + opponentId);
                Main.sweetHeartFragment.reloadCards();
                AVQuery<MLSweetheart> query = new AVQuery<>("MLSweetheart");
                query.include("belongOrder");
                query.getInBackground(sweetheart.getObjectId(), new GetCallback<MLSweetheart>() {
                    @Override
                    public void done(MLSweetheart mlSweetheart, AVException e) {
                        onSweetheartFetched(mlSweetheart, e);
                    }

                    public void onSweetheartFetched(MLSweetheart fetchedSweetheart, AVException e){
                        if (e == null) {
                            // Status 0 means the pairing is already broken up, so a second finish
                            // does not rewrite it.
                            if (fetchedSweetheart.getStatus() != 0) {
                                AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                                    @Override
                                    public void done(Long aLong, AVException e) {
                                          onNetTime(aLong, e);
                                    }

                                    public void onNetTime(Long aLong, AVException error) {
                                        if (error == null) {
                                            int before = sweetheart.getTogetherBefore();
                                            if (sweetheart.getTogetherDate() != null) {
                                                long togetherDate = sweetheart.getTogetherDate().getTime();
                                                // Seconds since the pairing began, rounded up to
                                                // whole minutes below; for example 61 s gives 2 and
                                                // 120 s gives 2. The int casts hold epoch seconds
                                                // until the year 2038.
                                                int startSeconds = (int) (togetherDate / 1000);
                                                int nowSeconds = (int) (aLong / 1000);
                                                int period = nowSeconds - startSeconds;

                                                int beforeCurrent = 0;
                                                if (period % 60 > 0) {
                                                    beforeCurrent = period / 60 + 1;
                                                } else {
                                                    beforeCurrent = period / 60;
                                                }

                                                // The total time together grows by the order period
                                                // in minutes; beforeCurrent is worked out but not
                                                // used.
                                                before += sweetheart.getBelongOrder().getPeriod();
                                            }

                                            Date broken = new Date(aLong);

                                            // A new object with only the objectId is saved, so
                                            // only status, break-up date and togetherBefore are
                                            // written.
                                            MLSweetheart s = new MLSweetheart();
                                            s.setObjectId(sweetheart.getObjectId());
                                            s.setStatus(0);
                                            s.setBrokeUpDate(broken);
                                            s.setTogetherBefore(before);
                                            s.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(AVException e) {
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });
        timer.start();

        String sponsorId = sweetheart.getSponsor().getObjectId();
        String winnerId = sweetheart.getWinner().getObjectId();
        // Whichever side the current user is on, the key starts with the current user's id.
        String key;
        if (sponsorId.equals(UserHelper.getCurrentUserId())) {
            //如果自己是发起者, 则以自己为第一部分
            key = sponsorId + "_" + winnerId;
        } else {
            //如果自己是被发起者, 也以自己为第一部分
            key = winnerId + "_" + sponsorId;
        }
        SweetheartTimer sweetheartTimer = new SweetheartTimer(sweetheart, timer);
        //将sweetheart, timer放入sweetheartTimer表里面
        SweetheartManager.sweetheartTimers.put(key, sweetheartTimer);
    }

    /**
     * Finds the sweetheart record between the current user and the order's winner in either role,
     * and starts a timer for the full order period.
     */
    public void restoreTimerForOrder(String orderObjectId){
        AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
        query.getInBackground(orderObjectId, new GetCallback<MLOrder>() {
            @Override
            public void done(final MLOrder order, AVException e) {
                onOrderFetched(order, e);
            }

            public void onOrderFetched(final MLOrder order,AVException e){
                if (e == null) {

                    AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                        @Override
                        public void done(Long aLong, AVException e) {
                            onNetTime(aLong, e);
                        }

                        public void onNetTime(Long aLong, AVException error) {
                            if (error == null) {
                                    MLUser user = new MLUser();
                                    MLUser winner = new MLUser();
                                    user.setObjectId(UserHelper.getCurrentUserId());
                                    winner.setObjectId(order.getWinner().getObjectId());

                                    AVQuery<MLSweetheart> query = new AVQuery<MLSweetheart>("MLSweetheart");
                                    query.whereEqualTo("sponsor", winner);
                                    query.whereEqualTo("winner", user);

                                    AVQuery<MLSweetheart> query2 = new AVQuery<MLSweetheart>("MLSweetheart");
                                    query2.whereEqualTo("sponsor", user);
                                    query2.whereEqualTo("winner", winner);

                                    List<AVQuery<MLSweetheart>> orQueries = new ArrayList<>();
                                    orQueries.add(query);
                                    orQueries.add(query2);

                                    AVQuery<MLSweetheart> combineQuery = AVQuery.or(orQueries);
                                    combineQuery.include("sponsor");
                                    combineQuery.include("winner");
                                    combineQuery.include("belongOrder");
                                    combineQuery.findInBackground(new FindCallback<MLSweetheart>() {
                                        @Override
                                        public void done(List<MLSweetheart> sweethearts, AVException e) {
                                            if (e == null) {
                                                if (sweethearts.size() > 0) {
                                                    MLSweetheart sweetheart = sweethearts.get(0);
                                                    // The full period is used here, not the remaining
                                                    // time, so a restored timer runs the whole period
                                                    // again from now.
                                                    long timestamp = order.getPeriod() * 60L * 1000L;
                                                    SweetheartManager.getInstance().startSweetheartTimer(timestamp, order, sweetheart);
                                                    Main.sweetHeartFragment.reloadCards();
                                                }
                                            } else {
                                                Log.e("eee", e.getMessage());
                                            }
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
     * Records a pairing with no timer; getTimer on this entry returns null until a timer is set.
     */
    public void addSweetheart(MLSweetheart sweetheart){
        String sponsorId = sweetheart.getSponsor().getObjectId();
        String winnerId = sweetheart.getWinner().getObjectId();
        String key;
        if (sponsorId.equals(UserHelper.getCurrentUserId())) {
            //如果自己是发起者, 则以自己为第一部分
            key = sponsorId + "_" + winnerId;
        } else {
            //如果自己是被发起者, 也以自己为第一部分
            key = winnerId + "_" + sponsorId;
        }
        SweetheartTimer sweetheartTimer = new SweetheartTimer(sweetheart);

        //将sweetheart放入sweetheartTimer表里面
        SweetheartManager.sweetheartTimers.put(key, sweetheartTimer);
    }

    /**
     * Loads a pairing with its users and records it without a timer, then refreshes the list.
     */
    public void restoreSweetheart(String sweetheartId){
        AVQuery<MLSweetheart> query = new AVQuery<MLSweetheart>("MLSweetheart");
        query.include("sponsor");
        query.include("winner");
        query.getInBackground(sweetheartId, new GetCallback<MLSweetheart>() {
            @Override
            public void done(final MLSweetheart sweetheart, AVException e) {
                onSweetheartFetched(sweetheart, e);
            }

            public void onSweetheartFetched(final MLSweetheart sweetheart,AVException exception){
                if (exception == null) {
                    String sponsorId = sweetheart.getSponsor().getObjectId();
                    String winnerId = sweetheart.getWinner().getObjectId();
                    String key;
                    if (sponsorId.equals(UserHelper.getCurrentUserId())) {
                        //如果自己是发起者, 则以自己为第一部分
                        key = sponsorId + "_" + winnerId;
                    } else {
                        //如果自己是被发起者, 也以自己为第一部分
                        key = winnerId + "_" + sponsorId;
                    }
                    SweetheartTimer sweetheartTimer = new SweetheartTimer(sweetheart);

                    //将sweetheart放入sweetheartTimer表里面
                    SweetheartManager.sweetheartTimers.put(key, sweetheartTimer);

                    Main.sweetHeartFragment.reloadCards();
                }
            }
        });
    }

    /**
     * 更新已存在的 order winner count down
     */
    public void updateOrderTimer(final String otherUserId, final MLOrder order) {
        //查看这个otherUserId 是否存在于sweetheartTimers中, 并取出对应的 sweetheartTimer

        if (sweetheartTimers.size() != 0) {

            //如果存在, 用这个新的order更新这个sweetheartTimer中的timer和sweetheart
            AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                @Override
                public void done(Long aLong, AVException e) {
                      onNetTime(aLong, e);
                }

                // With no start time the order is treated as just starting, so the delay is the
                // full period.
                public void onNetTime(Long aLong, AVException exception) {
                    if (exception == null) {
                        Long delay;
                        if (order.getStartTime() != null) {
                            long timestamp = order.getStartTime().getTime() + order.getPeriod() * 60L * 1000L;
                            delay = timestamp - aLong;
                        } else {
                            delay = (long) order.getPeriod() * 60 * 1000;
                        }

                        // Only an expired-free delay and an existing pairing lead to an update;
                        // entries added without a timer would fail at cancel.
                        if (delay > 0 && sweetheartTimers.containsKey(UserHelper.getCurrentUserId() + "_" + otherUserId)) {
                            SweetheartTimer sweetheartTimer = sweetheartTimers.get(UserHelper.getCurrentUserId() + "_" + otherUserId);
                            countDownTimer timer = sweetheartTimer.getTimer();
                            // The same timer object is cancelled, given the new duration and
                            // started again, so its finish listener and the order it captured stay
                            // as they were.
                            timer.cancel();
                            timer.setDuration(delay);
                            timer.start();

                            sweetheartTimer.setTimer(timer);
                            //更新belongOrder
                            MLSweetheart sweetheart = sweetheartTimer.getSweetheart();
                            sweetheart.setBelongOrder(order);

                            sweetheartTimer.setSweetheart(sweetheart);

                            sweetheartTimers.put(UserHelper.getCurrentUserId() + "_" + otherUserId, sweetheartTimer);
                            Main.sweetHeartFragment.reloadCards();
                        }
                    }
                }
            });
        }
    }

    /**
     * 通过orderId来找到Order对象, 并调用 updateOrderTimer进行内层更新
     */
    public void updateTimerByOrderId(final String otherUserId, String orderId){
        //如果存在otherUserId, 在sweetheartTimers中, 才进行更新操作
        if (sweetheartTimers.size() != 0 && sweetheartTimers.containsKey(UserHelper.getCurrentUserId() + "_" + otherUserId)) {
            AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
            query.getInBackground(orderId, new GetCallback<MLOrder>() {
                @Override
                public void done(MLOrder order, AVException e) {
                    onOrderFetched(order, e);
                }

                public void onOrderFetched(MLOrder order,AVException e){
                    if (e == null) {
                        SweetheartManager.this.updateOrderTimer(otherUserId, order);
                    }
                }
            });
        }
    }

    public int getSweetheartCount() {
        return sweetheartTimers.size();
    }

    public List<String> getOpponentIds() {
        Set<String> keys = sweetheartTimers.keySet();
        List<String> opponentIds = new ArrayList<>();
        for (String key:
             keys) {
            // Keys are "current_opponent"; this takes the second part, so ids that contain an
            // underscore would be split wrongly.
            String[] parsedKey = key.split("_");
            opponentIds.add(parsedKey[1]);
        }

        return opponentIds;
    }

    public int getUnreadCount() {
        Set<String> keys = sweetheartTimers.keySet();
        int unreadCount = 0;
        for (String key:
                keys) {
            String[] parsedKey = key.split("_");
            // The opponent id is used as the conversation id for the unread count.
            EMConversation conversation = new EMConversation(parsedKey[1]);
            unreadCount += conversation.getUnreadMsgCount();
        }

        return unreadCount;
    }

    public boolean hasSweetheartWith(String userId) {
        if (sweetheartTimers.size() == 0) {
            return false;
        }

        return sweetheartTimers.containsKey(UserHelper.getCurrentUserId() + "_" + userId);
    }

    public void clear() {
        sweetheartTimers.clear();
    }


    /**
     * Holds a pairing and its countdown; the timer is null when the entry came from addSweetheart
     * or restoreSweetheart.
     */
    public class SweetheartTimer {
        public MLSweetheart sweetheart;
        public countDownTimer timer;

        private SweetheartTimer(MLSweetheart sweetheart, countDownTimer timer){
            this.sweetheart = sweetheart;
            this.timer = timer;
        }

        private SweetheartTimer(MLSweetheart sweetheart){
            this.sweetheart = sweetheart;
        }

        private MLSweetheart getSweetheart() {
            return sweetheart;
        }

        private countDownTimer getTimer() {
            return timer;
        }

        private void setTimer(countDownTimer timer) {
            this.timer = timer;
        }

        private void setSweetheart(MLSweetheart sweetheart) {
            this.sweetheart = sweetheart;
        }
    }
}
