/*
 * Backs an eight-cell grid of photo slots from a list of photo paths or URLs. getView decides each
 * cell: with no list every cell is empty; with fewer than eight photos the photos come first, the
 * next cell holds the add-picture placeholder and the rest are empty; with eight or more only the
 * first eight photos appear. Photo keys are turned into URIs before loading and are compared with
 * the current user's avatar URL to label that cell.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.AvatarView;

import java.util.List;

public class AvatarGridAdapter extends BaseAdapter {

    private List<String> photos;
    private Context context;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;


    public AvatarGridAdapter(Context context, List<String> objects) {
        this.context = context;
        this.photos = objects;
        this.options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Fixed at eight cells whatever the list size; cells past the end of the list are filled
        // by getView, not dropped.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        if(photos!=null){
            return photos.get(position);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new AvatarView is built on every call; convertView is not reused.
        AvatarView view=null;
        if(photos==null) {
            view = new AvatarView(context);
            view.showEmptyIcon();
            return view;
        }
        //如果图片少于8张
        if(photos.size()<8){
            //如果图片数组里有数据
            if(position<photos.size()){
                view = new AvatarView(context);
                String key;
                if(photos.get(position).indexOf("http")==0){
                    key=photos.get(position);
                }else{
                    key="file://"+photos.get(position);
                }
                //比较是否为用户头像
                if(key.equals(UserHelper.getCurrentUser().getAvatarUrl())) {
                    view.showLabel();
                }
                view.setPhoto(key);
            }else{
                view = new AvatarView(context);
                // With three photos, cells 0–2 show photos, cell 3 gets the placeholder and cells
                // 4–7 the empty icon.
                if(position==photos.size()){
                    view.setSendPicPlaceholder();
                }else{
                    view.showEmptyIcon();
                }
            }
        }else{
            // The list has at least eight entries here, so every position 0–7 has a photo and no
            // placeholder is shown.
            view = new AvatarView(context);
            String key;
            //判断是网络url还是本地url
            if(photos.get(position).indexOf("http")==0){
                key=photos.get(position);
            }else{
                key="file://"+photos.get(position);
            }

            //比较是否为用户头像
            if(key.equals(UserHelper.getCurrentUser().getAvatarUrl())) {
                view.showLabel();
            }
            view.setPhoto(key);
        }
        return view;
    }
}
