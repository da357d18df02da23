/*
 * Maps the backend class "MLRecommendUser" onto a typed object that recommends a user, pairing a
 * user pointer with an optional article, a text intro and a list of image files. Each accessor
 * reads or writes one field of the inherited AVObject storage, keyed by the public static name
 * strings.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * 推荐给其他用户的
 */
@AVClassName("MLRecommendUser")
public class MLRecommendUser extends AVObject {

    public static String userKey = "user";
    public static String introKey = "intro";
    public static String imagesKey = "images";
    public static String articleKey = "article";

    public MLUser getUser() {
        return (MLUser) super.getAVUser(userKey);
    }

    public void setUser(MLUser user) {
        super.put(userKey, user);
    }

    public MLArticle getArticle() {
        return (MLArticle) super.getAVObject(articleKey);
    }

    public void setArticle(MLArticle article) {
        super.put(articleKey, article);
    }


    public String getIntro() {
        return super.getString(introKey);
    }

    public void setIntro(String intro) {
        super.put(introKey, intro);
    }

    public List<AVFile> getImages() {
        return super.getList(imagesKey);
    }

    public void setImages(List<AVFile> images) {
        super.put(imagesKey, images);
    }

    /**
     * Uses addAllUnique, so files already in the stored list are not added again. setImages, by
     * contrast, replaces the whole list.
     */
    public void addImages(List<AVFile> images) {
        addAllUnique(imagesKey, images);
    }
}
