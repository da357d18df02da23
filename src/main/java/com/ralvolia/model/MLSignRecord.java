/*
 * Stores one sign-in by a user, with a mood text and an integer money amount, in the backend class
 * "MLSignRecord". Each accessor maps to one field of the inherited AVObject storage.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 签到记录
 */
@AVClassName("MLSignRecord")
public class MLSignRecord extends AVObject {

    public static final String userKey = "user";
    public static String moodKey = "mood";
    public static String moneyKey = "money";

    public MLUser getUser() {
        return (MLUser) super.getAVUser(userKey);
    }

    public void setUser(MLUser user) {
        super.put(userKey, user);
    }

    public String getMood() {
        return super.getString(moodKey);
    }

    public void setMood(String mood) {
        super.put(moodKey, mood);
    }

    public int getMoney() {
        return super.getInt(moneyKey);
    }

    public void setMoney(int money) {
        super.put(moneyKey, money);
    }
}
