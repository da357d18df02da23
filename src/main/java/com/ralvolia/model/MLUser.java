/*
 * Extends the platform's AVUser to give the built-in "_User" class typed access to profile data.
 * This covers identity and contact details, body and preference fields, location, balance and
 * gold, counters, string tag lists and moderation flags. Most accessors read or write one backend
 * field keyed by the public static name strings, which queries elsewhere reuse. Some values are
 * derived instead: age and constellation come from the birthday through UiUtils, and the full
 * location joins three location parts. Avatar and background URLs come from the stored files.
 * cachedValue, age and slideView are plain Java fields that are never passed to put, so they are
 * not saved with the user.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.ralvolia.ui.uilib.SlideView;
import com.ralvolia.util.UiUtils;

import java.util.Date;
import java.util.List;

@AVClassName("_User")
public class MLUser extends AVUser {

    /**
     * Several backend names are snake_case, such as "like_tags" or "location_city", and differ
     * from the getter names. Queries must use these constants rather than names guessed from the
     * methods.
     */
    public static String nicknameKey = "nickname";
    public static String avatarKey = "avatar";
    public static String birthdayKey = "birthday";
    public static String genderKey = "gender";
    public static String levelKey = "level";
    public static String statusKey = "status";
    public static String heightKey = "height";
    public static String weightKey = "weight";
    public static String figureKey = "figure";
    public static String balanceKey = "balance";
    public static String emotionKey = "emotion";
    public static String dislikeKey = "dislike";
    public static String languageKey = "language";
    public static String jobKey = "job";
    public static String belongKey = "belong";
    public static String likesKey = "likes";
    public static String likeKey = "like";
    public static String likeTagsKey = "like_tags";
    public static String dislikeTagsKey = "dislike_tags";
    public static String specialKey = "special";
    public static String callTagsKey = "call_tags";
    public static String calledTagsKey = "called_tags";
    public static String willingTagsKey = "willing_tags";
    public static String introKey = "intro";
    public static String constellationKey = "constellation";
    public static String locationCityKey = "location_city";
    public static String locationProvinceKey = "location_province";
    public static String locationDistrictKey = "location_district";
    public static String typeKey = "type";
    public static String priceKey = "price";
    public static String qqAccountKey = "qq_account";
    public static String alipayAccountKey = "alipay_account";
    public static String lastLoginKey = "lastLogin";
    public static String backgroundKey = "background";
    public static String molianIdKey = "molianId";
    public static String isUserInitedKey = "isUserInited";
    public static String realAuthenticKey = "realAuthentic";
    public static String isHasVoiceKey = "isHasVoice";
    public static String likeCountKey = "likeCount";
    public static String belongToArticleKey = "belongToArticle";
    public static String reportCountKey = "reportCount";
    public static String complaintCountKey = "complaintCount";
    public static String subAvatarKey = "subAvatar";
    public static String goldKey = "gold";
    public static String mobilePhoneVerifiedKey = "mobilePhoneVerified";
    public static String notifyPhoneNumKey = "notifyPhoneNum";
    public static String signCountKey = "signCount";

    public static String interestTopicKey = "interestTopic";

    public static String wantTagsKey = "want_tags";
    public static String idealTagsKey = "ideal_tags";
    public static String forbiddenStatusKey = "forbiddenStatus";
    public static String latitudeKey = "latitude";
    public static String longitudeKey = "longitude";
    public static String followerCountKey = "followerCount";
    public static String followingCountKey = "followingCount";

    /** Names the online list queries by. */
    public static String SEX = genderKey;
    /**
     * These aliases copy the strings of genderKey, typeKey, statusKey and lastLoginKey when the
     * class initializes. The originals are declared earlier, so they are already set at that
     * point. Reassigning an original later does not change its alias.
     */
    public static String TYPE = typeKey;
    public static String STATUS = statusKey;
    public static String ONLINE_TIME = lastLoginKey;

    /**
     * AVObject subclasses registered with AVClassName need a public no-argument constructor so the
     * SDK can instantiate them.
     */
    public MLUser() {

    }

    public String getNotifyPhoneNum() {
        return super.getString(notifyPhoneNumKey);
    }

    public void setNotifyPhoneNum(String notifyPhoneNum) {
        super.put(notifyPhoneNumKey, notifyPhoneNum);
    }

    public int getGold() {
        return super.getInt(goldKey);
    }

    public void setGold(int gold) {
        super.put(goldKey, gold);
    }

    /**
     * subAvatar is stored as a plain string, unlike avatar, which is a stored file.
     */
    public String getSubAvatar() {
        return super.getString(subAvatarKey);
    }

    public void setSubAvatar(String subAvatar) {
        super.put(subAvatarKey, subAvatar);
    }

    public MLArticle getBelongToArticle() {
        return (MLArticle) super.getAVObject(belongToArticleKey);
    }

    public void setBelongToArticle(MLArticle obj){
        super.put(belongToArticleKey,obj);
    }


    /**
     * Held only in memory for this instance; it is never written with put. It is not saved and is
     * absent from any freshly fetched copy of the user.
     */
    private String cachedValue;
    public void setCachedValue(String cachedValue) {
        this.cachedValue = cachedValue;
    }

    public String getCachedValue() {
        return cachedValue;
    }


    /**
     * Set by callers and kept in memory only. It is independent of getAgeFromBirthday, which
     * recomputes the age from the stored birthday on each call.
     */
    private int age;
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public int getIsUserInited() {
        return super.getInt(isUserInitedKey);
    }
    public void setIsUserInited(int isUserInited) {
        super.put(isUserInitedKey, isUserInited);
    }
    public int getRealAuthentic() {
        return super.getInt(realAuthenticKey);
    }
    public void setRealAuthentic(int realAuthentic) {
        super.put(realAuthenticKey, realAuthentic);
    }
    public boolean isHasVoice() {
        return super.getBoolean(isHasVoiceKey);
    }
    public void setHasVoice(boolean isHasVoice) {
        super.put(isHasVoiceKey, isHasVoice);
    }
    public boolean isMobilePhoneVerified() {
        return super.getBoolean(mobilePhoneVerifiedKey);
    }
    public void setMobilePhoneVerified(boolean mobilePhoneVerified) {
        super.put(mobilePhoneVerifiedKey, mobilePhoneVerified);
    }

    /**
     * A SlideView reference kept on the model instance only. It is never saved, so a refetched
     * user starts without it.
     */
    public SlideView slideView;

    public String getNickname() {
        return super.getString(nicknameKey);
    }

    public void setNickname(String nickname) {
        super.put(nicknameKey, nickname);
    }

    /**
     * Returns the stored text after UiUtils.formatText, so the value read may differ from the raw
     * string that setInterestTopic stored.
     */
    public String getInterestTopic() {
        return UiUtils.formatText(super.getString(interestTopicKey));
    }

    public void setInterestTopic(String interestTopic) {
        super.put(interestTopicKey, interestTopic);
    }

    public AVFile getAvatar() {
        return super.getAVFile(avatarKey);
    }

    public void setAvatar(AVFile avatar) {
        super.put(avatarKey, avatar);
    }

    public AVFile getBackground() {
        return super.getAVFile(backgroundKey);
    }

    public void setBackground(AVFile file) {
        super.put(backgroundKey, file);
    }

    public String getBackgroundUrl() {
        AVFile file = getBackground();
        return file != null ? file.getUrl() : null;
    }

    /**
     * Returns null rather than throwing when no avatar file is stored, so callers showing the
     * image must handle null.
     */
    public String getAvatarUrl() {
        AVFile file = getAvatar();
        return file != null ? file.getUrl() : null;
    }
    /**
     * The null check yields the same value as one getDate call, so a missing birthday gives null.
     */
    public Date getBirthday() {
        return super.getDate(birthdayKey) != null ? super.getDate(birthdayKey)
                : null;
    }

    public void setBirthday(Date date) {
        super.put(birthdayKey, date);
    }

    /**
     * Recomputes the age on each call through UiUtils.calculateAge and returns 0 when no birthday
     * is stored. A result of 0 therefore also covers "unknown".
     */
    public int getAgeFromBirthday() {
        return getBirthday() != null ? UiUtils.calculateAge(getBirthday()) : 0;
    }
    public int getGender() {
        return super.getInt(genderKey);
    }

    public void setGender(int gender) {
        super.put(genderKey, gender);
    }

    public int getLevel() {
        return super.getInt(levelKey);
    }

    public void setLevel(int level) {
        super.put(levelKey, level);
    }

    public int getStatus() {
        return super.getInt(statusKey);
    }

    public void setStatus(int status) {
        super.put(statusKey, status);
    }

    public int getHeight() {
        return super.getInt(heightKey);
    }

    public void setHeight(int height) {
        super.put(heightKey, height);
    }

    public int getWeight() {
        return super.getInt(weightKey);
    }

    public void setWeight(int weight) {
        super.put(weightKey, weight);
    }

    public String getFigure() {
        return super.getString(figureKey);
    }

    public void setFigure(String figure) {
        super.put(figureKey, figure);
    }

    /**
     * Both count setters store the given number as is. This class offers no increment, so raising
     * a count means reading it, adding and writing it back.
     */
    public int getReportCount() {
        return super.getInt(reportCountKey);
    }
    public void setReportCount(int count) {
        super.put(reportCountKey, count);
    }

    public int getComplaintCount() {
        return super.getInt(complaintCountKey);
    }
    public void setComplaintCount(int count) {
        super.put(complaintCountKey, count);
    }

    public double getBalance() {
        return super.getDouble(balanceKey);
    }

    public void setBalance(double balance) {
        super.put(balanceKey, balance);
    }


    public String getEmotion() {
        return super.getString(emotionKey);
    }

    public void setEmotion(String emotion) {
        super.put(emotionKey, emotion);
    }

    public String getLike(){
        return super.getString(likeKey);
    }

    public void setLike(String like){
        super.put(likeKey, like);
    }


    /**
     * Tag lists are stored as string arrays. Each add method uses addAllUnique, so a tag already
     * present is not added twice, and each remove method uses removeAll, which drops every listed
     * value. For example, adding ["a","b"] to ["b"] leaves "b" once and adds "a".
     */
    public List<String> getDislikeTags() {
        return this.<String>getList(dislikeTagsKey);
    }
    public void addDislikeTags(List<String> dislike) {
        addAllUnique(dislikeTagsKey, dislike);
    }
    public void removeDislikeTags(List<String> dislike) {
        removeAll(dislikeTagsKey, dislike);
    }
    public List<String> getSpecial() {
        return this.<String>getList(specialKey);
    }
    public void addSpecial(List<String> special) {
        addAllUnique(specialKey, special);
    }
    public void removeSpecial(List<String> special) {
        removeAll(specialKey, special);
    }
    public List<String> getWillingTags() {
        return this.<String>getList(willingTagsKey);
    }
    public void addWillingTags(List<String> willingTags) {
        addAllUnique(willingTagsKey, willingTags);
    }
    public void removeWillingTags(List<String> willingTags) {
        removeAll(willingTagsKey, willingTags);
    }
    public List<String> getLanguage() {
        return this.<String>getList(languageKey);
    }
    public void addLanguage(List<String> Wlanguage) {
        addAllUnique(languageKey, Wlanguage);
    }
    public void removeLanguage(List<String> language) {
        removeAll(languageKey, language);
    }

    public List<String> getWantTags() {
        return this.<String>getList(wantTagsKey);
    }
    public void addWantTags(List<String> wantTags) {
        addAllUnique(wantTagsKey, wantTags);
    }
    public void removeWantTags(List<String> wantTags) {
        removeAll(wantTagsKey, wantTags);
    }
    public List<String> getIdealTags() {
        return this.<String>getList(idealTagsKey);
    }
    public void addIdealTags(List<String> idealTags) {
        addAllUnique(idealTagsKey, idealTags);
    }
    public void removeIdealTags(List<String> idealTags) {
        removeAll(idealTagsKey, idealTags);
    }
    /**
     * Like getInterestTopic, this returns the stored job after UiUtils.formatText, while setJob
     * stores the raw string.
     */
    public String getJob() {
        return UiUtils.formatText(super.getString(jobKey));
    }

    public void setJob(String job) {
        super.put(jobKey, job);
    }

    public int getMolianId() {
        return super.getInt(molianIdKey);
    }

    public void setMolianId(int molianId) {
        super.put(molianIdKey, molianId);
    }

    public String getBelong() {
        return super.getString(belongKey);
    }

    public void setBelong(String belong) {
        super.put(belongKey, belong);
    }

    public List<String> getLikeTags() {
        return this.<String>getList(likeTagsKey);
    }

    /**
     * The parameter shadows the static likeTagsKey, so the field name is reached through
     * MLUser.likeTagsKey. The bare name would refer to the list parameter instead.
     */
    public void addLikeTags(List<String> likeTagsKey) {
        addAllUnique(MLUser.likeTagsKey, likeTagsKey);
    }

    public void removeLikeTags(List<String> likeTagsKey) {
        removeAll(MLUser.likeTagsKey, likeTagsKey);
    }


    public List<String> getCallTags() {
        return this.<String>getList(callTagsKey);
    }

    /**
     * Uses the same shadowing pattern as addLikeTags: the class prefix selects the key constant
     * over the parameter.
     */
    public void addCallTags(List<String> callTagsKey) {
        addAllUnique(MLUser.callTagsKey, callTagsKey);
    }

    public void removeCallTags(List<String> callTagsKey) {
        removeAll(MLUser.callTagsKey, callTagsKey);
    }

    public List<String> getCalledTags() {
        return this.<String>getList(calledTagsKey);
    }

    public void addCalledTags(List<String> calledTagsKey) {
        addAllUnique(MLUser.calledTagsKey, calledTagsKey);
    }

    public void removeCalledTags(List<String> calledTagsKey) {
        removeAll(MLUser.calledTagsKey, calledTagsKey);
    }

    public String getIntro() {
        return super.getString(introKey);
    }

    public void setIntro(String intro) {
        super.put(introKey, intro);
    }

    /**
     * Derives the sign from the birthday through UiUtils.getConstellation and returns null when no
     * birthday is stored. It does not read constellationKey.
     */
    public String getConstellation() {
        return getBirthday() != null?UiUtils.getConstellation(getBirthday()):null;
    }

    /**
     * Stores an int under constellationKey. The value that getConstellation returns is computed
     * from the birthday instead.
     */
    public void setConstellation(int constellation) {
        super.put(constellationKey, constellation);
    }

    /**
     * Never returns null: a missing city becomes "". This lets getFullLocation concatenate without
     * inserting the text "null".
     */
    public String getLocationCity() {
        return super.getString(locationCityKey) != null ? super.getString(locationCityKey)
                : "";
    }

    public void setLocationCity(String locationCity) {
        super.put(locationCityKey, locationCity);
    }

    public String getLocationProvince() {
        return super.getString(locationProvinceKey) != null ? super
                .getString(locationProvinceKey) : "";
    }

    public void setLocationProvince(String locationProvince) {
        super.put(locationProvinceKey, locationProvince);
    }

    public String getLocationDistrict() {
        return super.getString(locationDistrictKey) != null ? super
                .getString(locationDistrictKey) : "";
    }

    public void setLocationDistrict(String locationDistrict) {
        super.put(locationDistrictKey, locationDistrict);
    }

    /**
     * Joins province, city and district with no separator. For example, province "A", city "B" and
     * no district give "AB", and a user with no location parts gives "".
     */
    public String getFullLocation() {
        return getLocationProvince() + getLocationCity()
                + getLocationDistrict();
    }

    public int getType() {
        return super.getInt(typeKey);
    }

    public void setType(int type) {
        super.put(typeKey, type);
    }

    public void setPrice(double price) {
        super.put(priceKey, price);
    }

    public double getPrice() {
        return super.getDouble(priceKey);
    }

    public String getQqAccount() {
        return super.getString(qqAccountKey);
    }

    public void setQqAccount(String qqAccount) {
        super.put(qqAccountKey, qqAccount);
    }

    public String getAlipayAccount() {
        return super.getString(alipayAccountKey);
    }

    public void setAlipayAccount(String alipayAccount) {
        super.put(alipayAccountKey, alipayAccount);
    }

    /**
     * The same field is exposed as ONLINE_TIME.
     */
    public Date getLastLogin() {
        return super.getDate(lastLoginKey);
    }

    public void setLastLogin(Date lastLogin) {
        super.put(lastLoginKey, lastLogin);
    }

    public int getLikeCount() { return super.getInt(likeCountKey);}

    public void setLikeCount(int count) {
        super.put(likeCountKey,count);
    }

    public int getSignCount() { return super.getInt(signCountKey);}
    public void setSignCount(int count) {super.put(signCountKey,count);}

    /**
     * 2 while the user may not send chat messages; 0 otherwise.
     */
    public int getForbiddenStatus() {
        return super.getInt(forbiddenStatusKey);
    }

    public void setForbiddenStatus(int status) {
        super.put(forbiddenStatusKey, status);
    }

    /**
     * Coordinates and follower or following counts can only be written through this class. Reading
     * them back goes through the inherited getters with the matching keys.
     */
    public void setLatitude(double latitude) {
        super.put(latitudeKey, latitude);
    }

    public void setLongitude(double longitude) {
        super.put(longitudeKey, longitude);
    }

    public void setFollowerCount(int count) {
        super.put(followerCountKey, count);
    }

    public void setFollowingCount(int count) {
        super.put(followingCountKey, count);
    }

}
