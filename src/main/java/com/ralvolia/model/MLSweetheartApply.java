/*
 * Represents an applier's request for a sweetheart pairing with a user, in the backend class
 * "MLSweetheartApply". It holds a remark giving the reason and an integer status. Accessors map to
 * single fields of the inherited AVObject storage.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 甜心宝贝申请
 */
@AVClassName("MLSweetheartApply")
public class MLSweetheartApply extends AVObject {

    public static String statusKey = "status";
    public static String applierKey = "applier";
    public static String userKey = "user";
    //发起申请的理由
    public static String remarkKey = "remark";

    /**
     * Each new instance stages status 0, so an application saved without an explicit status is
     * stored with 0.
     */
    public MLSweetheartApply() {
        setStatus(0);
    }

    public int getStatus() {
        return super.getInt(statusKey);
    }

    public void setStatus(int status) {
        super.put(statusKey, status);
    }

    public MLUser getUser() {
        return (MLUser) super.getAVUser(userKey);
    }

    public void setUser(MLUser user) {
        super.put(userKey, user);
    }

    public MLUser getApplier() {
        return (MLUser) super.getAVUser(applierKey);
    }

    public void setApplier(MLUser user) {
        super.put(applierKey, user);
    }

    public String getRemark() {
        return super.getString(remarkKey);
    }

    public void setRemark(String remark) {
        super.put(remarkKey, remark);
    }
}
