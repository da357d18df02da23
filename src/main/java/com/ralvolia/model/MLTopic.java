/*
 * Describes a topic entry in the backend class "MLTopic", with status, priority and type integers,
 * an address, a title and a title image file. Each accessor maps to one field of the inherited
 * AVObject storage. getTitleImgUrl turns the stored file into its URL.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

@AVClassName("MLTopic")
public class MLTopic extends AVObject {

    public static String statusKey = "status";
    public static String priorityKey = "priority";
    public static String typeKey = "type";
    public static String addressKey = "address";
    public static String titleKey = "title";
    /**
     * The backend field name is "title_img", with an underscore unlike the Java names, so raw
     * queries must use this constant.
     */
    public static String titleImgKey = "title_img";

    public int getStatus() {
        return super.getInt(statusKey);
    }

    public void setStatus(int status) {
        super.put(statusKey, status);
    }

    public int getPriority() {
        return super.getInt(priorityKey);
    }

    public void setPriority(int priority) {
        super.put(priorityKey, priority);
    }

    public int getType() {
        return super.getInt(typeKey);
    }

    public void setType(int type) {
        super.put(typeKey, type);
    }

    public String getAddress() {
        return super.getString(addressKey);
    }

    public void setAddress(String address) {
        super.put(addressKey, address);
    }

    public String getTitle() {
        return super.getString(titleKey);
    }

    public void setTitle(String title) {
        super.put(titleKey, title);
    }

    public AVFile getTitleImg() {
        return super.getAVFile(titleImgKey);
    }

    /**
     * Returns null when no title image file is stored rather than throwing, so callers must handle
     * a null URL.
     */
    public String getTitleImgUrl() {
        AVFile file = getTitleImg();
        return file != null ? file.getUrl() : null;
    }

    public void setTitleImg(AVFile titleImg) {
        super.put(titleImgKey, titleImg);
    }

}
