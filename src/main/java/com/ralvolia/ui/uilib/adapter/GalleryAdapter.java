/*
 * Feeds a fixed grid of eight photo slots from a list of paths, where each path is either an http
 * URL or a local file path. getView builds a new AvatarView on every call rather than reusing
 * convertView. It chooses between a photo, an add-picture placeholder and an empty slot based on
 * the list size. A slot whose URL equals the current user's avatar URL also gets a label.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.AvatarView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private Context mContext;

    private List<String> mUploadFilePaths;
    private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
    private ImageLoader imageLoader;

    public GalleryAdapter(Context c, List<String> uploadfiles) {
        mContext = c;
        mUploadFilePaths = uploadfiles;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The count stays at 8 whatever the list holds. Slots past the end of the list show
        // placeholders, and paths past the eighth are not shown.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        if (mUploadFilePaths != null)
            return mUploadFilePaths.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarView photoView = null;
        String url = "";
        // A null list shows every slot as empty, with no add placeholder.
        if (mUploadFilePaths == null) {
            photoView = new AvatarView(mContext);
            photoView.showEmptyIcon();
            return photoView;
        } else {
            if (mUploadFilePaths.size() < 8) {
                if (position < mUploadFilePaths.size()) {
                    photoView = new AvatarView(mContext);
                    if (mUploadFilePaths.get(position).indexOf("http") == 0) {
                        url = mUploadFilePaths.get(position);
                    } else {
                        url = "file://" + mUploadFilePaths.get(position);
                    }
                    if(url.equals(UserHelper.getCurrentUser().getAvatarUrl())){
                        photoView.showLabel();
                    }
                    photoView.setPhoto(url);
                    return photoView;
                } else {
                    photoView = new AvatarView(mContext);
                    // 紧随已有图片之后的位置显示添加图标，其余留空
                    if (position == mUploadFilePaths.size())
                        photoView.setSendPicPlaceholder();
                    else
                        photoView.showEmptyIcon();
                    return photoView;
                }
            } else {
                // With eight or more paths, every slot holds a photo, so no add placeholder
                // appears.
                photoView = new AvatarView(mContext);
                if (mUploadFilePaths.get(position).indexOf("http") == 0) {
                    url = mUploadFilePaths.get(position);
                } else {
                    url = "file://" + mUploadFilePaths.get(position);
                }
                if(url.equals(UserHelper.getCurrentUser().getAvatarUrl())){
                    photoView.showLabel();
                }
                photoView.setPhoto(url);
                return photoView;
            }
        }
    }
}
