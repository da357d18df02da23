/*
 * Tracks countdown timers for the current user's sponsored orders and test orders, each timer
 * filed under its winner's objectId in one of two static lists of single-entry maps. The restore
 * methods load orders with status 1, either in bulk or one by objectId, then ask the getNetTime
 * cloud function for the server time. The time left is the start time plus the order's period in
 * minutes, or a fixed 20 minutes for a test order, minus that server time. An order whose time is
 * gone is saved with status 3; a running one gets a timer that messages the winner when it ends.
 * init must run before getInstance returns anything but null.
 */
package com.ralvolia;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLTestOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.countDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTimerRegistry {


    /**
     * Each element is a map holding one winner objectId and that winner's order timer; the find
     * methods treat list position as the handle used to replace an entry. The list is shared
     * static state, and clear sets it to null, so code that adds to it first recreates it.
     */
    public static List<Map<String, countDownTimer>> orderTimers = new ArrayList<Map<String, countDownTimer>>();
    /**
     * Same layout as orderTimers but for test-order timers; startOrderTimer also removes entries
     * from here when a winner moves on to a full order.
     */
    public static List<Map<String, countDownTimer>> testOrderTimers = new ArrayList<Map<String, countDownTimer>>();

    /**
     * Stays null until init is called, so getInstance returns null before that.
     */
    private static OrderTimerRegistry instance;
    private OrderTimerRegistry(){

    }

    public static void init(){
        instance = new OrderTimerRegistry();
    }

    public static OrderTimerRegistry getInstance(){
        return instance;
    }

    /**
     * Restores the timers of the current user's running test orders and closes his orders that
     * ran out while he was away.
     */
    public static void restoreTimers(){
        restoreTestOrderTimers();
        restoreOrderTimers();
    }

    /**
     * Finds the current user's orders with status 1 and marks the order 3 if its period has
     * already run out; a running order's end is timed by SweetheartManager.
     */
    private static void restoreOrderTimers(){
        // An MLUser carrying only the current user's objectId is enough for the query to match the
        // sponsor field.
        MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
        query.whereEqualTo("status", 1);
        query.whereEqualTo("sponsor", user);
        query.findInBackground(new FindCallback<MLOrder>() {
            @Override
            public void done(final List<MLOrder> orders, AVException e) {
                // On a query error, or when no order matches, nothing is checked and nothing is
                // saved.
                if (e == null && orders.size() != 0) {
                    // The time left is measured against the server time that getNetTime returns,
                    // not against the device clock.
                    AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                        @Override
                        public void done(Long aLong, AVException e) {
                               onNetTime(aLong, e);
                        }
                        public void onNetTime(Long aLong, AVException e){
                            if (e == null) {
                                for (int i = 0; i < orders.size(); i++){
                                    MLOrder order = orders.get(i);
                                    // Example: an order that started at server time S with period
                                    // 30 ends at S + 30 * 60000 = S + 1,800,000 ms; the long
                                    // literals keep the product in long arithmetic.
                                    long timestamp = order.getStartTime().getTime() + order.getPeriod() * 60L * 1000L;
                                    Long delay = timestamp - aLong;
                                    // A delay of zero or less means the order has already expired,
                                    // so it is closed by setting status 3.
                                    if (delay <= 0) {
                                        order.setStatus(3);
                                        order.saveInBackground();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bulk restore for test orders: each status 1 test order sponsored by the current user either
     * gets a timer for the rest of its fixed 20-minute span or is saved with status 3.
     */
    private static void restoreTestOrderTimers() {
        MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        AVQuery<MLTestOrder> query = new AVQuery<MLTestOrder>("MLTestOrder");
        query.whereEqualTo("status", 1);
        query.whereEqualTo("sponsor", user);
        query.findInBackground(new FindCallback<MLTestOrder>() {
            @Override
            public void done(final List<MLTestOrder> orders, AVException e) {
                if (e == null && orders.size() != 0) {
                    AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                        @Override
                        public void done(Long aLong, AVException e) {
                                 onNetTime(aLong, e);
                        }
                        public void onNetTime(Long aLong, AVException e)
                        {
                            if (e == null) {
                                for (int i = 0; i < orders.size(); i++){
                                    MLTestOrder testOrder = orders.get(i);
                                    // Example: a test order started at S, seen at server time S +
                                    // 300,000 ms, gives 1,200,000 - 300,000 = 900,000 ms, so the
                                    // timer runs 15 more minutes; at S + 1,200,000 or later the
                                    // delay is zero or less and the order is closed.
                                    long timestamp = testOrder.getStartTime().getTime() + 20 * 60 * 1000;
                                    Long delay = timestamp - aLong;
                                    if (delay > 0) {
                                        startTestOrderTimer(delay, testOrder);
                                    } else {
                                        testOrder.setStatus(3);
                                        testOrder.saveInBackground();
                                    }

                                }
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Starts one countdown for the time left and files it under the test order's winner, so each
     * winner has at most one test-order entry.
     */
    private static void startTestOrderTimer(Long duration, MLTestOrder testMLOrder){

        // Held in a final local so the finish callback can still reach the winner after this
        // method returns.
        final MLUser winner = testMLOrder.getWinner();
        final countDownTimer timer = new countDownTimer(duration);
        timer.setTimerListener(new countDownTimer.TimerListener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                //发送聊天状态通知
                MolianContactManager.getInstance().sendSweetStatusMessage(winner.getObjectId(), winner.getNickname(), 3, null);
                // The cmd message carries the current user's nickname as read when the timer ends,
                // and goes to the winner's objectId.
                MolianContactManager.getInstance().sendCmdMessage(UserHelper.getCurrentUser().getNickname(), winner.getObjectId(), "com.ralvolia.TESTORDER_LOVER_FINISH", null);
            }
        });
        timer.start();
        // Looks up an existing entry for this winner so that a second restore replaces the timer
        // rather than adding another one.
        int p = findTestOrderTimerIndex(testMLOrder.getWinner().getObjectId());
        if ( p == -1 ) {
            Map<String, countDownTimer> item = new HashMap<String, countDownTimer>();
            item.put(testMLOrder.getWinner().getObjectId(), timer);
            // The list can be null after clear, so it is rebuilt before the first add.
            if (testOrderTimers != null) {
                testOrderTimers.add(item);
            } else {
                testOrderTimers = new ArrayList<Map<String, countDownTimer>>();
                testOrderTimers.add(item);
            }
        } else if (p < testOrderTimers.size()) {
            // Takes the old map out of the list, cancels the timer it held and appends a new map,
            // so the winner's entry moves to the end of the list.
            testOrderTimers.remove(p).get(testMLOrder.getWinner().getObjectId()).cancel();
            Map<String, countDownTimer> item2 = new HashMap<String, countDownTimer>();
            item2.put(testMLOrder.getWinner().getObjectId(), timer);
            testOrderTimers.add(item2);
        }

    }

    /**
     * Linear scan that returns the first position whose map holds the objectId, or -1 when the
     * list is null, empty or has no such key.
     */
    protected static int findTestOrderTimerIndex(String objectId){
        if (testOrderTimers != null && testOrderTimers.size() > 0) {
            for(int i = 0; i < testOrderTimers.size(); i++){
                if (testOrderTimers.get(i).containsKey(objectId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Fetches a single test order by objectId and applies the same 20-minute rule as the bulk
     * restore: a timer for the time left, or status 3 once the span is over.
     */
    public void restoreTestOrder(String objectId){
        AVQuery<MLTestOrder> query = new AVQuery<MLTestOrder>("MLTestOrder");
        query.getInBackground(objectId, new GetCallback<MLTestOrder>() {
            @Override
            public void done(final MLTestOrder testMLOrder, AVException e) {
                if (e == null) {
                    AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                        @Override
                        public void done(Long aLong, AVException e) {
                              onNetTime(aLong, e);
                        }
                        public void onNetTime(Long aLong, AVException e)
                        {
                            if (e == null) {

                                    long timestamp = testMLOrder.getStartTime().getTime() + 20 * 60 * 1000;
                                    Long delay = timestamp - aLong;
                                    if (delay > 0) {
                                        startTestOrderTimer(delay, testMLOrder);
                                    } else {
                                        testMLOrder.setStatus(3);
                                        testMLOrder.saveInBackground();
                                    }

                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Fetches one order by objectId and times it by its own period in minutes; unlike
     * restoreOrderTimers, this path starts a timer when time is left.
     */
    public  void restoreOrder(String objectId){
        AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
        query.getInBackground(objectId, new GetCallback<MLOrder>() {
            @Override
            public void done(final MLOrder order, AVException e) {
                if (e == null) {
                        AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
                            @Override
                            public void done(Long aLong, AVException e) {
                                  onNetTime(aLong, e);
                            }

                            public void onNetTime(Long aLong, AVException e){
                                if (e == null) {
                                        long timestamp = order.getStartTime().getTime() + order.getPeriod() * 60L * 1000L;
                                        Long delay = timestamp - aLong;
                                        if (delay > 0) {
                                            startOrderTimer(delay, order);
                                        } else {
                                            order.setStatus(3);
                                            order.saveInBackground();
                                        }
                                    }
                                }
                        });
                }
            }

        });

    }


    /**
     * Starts the period countdown for a full order and files it under the winner; the finish
     * callback sends status value 4 where the test-order timer sends 3.
     */
    private static void startOrderTimer(Long duration, MLOrder order) {
        final MLUser winner = order.getWinner();
        countDownTimer timer = new countDownTimer(duration);
        timer.setTimerListener(new countDownTimer.TimerListener() {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                //发送状态通知和cmd消息
                MolianContactManager.getInstance().sendSweetStatusMessage(winner.getObjectId(), winner.getNickname(), 4, null);
                MolianContactManager.getInstance().sendCmdMessage(UserHelper.getCurrentUser().getNickname(), winner.getObjectId(), "com.ralvolia.ORDER_LOVER_FINISH", null);
            }
        });
        timer.start();

        //从testorder table 里面移除掉这个 order对应的count down  timer
        if (findTestOrderTimerIndex(order.getWinner().getObjectId()) != -1) {
            testOrderTimers.remove(findTestOrderTimerIndex(order.getWinner().getObjectId()));
        }

        //把周期定时器抓到数组里面
        int index = findOrderTimerIndex(order.getWinner().getObjectId());
        if (index == -1) {
            Map<String, countDownTimer> item = new HashMap<String, countDownTimer>();
            item.put(order.getWinner().getObjectId(), timer);

            if (orderTimers != null) {
                orderTimers.add(item);
            } else {
                orderTimers = new ArrayList<Map<String, countDownTimer>>();
                orderTimers.add(item);
            }
        } else {
            orderTimers.remove(index).get(order.getWinner().getObjectId()).cancel();
            Map<String, countDownTimer> item2 = new HashMap<String, countDownTimer>();
            item2.put(order.getWinner().getObjectId(), timer);
            orderTimers.add(item2);
        }
    }

    /**
     * Same first-match search as findTestOrderTimerIndex, over orderTimers.
     */
    private static int findOrderTimerIndex(String objectId){
        if (orderTimers != null && orderTimers.size() > 0) {
            for(int i = 0; i < orderTimers.size(); i++){
                if (orderTimers.get(i).containsKey(objectId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Both lists are static, so this resets them for every caller; afterwards the find methods
     * return -1 and the start methods build new lists.
     */
    public void clear(){
        this.testOrderTimers= null;
        this.orderTimers = null;
    }
}
