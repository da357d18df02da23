/*
 * Holds one report filed by a user against another user or a circle, in the backend class
 * "MLReportRecord". It carries a remark, an optional image, an integer type and an integer status.
 * Each getter and setter maps to one field of the inherited AVObject storage, keyed by the public
 * constants.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

@AVClassName("MLReportRecord")
public class MLReportRecord extends AVObject {
    public static final String reporterKey = "reporter";
    public static final String reporteeKey = "reportee";
    public static final String reportedCircleKey = "reportedCircle";
    public static final String remarkKey = "remark";
    public static final String statusKey = "status";

    public static final String imgKey = "img";
    public static final String typeKey="type";


    /**
     * getInt returns a primitive int, so the boxed Integer handed back is never null even though
     * the return type allows it.
     */
    public Integer getStatus() {
        return super.getInt(statusKey);
    }

    public void setStatus(int status) {
        super.put(statusKey, status);
    }

    public String getRemark() {
        return super.getString(remarkKey);
    }

    public void setRemark(String remark) {
        super.put(remarkKey, remark);
    }

    /**
     * The image and type can only be written here. Reading them back goes through the inherited
     * get methods with imgKey and typeKey.
     */
    public void setImg(AVFile file) {
        super.put(imgKey, file);
    }

    public void setType(int type) {
        super.put(typeKey,type);
    }

    public MLUser getReporter() {
        return (MLUser) super.getAVUser(reporterKey);
    }

    public void setReporter(MLUser user) {
        super.put(reporterKey, user);
    }

    public MLUser getReportee() {
        return (MLUser) super.getAVUser(reporteeKey);
    }

    public void setReportee(MLUser user) {
        super.put(reporteeKey, user);
    }

    public void setReportedCircle(MLCircle circle) {
        super.put(reportedCircleKey, circle);
    }

    public MLCircle getReportedCircle() {
        return (MLCircle)super.getAVObject(reportedCircleKey);
    }

}
