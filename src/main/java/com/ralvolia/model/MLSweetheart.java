/*
 * Models a pairing between a sponsor user and a winner user in the backend class "MLSweetheart".
 * It stores a status, a togetherBefore count, start and break-up dates, the owning order and a
 * background image. Besides the stored fields, it keeps a local url string that is never saved.
 * getUrl prefers that string and falls back to the stored background file's URL. setBackground
 * fills the local url at the same moment it stores the file, keeping the two in step.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.ralvolia.util.StringUtils;

import java.util.Date;

@AVClassName("MLSweetheart")
public class MLSweetheart extends AVObject {

    public static String sponsorKey = "sponsor";
    public static String winnerKey = "winner";
    public static String statusKey = "status";
    public static String togetherBeforeKey = "togetherBefore";
    public static String togetherDateKey = "togetherDate";
    public static String brokeUpDateKey = "brokeUpDate";
    public static String belongOrderKey = "belongOrder";
    public static String backgroundKey = "background";
    /**
     * 本地缓存的背景图地址，为空时取背景文件的地址
     */
    public String url = null;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * With url null and a background file stored, the file's URL is returned. With url set to a
     * local path, that path wins even if a different background file is stored. With neither, the
     * result is null.
     */
    public String getUrl() {
        if (StringUtils.isBlank(url)) {
            return getBackgroundUrl();
        } else {
            return url;
        }
    }

    public MLUser getWinner() {
        return (MLUser) super.getAVUser(winnerKey);
    }

    public void setWinner(MLUser user) {
        super.put(winnerKey, user);
    }

    public MLUser getSponsor() {
        return (MLUser) super.getAVUser(sponsorKey);
    }

    public void setSponsor(MLUser user) {
        super.put(sponsorKey, user);
    }

    public int getStatus() {
        return super.getInt(statusKey);
    }

    public void setStatus(int status) {
        super.put(statusKey, status);
    }

    public int getTogetherBefore() {
        return super.getInt(togetherBeforeKey);
    }

    public void setTogetherBefore(int stay) {
        super.put(togetherBeforeKey, stay);
    }

    public Date getTogetherDate() {
        return super.getDate(togetherDateKey);
    }

    public void setTogetherDate(Date date) {
        super.put(togetherDateKey, date);
    }

    public Date getBrokeUpDate() {
        return super.getDate(brokeUpDateKey);
    }

    public void setBrokeUpDate(Date date) {
        super.put(brokeUpDateKey, date);
    }

    public MLOrder getBelongOrder() {
        return (MLOrder) super.getAVObject(belongOrderKey);
    }

    public void setBelongOrder(MLOrder order) {
        super.put(belongOrderKey, order);
    }

    public AVFile getBackground() {
        return super.getAVFile(backgroundKey);
    }

    /**
     * pic must be non-null, because its URL is read before the put. Copying that URL into the
     * local cache makes getUrl return the new file's address straight away.
     */
    public void setBackground(AVFile pic) {
        setUrl(pic.getUrl());
        super.put(backgroundKey, pic);
    }

    public String getBackgroundUrl() {
        AVFile file = getBackground();
        return file != null ? file.getUrl() : null;
    }

}
