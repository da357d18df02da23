/*
 * Holds small pieces of client state in named PrefsHelper stores: per-id like flags with running
 * userSize and articleSize counters, circle likes, tip and task values, dates, message settings
 * and numbered message lists. Most methods are static and work directly on these stores. The
 * stores are built when the class loads, using the application context, so that context must exist
 * first. Users and articles are kept only in memory, in static lists. The instance that init sets
 * is needed for the clear-size methods and the user list accessors, which are instance methods.
 */
package com.ralvolia;

import android.content.Context;

import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class StateCache {

    /**
     * Holds userID_ and articleID_ flags plus the userSize and articleSize counters.
     */
    private static PrefsHelper likeStore = new PrefsHelper(MLApplication.getAppContext(), "LIKE");

    /**
     * Holds the numbered message lists written by addMessage, with each type's count stored under
     * the type itself.
     */
    private static PrefsHelper userLikeStore = new PrefsHelper(MLApplication.getAppContext(), "USER_LIKE");

    private static PrefsHelper messageStore = new PrefsHelper(MLApplication.getAppContext(), "MESSAGE_RECORD");

    private static PrefsHelper userStore = new PrefsHelper(MLApplication.getAppContext(), "USER");

    /**
     * Circle flags are prefixed with the current user id, but the circleSize counter has no prefix
     * and is shared.
     */
    private static PrefsHelper circleStore = new PrefsHelper(MLApplication.getAppContext(), "CIRCLE");

    private static PrefsHelper taskStore = new PrefsHelper(MLApplication.getAppContext(), "TASK");

    private static PrefsHelper dateStore = new PrefsHelper(MLApplication.getAppContext(), "DATE");

    private static PrefsHelper loverTipStore = new PrefsHelper(MLApplication.getAppContext(), "LOVER_TIP");

    private static PrefsHelper loverCallTipStore = new PrefsHelper(MLApplication.getAppContext(), "LOVER_CALL_TIP");

    private static PrefsHelper exceptionStore = new PrefsHelper(MLApplication.getAppContext(), "EXCEPTION");

    private static StateCache instance;

    /**
     * setUsers replaces this whole, and getUsers returns the same list object.
     */
    private static List<MLUser> cachedUsers = new ArrayList<MLUser>();

    private static List<MLArticle> cachedArticles = new ArrayList<MLArticle>();

    public static final String TYPE_USER_LIKE = "like_type_user";

    public static final String TYPE_RECOMMEND_LIKE = "like_type_recommend";

    public static final String TASK_INVITE_FRIEND = "task_invite_friend";

    public static final String TASK_CONSUMMATE = "task_consummate";

    public static boolean isReady = false;

    public Context context;

    private StateCache(){

    }

    private StateCache(Context context){
        this.context = context;
        instance = this;
    }

    public static StateCache getInstance(){
        return instance;
    }

    public static void init(Context context)
    {
        instance = new StateCache(context);
    }

    public List<MLUser> getUsers() {
        return cachedUsers;
    }

    public void setUsers(List<MLUser> users) {
        cachedUsers = users;
    }

    public static List<MLArticle> getArticles() {
        return cachedArticles;
    }

    public static void setArticles(List<MLArticle> articles) {
        cachedArticles = articles;
    }

    public static int getExceptionCount() {
        return exceptionStore.getIntOrDefault("EXCEPTION",0);
    }

    public static void setExceptionCount(int count) {
        exceptionStore.setInt("EXCEPTION", count);
    }

    public static int getLoverTip() {
        return loverTipStore.getIntOrDefault("LOVER_TIP",0);
    }

    public static int getLoverCallTip() {
        return loverCallTipStore.getIntOrDefault("LOVER_CALL_TIP", 0);
    }

    public static void markLoverTip() {
        loverTipStore.setInt("LOVER_TIP", 1);
    }

    public static void markLoverCallTip() {
        loverCallTipStore.setInt("LOVER_CALL_TIP", 1);
    }

    /**
     * Returns 1 for a liked user and 0 otherwise, since addUserLike only ever stores 1.
     */
    public static int getUserLikeCount(String userID) {
        return likeStore.getIntOrDefault("userID_" + userID, 0);
    }

    public static int getArticleLikeCount(String articleID) {
        return likeStore.getIntOrDefault("articleID_" + articleID, 0);
    }

    public static int getCircleLikeCount(String circleID) {
        return circleStore.getIntOrDefault(UserHelper.getCurrentUserId() +"_circleID_" + circleID, 0);
    }

    /**
     * -1 marks an absent key, unlike the 0 default used by the per-id getters.
     */
    public static int getLikeCount(String key){
        return likeStore.getIntOrDefault(key,-1);
    }

    public void clearUserSize() {
        likeStore.setInt("userSize", 0);
    }

    public static int getLikeFlag(String key) {
        return likeStore.getIntOrDefault(key, -1);
    }

    public void clearArticleSize() {
        likeStore.setInt("articleSize", 0);
    }

    public static int getCircleCount(String key){
        return circleStore.getIntOrDefault(key,-1);
    }

    public void clearCircleSize() {
        circleStore.setInt("circleSize", 0);
    }

    public static String getUserField(String key) {
        return userStore.getString(key, "");
    }

    public static int getTaskValue(String key){
        return taskStore.getIntOrDefault(key,-1);
    }

    /**
     * Sets the flag and always adds one to userSize, even if the flag was already 1. Adding the
     * same id twice leaves the flag at 1 and userSize up by 2.
     */
    public static void addUserLike(String key){
        likeStore.setInt("userID_" + key, 1);
        int userSize = likeStore.getIntOrDefault("userSize", 0);
        userSize++;
        likeStore.setInt("userSize", userSize);
    }

    public static void addArticleLike(String key){
        likeStore.setInt("articleID_" + key, 1);
        int articleSize = likeStore.getIntOrDefault("articleSize", 0);
        articleSize++;
        likeStore.setInt("articleSize", articleSize);
    }

    public static void addCircleLike(String key){
        circleStore.setInt(UserHelper.getCurrentUserId() +"_circleID_" + key, 1);
        int articleSize = circleStore.getIntOrDefault("circleSize", 0);
        articleSize++;
        circleStore.setInt("circleSize", articleSize);
    }

    public static void setTaskValue(String key, int value){
        taskStore.setInt(key,value);
    }

    /**
     * Decrements userSize only when a flag exists, so removing an id that was never liked leaves
     * the counter alone.
     */
    public static void removeUserLike(String key){
        if(getUserLikeCount(key) != 0) {
            int userSize = likeStore.getIntOrDefault("userSize", 0);
            userSize--;
            likeStore.setInt("userSize", userSize);
            likeStore.removeKey("userID_" + key);
        }
    }

    /**
     * Same guarded decrement as removeUserLike, for articleSize and the articleID_ flag.
     */
    public static void removeArticleLike(String key){
        if(getArticleLikeCount(key) != 0) {
            int articleSize = likeStore.getIntOrDefault("articleSize", 0);
            articleSize--;
            likeStore.setInt("articleSize", articleSize);
            likeStore.removeKey("articleID_" + key);
        }
    }

    /**
     * Clears seven stores. circleStore, loverTipStore and loverCallTipStore keep their values.
     */
    public static void clearAll(){
        likeStore.clearAll();
        userLikeStore.clearAll();
        messageStore.clearAll();
        dateStore.clearAll();
        userStore.clearAll();
        taskStore.clearAll();
        exceptionStore.clearAll();
    }

    // messages of a type are stored under type + 1..n, with the count stored under the type itself
    public static void addMessage(String type, String message){
        int currentIndex = userLikeStore.getIntOrDefault(type, 0);
        userLikeStore.setString(type + (currentIndex + 1), message);
        userLikeStore.setInt(type, currentIndex + 1);
    }

    /**
     * Reads entries 1 through the stored count, so a count of 3 reads type1, type2 and type3. A
     * slot cleared by removeMessage comes back as null.
     */
    public static ArrayList<String> getMessages(String type){
        ArrayList<String> list = new ArrayList<String>();
        int value = userLikeStore.getIntOrDefault(type, 0);
        if(value > 0){
            for(int i = 1; i <= value; i++){
                list.add(userLikeStore.getString(type + i,null));
            }
        }
        return list;
    }


    /**
     * Clears only the first slot whose text equals the message and leaves the count unchanged, so
     * later slots keep their indices. List position i-1 maps to stored index i.
     */
    public static void removeMessage(String type, String message) {

        ArrayList<String> list = StateCache.getMessages(type);

        for(int i = 1; i <= list.size(); i++) {
            if(message.equals(list.get(i - 1))) {
                userLikeStore.setString(type + i,null);
                break;
            }
        }
    }

    public static void setMessageFlag(String key ,boolean value){
        messageStore.setBoolean(key,value);
    }

    public static void setMessageInt(String key, int value){
        messageStore.setInt(key,value);
    }

    public static void setDate(String key, String date) {
        dateStore.setString(key,date);
    }

    public static String getDate(String key) {
        return dateStore.getString(key,"");
    }

    /**
     * The message_border key defaults to false, and every other key defaults to true.
     */
    public static boolean isMessageBorder(String key){

        if(key.equals("message_border")){
            return messageStore.getBoolean(key,false);
        } else {
            return messageStore.getBoolean(key,true);
        }

    }

    /**
     * Defaults are 23 for message_border_start and 8 for message_border_end. Any other key returns
     * 0 without reading the store.
     */
    public static int getMessageBorderHour(String key){
        if(key.equals("message_border_start")){
            return messageStore.getIntOrDefault(key,23);
        } else if(key.equals("message_border_end")){
            return messageStore.getIntOrDefault(key,8);
        } else {
            return 0;
        }
    }

}
