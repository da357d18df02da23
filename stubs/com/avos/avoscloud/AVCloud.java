// In-process replacement of the cloud server's functions: each one the app calls is computed from the stored rows and its parameters.
package com.avos.avoscloud;

import com.easemob.chat.EMChatServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVCloud {
    /** The text of an income record, by its type. */
    private static final Map<Integer, String> INCOME_TEXT = Map.of(3, "评价奖励", 4, "购买聊天时间", 7, "赠送礼物",
            8, "收到礼物", 9, "通话支出", 10, "通话收入", 11, "定制通话支出", 12, "定制通话收入", 13, "签到奖励", 14, "任务奖励");
    /** The system notices picked by type: 1 welcome, 3 report received, 5 complaint received. */
    private static final Map<Integer, String> NOTICE_TEXT = Map.of(1, "欢迎加入！完善资料，开始认识新朋友吧。",
            3, "您的举报已收到，我们会尽快核实处理，感谢您的监督。", 5, "您的投诉已收到，我们会尽快核实处理。");
    private static final String SYSTEM_SENDER = "MLSYSTEM";

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        Map<String, ?> p = params == null ? Map.of() : params;
        AVOSCloud.run(() -> call(name, p), (r, e) -> {
            if (callback != null) callback.done((T) r, e);
        });
    }

    /**
     * The public SDK has no local dispatch by function name like this switch; there, an unknown
     * name is answered by the server, while here it throws SCRIPT_ERROR.
     */
    private static Object call(String name, Map<String, ?> p) throws AVException {
        String userId = str(p, "userId");
        switch (name) {
            case "getNetTime":
                return System.currentTimeMillis();
            case "register": // the chat account is the user's objectId; the chat replacement accepts it once the user exists
                user(str(p, "username"));
                return null;
            case "modifyBalance":
                return modifyBalance(userId, number(p.get("price")), (int) number(p.get("type")), p.get("noCreate") == null);
            case "BalanceAccount":
                return modifyBalance(userId, number(p.get("price")), 3, true);
            case "likeUser":
                return like(userId, true);
            case "disLikeUser":
                return like(userId, false);
            case "reportUser":
                return increment(userId, "reportCount");
            case "complaintUser":
                return increment(userId, "complaintCount");
            case "creatSubAvatar":
                subAvatar(userId);
                return null;
            case "createSuburl":
                return subAvatar(userId);
            case "isHasTestOrder":
                return String.valueOf(hasTestOrderToday(userId));
            case "checkOnlineStatus":
                AVUser me = AVUser.getCurrentUser(AVUser.class);
                return me != null && me.getObjectId().equals(userId) ? "online" : "offline";
            case "sendSysSms":
                SmsGateway.send(str(p, "phone"), str(p, "name") + ((int) number(p.get("type")) == 0 ? "想和你试聊" : "为你续时了") + "，快上线看看吧");
                return null;
            case "beginOrderAndBecomeLover":
                return becomeLovers(userId, str(p, "otherId"), str(p, "orderId"));
            case "sendSysMsg":
                String text = p.get("msg") != null ? str(p, "msg") : NOTICE_TEXT.get((int) number(p.get("type")));
                if (text == null) throw cloudError(1, "Unknown notice type.");
                EMChatServer.deliver(SYSTEM_SENDER, str(p, "touserId"), false, text, new HashMap<>());
                return null;
            case "sendNewLikerMsg":
                return relay(p, str(p, "touserId"), "com.ralvolia.NEW_LIKER");
            case "sendFriendApplyMsgShow":
            case "sendSweetApplyMsg": // the notice the receiver's notification shows
                Map<String, Object> notice = new HashMap<>(p);
                notice.put("msg", str(p, "nick") + (name.equals("sendSweetApplyMsg") ? "申请成为你的虚拟恋人" : "申请成为你的好友"));
                return relay(notice, str(p, "touserId"), str(p, "actions"));
            case "sendFriendApplyMsg":
            case "sendSweetApplyCMDMsg":
            case "sendChatAgreeMsg":
                return relay(p, str(p, "touserId"), str(p, "actions"));
            case "sendUpdateMsg":
                for (String to : ids(p.get("touserIds"))) relay(p, to, "com.ralvolia.UPDATE_PROFILE");
                return null;
            case "sendCustomizationMsg":
                String channel = (int) number(p.get("type")) == 1 ? "SweetMale" : "SweetFemale";
                JSONObject data = new JSONObject(Map.of("alert", "有新的恋爱呼叫，快去看看吧", "action", "com.ralvolia.NEW_CUSTOMAZITION_PUSH"));
                PushService.send(AVInstallation.getQuery().whereEqualTo("channels", channel), data);
                return null;
            default:
                throw new AVException(AVException.SCRIPT_ERROR, "No cloud function named " + name);
        }
    }

    // ---- the functions

    /** Adds price to the user's balance and returns the id of the income record written (if asked for). */
    private static String modifyBalance(String userId, double price, int type, boolean record) throws AVException {
        double balance = Math.round((number(user(userId).get("balance")) + price) * 100) / 100.0;
        if (balance < 0) throw cloudError(201, "Insufficient balance.");
        AVObject user = row("_User", userId);
        user.put("balance", balance);
        user.saveNow();
        if (!record) return null;
        AVObject income = AVObject.create("MLIncomeRecord");
        income.put("price", price);
        income.put("type", type);
        income.put("content", INCOME_TEXT.getOrDefault(type, ""));
        income.put("user", ptr(userId));
        income.saveNow();
        return income.getObjectId();
    }

    /** The app saves or deletes the MLUserLike row itself; the function moves the liked user's likeCount by one. */
    private static Object like(String userId, boolean like) throws AVException {
        user(userId);
        if (AVUser.getCurrentUser(AVUser.class) == null) throw new AVException(206, "The user is not logged in.");
        AVObject target = row("_User", userId);
        target.increment("likeCount", like ? 1 : -1);
        target.saveNow();
        return null;
    }

    private static Object increment(String userId, String key) throws AVException {
        user(userId);
        AVObject target = row("_User", userId);
        target.increment(key);
        target.saveNow();
        return null;
    }

    /** Sets the user's subAvatar to the 100x100 thumbnail of their avatar and returns the user. */
    private static AVObject subAvatar(String userId) throws AVException {
        AVObject user = AVObject.fromRow("_User", user(userId));
        AVFile avatar = user.getAVFile("avatar");
        if (avatar == null || avatar.getUrl() == null) throw cloudError(1, "The user has no avatar.");
        user.put("subAvatar", avatar.getThumbnailUrl(true, 100, 100));
        user.saveNow();
        return user;
    }

    /** Whether the user started a free trial chat (MLTestOrder) today. */
    private static boolean hasTestOrderToday(String userId) throws AVException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !new AVQuery<>("MLTestOrder").whereEqualTo("sponsor", ptr(userId))
                .whereGreaterThan("createdAt", new Date(today.getTimeInMillis() - 1)).find().isEmpty();
    }

    /** Makes the two users lovers for the order (reusing their MLSweetheart row) and starts the order; 201 when the other has 3 lovers. */
    private static String becomeLovers(String userId, String otherId, String orderId) throws AVException {
        user(userId);
        user(otherId);
        List<AVObject> pair = AVQuery.or(List.of(
                new AVQuery<>("MLSweetheart").whereEqualTo("sponsor", ptr(userId)).whereEqualTo("winner", ptr(otherId)),
                new AVQuery<>("MLSweetheart").whereEqualTo("sponsor", ptr(otherId)).whereEqualTo("winner", ptr(userId)))).find();
        long othersLovers = AVQuery.or(List.of(
                new AVQuery<>("MLSweetheart").whereEqualTo("sponsor", ptr(otherId)),
                new AVQuery<>("MLSweetheart").whereEqualTo("winner", ptr(otherId)))).whereEqualTo("status", 1).find()
                .stream().filter(s -> pair.stream().noneMatch(x -> x.getObjectId().equals(s.getObjectId()))).count();
        if (othersLovers >= 3) throw cloudError(201, "The other user already has lovers.");
        AVObject sweetheart = pair.isEmpty() ? AVObject.create("MLSweetheart") : row("MLSweetheart", pair.get(0).getObjectId());
        sweetheart.put("sponsor", ptr(userId));
        sweetheart.put("winner", ptr(otherId));
        sweetheart.put("status", 1);
        sweetheart.put("togetherDate", new Date());
        if (orderId != null && AVOSCloud.table("MLOrder").get(orderId) != null) {
            sweetheart.put("belongOrder", new AVObject.Ptr("MLOrder", orderId));
            AVObject order = row("MLOrder", orderId); // the lover's reply starts the order's clock
            order.put("status", 1);
            order.put("startTime", new Date());
            order.saveNow();
        }
        sweetheart.saveNow();
        return sweetheart.getObjectId();
    }

    /** A CMD message from fromuserId with the other parameters as attributes ("from" = the sender). */
    private static Object relay(Map<String, ?> p, String to, String action) {
        Map<String, Object> attributes = new HashMap<>(p);
        attributes.remove("touserId");
        attributes.remove("touserIds");
        attributes.remove("actions");
        attributes.put("from", p.get("fromuserId"));
        EMChatServer.deliver(str(p, "fromuserId"), to, true, action, attributes);
        return null;
    }

    // ---- helpers

    private static String str(Map<String, ?> p, String key) {
        Object v = p.get(key);
        return v == null ? null : v.toString();
    }

    private static double number(Object v) {
        return v instanceof Number n ? n.doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    private static List<String> ids(Object v) {
        List<String> ids = new ArrayList<>();
        Collection<?> items = v instanceof Object[] a ? Arrays.asList(a) : v instanceof Collection<?> c ? c
                : v == null ? List.of() : Arrays.asList(v.toString().split(","));
        for (Object o : items) if (o != null && !o.toString().isEmpty()) ids.add(o.toString());
        return ids;
    }

    private static AVObject.Ptr ptr(String userId) {
        return new AVObject.Ptr("_User", userId);
    }

    /** The stored _User row; 211 when there is none. */
    private static Map<String, Object> user(String userId) throws AVException {
        Map<String, Object> row = AVOSCloud.table("_User").get(userId);
        if (row == null) throw new AVException(211, "Could not find user.");
        return row;
    }

    /** An object standing for an existing row, to change some of its fields. */
    private static AVObject row(String className, String objectId) {
        AVObject o = AVObject.create(className);
        o.objectId = objectId;
        return o;
    }

    /** The error a function reports: its message is JSON whose "code" the callers read. */
    private static AVException cloudError(int code, String message) {
        return new AVException(AVException.SCRIPT_ERROR, new JSONObject(Map.of("code", code, "message", message)).toString());
    }
}
