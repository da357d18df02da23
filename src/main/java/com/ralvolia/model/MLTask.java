/*
 * Holds one task record for a user, with an integer type and status, in the backend class
 * "MLTask". Each accessor reads or writes one field of the inherited AVObject storage.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLTask")
public class MLTask extends AVObject {

    public static String statusKey = "status";
    public static String typeKey = "type";
    public static String userKey = "user";

    public int getStatus() {
        return super.getInt(statusKey);
    }

    public void setStatus(int status) {
        super.put(statusKey, status);
    }

    public int getType() {
        return super.getInt(typeKey);
    }

    public void setType(int type) {
        super.put(typeKey, type);
    }

    /**
     * Reads the user pointer through getAVObject rather than getAVUser and casts it to MLUser.
     */
    public MLUser getUser() {
        return (MLUser) super.getAVObject(userKey);
    }

    public void setUser(MLUser user) {
        super.put(userKey, user);
    }


}
