/*
 * Keeps the current user's social relations in a DataCache as comma-terminated id strings, each
 * under a prefix plus the current user id (Friend_, Chat_, Lover_, TestOrder_), and stores each
 * fetched user's JSON under that user's own id. The load methods query the server in the
 * background in pages of 1000. While a full page comes back they advance a static page counter and
 * call themselves again. Once its last page arrives, loadFollowees writes the friend and chat
 * lists and then starts loadTestOrders and loadLovers. The static add, remove and is methods
 * rewrite or scan those strings at once, and the getters turn ids back into cached JSON. The
 * static methods read the cache that init sets, so init must run first.
 */
package com.ralvolia;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLTestOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.DataCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationCache {

    /**
     * Ids from every followee page loaded so far, each followed by a comma. They are written to
     * Friend_ and Chat_ only after the last page, and reset clears them.
     */
    private String friendIds = "";

    /**
     * Winner ids gathered across loadTestOrders pages, in the same comma-terminated form, and
     * stored under TestOrder_ once the last page arrives.
     */
    private String accumulatedIds = "";

    private static Context context;

    /**
     * Shared by every instance and every static method, and only set by the Context constructor,
     * so a new call to init replaces it for all of them.
     */
    private static DataCache cache;

    /**
     * Zero-based page index for the next followee query, with skip equal to page times 1000, so
     * page 2 starts at row 2000. It is static, so it survives across instances until reset.
     */
    private static int friendPage = 0;
    private static int testOrderPage = 0;

    private static int userLikePage = 0;

    private static int articleLikePage = 0;

    /**
     * Set when the last page held exactly 1000 rows, meaning another page may exist. A final page
     * of exactly 1000 rows leads to one more query, which comes back empty and ends the chain.
     */
    private static boolean hasMoreFriends = false;
    private static boolean hasMoreTestOrders = false;
    private static boolean hasMoreUserLikes = false;
    private static boolean hasMoreArticleLikes = false;

    private static RelationCache instance;


    /**
     * Leaves the static cache and context untouched, so its methods only work once init or the
     * Context constructor has run.
     */
    public RelationCache(){}

    public RelationCache(Context context){
        cache = DataCache.get(context);
        RelationCache.context = context;
    }

    /**
     * Must run before any static lookup, since every cache read and write here goes through the
     * cache this sets.
     */
    public static void init(Context context){
        instance = new RelationCache(context);
    }

    public static DataCache getCache(){
        return cache;
    }


    /**
     * Fetches one page of users the current user follows, with the followee pointer included. It
     * caches each user's JSON and appends the id to friendIds. A failed query does nothing
     * further: the lists are not written and the follow-up loads do not start.
     */
    public void loadFollowees(){

        AVQuery<MLUser> relationQuery = MLUser.followeeQuery(UserHelper.getCurrentUserId(), MLUser.class);
        relationQuery.include("followee");
        relationQuery.setLimit(1000);
        relationQuery.setSkip(friendPage * 1000);
        relationQuery.findInBackground(new FindCallback<MLUser>() {
            @Override
            public void done(List<MLUser> list, AVException e) {

                if(e == null){

                    if(list.size() > 0){
                        // For example, 1000 followees on page 0 set friendPage to 1 and recurse.
                        // The empty page that follows sets hasMoreFriends to false and finishes.
                        if (list.size() >= 1000) {
                            friendPage++;
                            hasMoreFriends = true;
                        } else {
                            hasMoreFriends = false;
                        }

                    for(MLUser user : list) {

                        // Stored so that getNickname, getSubAvatar and getFriendJsons can resolve
                        // this id later.
                        cache.put(user.getObjectId(), user.toJSONObject());

                        friendIds = friendIds + user.getObjectId() + ",";

                    }

                } else {
                    hasMoreFriends = false;
                }

                    // Reached after the final page. Friend_ and Chat_ both get the complete id
                    // string gathered over all pages, and the current user's own JSON is cached as
                    // well.
                    if(!hasMoreFriends) {
                        cache.put("Friend_" + UserHelper.getCurrentUserId(), friendIds);
                        cache.put("Chat_" + UserHelper.getCurrentUserId(), friendIds);
                        cache.put(UserHelper.getCurrentUserId(), UserHelper.getCurrentUser().toJSONObject());

                        //获取黑名单
                        List<String> blackFriendList = null;
                        try {
                            // This server call runs inside the query callback. If it throws, the
                            // trace is printed and the two loads below still start.
                            blackFriendList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                            EMContactManager.getInstance().saveBlackList(blackFriendList);
                        } catch (EaseMobException e1) {
                            e1.printStackTrace();
                        }

                        // Test-order ids build up in accumulatedIds; lover ids are collected
                        // separately within loadLovers.
                        loadTestOrders();
                        loadLovers();
                    } else {
                        // Recurses with the advanced friendPage, while friendIds keeps growing
                        // across pages.
                        loadFollowees();
                    }
                }
            }
        });

    }

    /**
     * Splits the stored Chat_ string on commas and compares each piece exactly. The trailing comma
     * adds no empty piece, because split drops trailing empty strings, so "a,b," yields a and b.
     * It returns false when no chat list is cached.
     */
    public static boolean isInChatList(String userId) {

        boolean result = false;
        String currentUserId = UserHelper.getCurrentUserId();
        if (cache.getAsString("Chat_" + currentUserId) != null) {
            String[] ids = cache.getAsString("Chat_" + currentUserId).split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(userId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Pages through MLTestOrder rows whose sponsor is the current user and appends each winner's
     * id to accumulatedIds. A pointer user that carries only the object id is enough for the
     * sponsor match.
     */
    public void loadTestOrders() {
        AVQuery<MLTestOrder> query = new AVQuery<MLTestOrder>("MLTestOrder");
        MLUser current = new MLUser();
        current.setObjectId(UserHelper.getCurrentUserId());

        query.setLimit(1000);
        query.setSkip(testOrderPage * 1000);
        query.whereEqualTo("sponsor", current);

        query.findInBackground(new FindCallback<MLTestOrder>() {
            @Override
            public void done(List<MLTestOrder> list, AVException e) {
                if(e == null && list.size() >= 0) {
                    if (list.size() >= 1000) {
                        testOrderPage++;
                        hasMoreTestOrders = true;
                    } else {
                        hasMoreTestOrders = false;
                    }

                    for(int i=0; i<list.size(); i++) {
                        // Each row is expected to have a winner set, because its id is read
                        // without a check.
                        accumulatedIds = accumulatedIds + list.get(i).getWinner().getObjectId() + ",";
                    }

                    // Only a short page writes the list. A full page recurses with testOrderPage
                    // already advanced.
                    if (!hasMoreTestOrders) {
                        cache.put("TestOrder_" + UserHelper.getCurrentUserId(), accumulatedIds);
                    } else {
                        loadTestOrders();
                    }
                }
            }
        });
    }

    /**
     * Finds MLSweetheart rows with status 1 where the current user is either winner or sponsor, by
     * combining two queries with OR, and stores the partner ids under Lover_. Unlike the other
     * loads, it sets no limit or skip and does not page.
     */
    public void loadLovers() {
        MLUser current = new MLUser();
        current.setObjectId(UserHelper.getCurrentUserId());

        AVQuery<MLSweetheart> query = new AVQuery<MLSweetheart>("MLSweetheart");
        query.whereEqualTo("winner", current);
        query.whereEqualTo("status", 1);

        AVQuery<MLSweetheart> query2 = new AVQuery<MLSweetheart>("MLSweetheart");
        query2.whereEqualTo("sponsor", current);
        query2.whereEqualTo("status", 1);

        List<AVQuery<MLSweetheart>> sweetHeartQuery = new ArrayList<AVQuery<MLSweetheart>>();
        sweetHeartQuery.add(query);
        sweetHeartQuery.add(query2);

        AVQuery<MLSweetheart> queryAll = AVQuery.or(sweetHeartQuery);

        queryAll.findInBackground(new FindCallback<MLSweetheart>() {
            @Override
            public void done(List<MLSweetheart> list, AVException e) {
                if(e == null && list.size() >= 0) {
                    String loverIds = "";
                    for (int i=0; i<list.size(); i++) {
                        // the lover is whichever side of the pair is not the current user
                        if(list.get(i).getWinner().getObjectId().equals(UserHelper.getCurrentUserId())) {
                            loverIds = loverIds + list.get(i).getSponsor().getObjectId() + ",";
                        } else {
                            loverIds = loverIds + list.get(i).getWinner().getObjectId() + ",";
                        }
                    }

                    // Overwrites Lover_ with the ids found in this query.
                    cache.put("Lover_" + UserHelper.getCurrentUserId(), loverIds);
                }
            }
        });
    }

    /**
     * Pages through MLUserLike rows whose user is the current user. For each liked user it records
     * a like flag and a TYPE_USER_LIKE message in StateCache. Nothing goes into this class's
     * cache.
     */
    public void loadUserLikes(){
        AVQuery<MLUserLike> query = new AVQuery<MLUserLike>("MLUserLike");
        MLUser current = new MLUser();
        current.setObjectId(UserHelper.getCurrentUserId());
        query.include("likeUser");
        query.setLimit(1000);
        query.setSkip(userLikePage * 1000);

        query.whereEqualTo("user", current);

        query.findInBackground(new FindCallback<MLUserLike>() {
            @Override
            public void done(List<MLUserLike> list, AVException e) {
                if(e == null) {

                    if(list.size() > 0) {

                        if (list.size() >= 1000) {
                            userLikePage++;
                            hasMoreUserLikes = true;
                        } else {
                            hasMoreUserLikes = false;
                        }

                        for (MLUserLike l : list) {
                            // addUserLike sets the flag and adds one to the stored userSize.
                            // addMessage appends the id under the next message index.
                            StateCache.addUserLike(l.getLikeUser().getObjectId());
                            StateCache.addMessage(StateCache.TYPE_USER_LIKE, l.getLikeUser().getObjectId().toString());
                        }

                        if (hasMoreUserLikes) {
                            loadUserLikes();
                        }
                    } else {
                        // An empty first page means the user has no likes at all, so the stored
                        // count is zeroed. An empty later page only follows a full page of exactly
                        // 1000 and changes nothing.
                        if(userLikePage == 0) {
                            StateCache.getInstance().clearUserSize();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same paging as loadUserLikes, applied to MLArticleLike rows. It records article ids as like
     * flags and TYPE_RECOMMEND_LIKE messages, and zeroes articleSize when the first page is empty.
     */
    public void loadArticleLikes(){
        AVQuery<MLArticleLike> query = new AVQuery<MLArticleLike>("MLArticleLike");
        MLUser current = new MLUser();
        current.setObjectId(UserHelper.getCurrentUserId());
        query.include("Article");
        query.setLimit(1000);
        query.setSkip(articleLikePage * 1000);

        query.whereEqualTo("user", current);

        query.findInBackground(new FindCallback<MLArticleLike>() {
            @Override
            public void done(List<MLArticleLike> list, AVException e) {
                if(e == null){

                    if(list.size() > 0) {

                        if (list.size() >= 1000) {
                            articleLikePage++;
                            hasMoreArticleLikes = true;
                        } else {
                            hasMoreArticleLikes = false;
                        }

                        for (MLArticleLike l : list) {
                            StateCache.addArticleLike(l.getArticle().getObjectId());
                            StateCache.addMessage(StateCache.TYPE_RECOMMEND_LIKE, l.getArticle().getObjectId().toString());
                        }

                        if (hasMoreArticleLikes) {
                            loadArticleLikes();
                        }
                    } else {
                        if(articleLikePage == 0) {
                            StateCache.getInstance().clearArticleSize();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads up to 1000 MLOrder rows sponsored by the current user in a single query, without
     * paging, and adds each winner id to TestOrder_ unless it is already listed.
     */
    public static void loadOrders() {
        AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
        MLUser current = new MLUser();
        current.setObjectId(UserHelper.getCurrentUserId());

        query.limit(1000);
        query.whereEqualTo("sponsor", current);
        query.findInBackground(new FindCallback<MLOrder>() {
            @Override
            public void done(List<MLOrder> list, AVException e) {
                if(e == null && list.size()!= 0) {
                    for(int i = 0; i < list.size(); i++) {
                        String winnerId = list.get(i).getWinner().getObjectId();
                        // Each add is written before the next check, so a winner that appears
                        // twice in the list is added once.
                        if(!isTestOrder(winnerId)) {
                            RelationCache.addTestOrderId(winnerId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the id and a comma to Friend_ with no duplicate check, treating a missing list as
     * empty. It also caches the user's JSON for lookups by id. Chat_ is left unchanged.
     */
    public static void addFriend(MLUser user) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newFriends = "";
        if(cache.getAsString("Friend_" + currentUserId) == null) {
            newFriends = "";
        } else {
            newFriends = cache.getAsString("Friend_" + currentUserId);
        }
        newFriends = newFriends + user.getObjectId() + ",";
        cache.put("Friend_" + currentUserId, newFriends);
        cache.put(user.getObjectId(), user.toJSONObject());
    }

    /**
     * Same append as addFriend, applied to Lover_, and it also caches the user's JSON.
     */
    public static void addLover(MLUser user) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newLovers = "";
        if(cache.getAsString("Lover_" + currentUserId) == null) {
            newLovers = "";
        } else {
            newLovers = cache.getAsString("Lover_" + currentUserId);
        }
        newLovers = newLovers + user.getObjectId() + ",";
        cache.put("Lover_" + currentUserId, newLovers);
        cache.put(user.getObjectId(), user.toJSONObject());
    }


    /**
     * Same append as addFriend but caches no user JSON, so getFriendJsons only finds this user if
     * their JSON was cached by another path.
     */
    public static void addFriendId(String userId) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newFriends = "";
        if(cache.getAsString("Friend_" + currentUserId) == null) {
            newFriends = "";
        } else {
            newFriends = cache.getAsString("Friend_" + currentUserId);
        }
        newFriends = newFriends + userId + ",";
        cache.put("Friend_" + currentUserId, newFriends);
    }

    public static void addLoverId(String userId) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newLovers = "";
        if(cache.getAsString("Lover_" + currentUserId) == null) {
            newLovers = "";
        } else {
            newLovers = cache.getAsString("Lover_" + currentUserId);
        }
        newLovers = newLovers + userId + ",";
        cache.put("Lover_" + currentUserId, newLovers);
    }


    /**
     * Rebuilds Friend_ from every id that differs from userId and keeps the trailing comma, so
     * removing b from "a,b,c," gives "a,c,". Every matching copy is dropped. A Friend_ list must
     * already be stored, since it is split with no null check.
     */
    public static void removeFriendId(String userId) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newFriends = "";

        String[] ids = cache.getAsString("Friend_" + currentUserId).split(",");
        for(int i=0; i<ids.length; i++) {
            if(!ids[i].equals(userId)) {
                newFriends = newFriends + ids[i] + ",";
            }
        }

        if(newFriends.equals("null")) {
            cache.put("Friend_" + currentUserId, "");
        } else {
            cache.put("Friend_" + currentUserId, newFriends);
        }

    }

    /**
     * Same rebuild as removeFriendId, applied to the Lover_ list.
     */
    public static void removeLoverId(String userId) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newFriends = "";

        String[] ids = cache.getAsString("Lover_" + currentUserId).split(",");
        for(int i=0; i<ids.length; i++) {
            if(!ids[i].equals(userId)) {
                newFriends = newFriends + ids[i] + ",";
            }
        }

        if(newFriends.equals("null")) {
            cache.put("Lover_" + currentUserId, "");
        } else {
            cache.put("Lover_" + currentUserId, newFriends);
        }

    }

    /**
     * Exact-match scan of Friend_ that returns false when no list is stored.
     */
    public static boolean isFriend(String userId) {

        boolean result = false;
        String currentUserId = UserHelper.getCurrentUserId();
        if (cache.getAsString("Friend_" + currentUserId) != null) {
            String[] ids = cache.getAsString("Friend_" + currentUserId).split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(userId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Exact-match scan of Lover_ that returns false when no list is stored.
     */
    public static boolean isLover(String userId) {

        boolean result = false;
        String currentUserId = UserHelper.getCurrentUserId();
        if (cache.getAsString("Lover_" + currentUserId) != null) {
            String[] ids = cache.getAsString("Lover_" + currentUserId).split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(userId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Appends to Chat_ without a duplicate check and caches the user's JSON. Friend_ is untouched.
     */
    public static void addChatUser(MLUser user) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newUsers = "";
        if(cache.getAsString("Chat_" + currentUserId) == null) {
            newUsers = "";
        } else {
            newUsers = cache.getAsString("Chat_" + currentUserId);
        }
        newUsers = newUsers + user.getObjectId() + ",";
        cache.put("Chat_" + currentUserId, newUsers);
        cache.put(user.getObjectId(), user.toJSONObject());
    }

    /**
     * Starts one background fetch per chat id from the _User class and caches each returned user's
     * JSON under its id. Failed or empty results are skipped. The method returns before the
     * fetches finish, and they can complete in any order.
     */
    public static void fetchChatUsers() {
        String[] ids = getChatUserIds();
        for(String id : ids) {
            AVQuery<AVObject> query = new AVQuery<AVObject>("_User");

            query.getInBackground(id, new GetCallback() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    loadUserIntoCache((MLUser) avObject, e);
                }

                public void loadUserIntoCache(MLUser user, AVException e) {
                    if (e == null && user != null) {
                        cache.put(user.getObjectId(), user.toJSONObject());
                    }
                }
            });
        }
    }

    /**
     * Splits the stored Chat_ string on commas, so "a,b," gives two ids. The list must already be
     * cached, as it is after loadFollowees or addChatUser.
     */
    public static String[] getChatUserIds () {
        String userIds = cache.getAsString("Chat_" + UserHelper.getCurrentUserId());
        String[] ids = userIds.split(",");
        return ids;
    }

    /**
     * Returns the cached JSON for each Friend_ id in stored order, and an absent or empty list
     * yields an empty result. An id whose JSON was never cached adds whatever getAsJSONObject
     * returns for it.
     */
    public static List<JSONObject> getFriendJsons() {
        List<JSONObject> friends = new ArrayList<JSONObject>();
        String currentUserId = UserHelper.getCurrentUserId();

        if(cache.getAsString("Friend_" + currentUserId) != null) {
            if(!cache.getAsString("Friend_" + currentUserId).equals("")) {
                String[] ids = cache.getAsString("Friend_" + currentUserId).split(",");
                for (int i = 0; i < ids.length; i++) {
                    JSONObject friend = cache.getAsJSONObject(ids[i]);
                    friends.add(friend);
                }
            }
        }


        return friends;
    }

    /**
     * Same lookup as getFriendJsons, driven by the Lover_ list.
     */
    public static List<JSONObject> getLoverJsons() {
        List<JSONObject> friends = new ArrayList<JSONObject>();
        String currentUserId = UserHelper.getCurrentUserId();

        if(cache.getAsString("Lover_" + currentUserId) != null) {
            if(!cache.getAsString("Lover_" + currentUserId).equals("")) {
                String[] ids = cache.getAsString("Lover_" + currentUserId).split(",");
                for (int i = 0; i < ids.length; i++) {
                    JSONObject friend = cache.getAsJSONObject(ids[i]);
                    friends.add(friend);
                }
            }
        }


        return friends;
    }


    /**
     * userId must be non-null. The MLSYSTEM id gets a fixed name before the cache is read, and an
     * uncached id gets a fixed stranger label. Cached JSON with no nickname field prints the
     * exception and returns null.
     */
    public static String getNickname(String userId) {

        String nickname = null;

        if(userId.equals("MLSYSTEM")) {
            return "口袋君";
        }

        JSONObject json = cache.getAsJSONObject(userId);
        if(json == null) {
            nickname = "陌生人";
        }else {
            try {
                nickname = json.getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return nickname;
    }

    /**
     * Null when the user is not cached or the JSON has no subAvatar field.
     */
    public static String getSubAvatar(String userId) {
        String subAvatar = null;

        JSONObject friend = cache.getAsJSONObject(userId);
        if(friend != null) {
            try {
                subAvatar = friend.getString("subAvatar");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return subAvatar;
    }

    /**
     * Appends with no duplicate check. loadOrders does that check through isTestOrder before
     * calling this.
     */
    public static void addTestOrderId(String userId) {
        String currentUserId = UserHelper.getCurrentUserId();
        String newTestOrders = "";
        if(cache.getAsString("TestOrder_" + currentUserId) == null) {
            newTestOrders = "";
        } else {
            newTestOrders = cache.getAsString("TestOrder_" + currentUserId);
        }
        newTestOrders = newTestOrders + userId + ",";
        cache.put("TestOrder_" + currentUserId, newTestOrders);
    }


    /**
     * Exact-match scan of the TestOrder_ list that returns false when none is stored.
     */
    public static boolean isTestOrder(String userId) {

        boolean result = false;
        String currentUserId = UserHelper.getCurrentUserId();

        if (cache.getAsString("TestOrder_" + currentUserId) != null) {
            if(cache.getAsString("TestOrder_" + currentUserId) != "") {
                String[] ids = cache.getAsString("TestOrder_" + currentUserId).split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(userId)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Empties the entire DataCache, not only this user's keys. hasMoreUserLikes is not reset here.
     */
    public void reset() {
        String currentUserId = UserHelper.getCurrentUserId();
        cache.clear();
        // The page counters are static, so this restarts paging for every instance. The two id
        // strings are cleared only on this instance.
        friendPage = 0;
        testOrderPage = 0;
        userLikePage = 0;
        articleLikePage = 0;
        hasMoreFriends = false;
        hasMoreTestOrders = false;
        hasMoreArticleLikes = false;
        friendIds = "";
        accumulatedIds = "";
    }



}
