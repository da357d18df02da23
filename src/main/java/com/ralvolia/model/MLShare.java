/*
 * Records one share action in the backend class "MLShare": the user who shared, an integer share
 * type, the object that was shared and a string target. Accessors read and write single fields of
 * the inherited AVObject storage.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 分享记录
 */
@AVClassName("MLShare")
public class MLShare extends AVObject {
    /**
     * 分享类型
     */
    public static String typeKey = "type";

    public int getType() {
        return super.getInt(typeKey);
    }

    public void setType(int type) {
        super.put(typeKey, type);
    }

    /**
     * 用户
     */
    public static String userKey = "user";

    public MLUser getUser() {
        return (MLUser) super.getAVUser(userKey);
    }

    public void setUser(MLUser user) {
        super.put(userKey, user);
    }


    /**
     * 分享的主体
     */
    public static String objectKey = "object";

    /**
     * Casts the stored pointer to MLArticle before returning it as an AVObject, so the object
     * under objectKey must be an article. Anything else fails the cast with a ClassCastException.
     */
    public AVObject getObject() {
        return (MLArticle) super.getAVObject(objectKey);
    }

    public void setObject(AVObject article) {
        super.put(objectKey, article);
    }


    /**
     * 分享目标
     */
    public static String targetKey = "target";

    public String getTarget() {
        return super.getString(targetKey);
    }

    public void setTarget(String target) {
        super.put(targetKey, target);
    }


}
