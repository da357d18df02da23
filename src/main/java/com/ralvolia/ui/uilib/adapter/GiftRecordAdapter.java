/*
 * Lists gift records, each pairing the sending user with a gift and a creation time. getView
 * inflates item_gift_record only when no recycled row is offered, keeps a GiftRecordViewHolder in
 * the row's tag and rebinds it with the record at that position. bind reads the user and gift from
 * the record, draws the user's avatar and nickname, then the gift's name, description and image,
 * then the time elapsed since the record was created.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;

/**
 * Gift record adapter class
 */

public class GiftRecordAdapter extends BaseListAdapter<MLGiftRecord> {

    private Context context6;

    public GiftRecordAdapter(Context context) {
        super(context);
        this.context6 = context;
    }

    public GiftRecordAdapter(Context context, List<MLGiftRecord> items) {
        super(context, items);
        this.context6 = context;
    }

    @Override
    public int getCount() {
        // Counts the items list directly, so it must be non-null.
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GiftRecordViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.item_gift_record, viewGroup, false);
            vh = new GiftRecordViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (GiftRecordViewHolder) view.getTag();
        }
        vh.bind(items.get(i), i);
        return view;
    }

    /**
     * Caches the row's child views once, so rebinding a recycled row only sets data.
     */
    public class GiftRecordViewHolder {
        public View itemView;
        MLGiftRecord giftRecord;
        MLGift gift;
        MLUser user;

        ImageView avatar;
        ImageView giftImage;
        TextView name;
        TextView time;
        TextView giftName;
        TextView giftNum;
        TextView giftInfo;

        int position = 0;

        public GiftRecordViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        public void bindViews(View v) {
            avatar = (ImageView) v.findViewById(R.id.imgAvatar);
            giftImage = (ImageView) v.findViewById(R.id.imgGift);
            name = (TextView) v.findViewById(R.id.tvuserName);
            time = (TextView) v.findViewById(R.id.tvTimeDiff);
            giftName = (TextView) v.findViewById(R.id.tvGiftName);
            giftInfo = (TextView) v.findViewById(R.id.tvGiftInfo);
            giftNum = (TextView) v.findViewById(R.id.tvGiftNum);

        }

        public void bind(MLGiftRecord obj, int position) {
            giftRecord = obj;
            // The record itself must be non-null, since its user and gift are read before any
            // check.
            user = giftRecord.getUser();
            gift=giftRecord.getGift();
            // The user is checked for null here; the gift fields inside this block are drawn only
            // when the record also has a gift.
            if (user != null) {
                // A null or empty avatar URL shows the default avatar drawable instead of a
                // thumbnail.
                String strLogo = user.getAvatarUrl();
                if (strLogo != null && !strLogo.equals(""))
                    UserHelper.displayThumbnail(strLogo, avatar);
                else {
                    avatar.setImageResource(R.drawable.default_user_avatar);
                }
                // A blank nickname clears the name from the previously bound row.
                if (!StringUtils.isBlank(user.getNickname())) {
                    name.setText(user.getNickname());
                } else {
                    name.setText("");
                }
                if (gift != null) {
                    giftName.setText(gift.getName());
                    giftInfo.setText(gift.getInfo());

                    String strGift=gift.getImgUrl();
                    // The gift image also falls back to the default avatar drawable when its URL
                    // is null or empty.
                    if (strGift != null && !strGift.equals(""))
                        UserHelper.displayThumbnail(strGift, giftImage);
                    else {
                        giftImage.setImageResource(R.drawable.default_user_avatar);
                    }
                }

                // The elapsed time comes from the record's creation timestamp through
                // UiUtils.formatTimeDiff and is set only when the record has a user.
                time.setText(UiUtils.formatTimeDiff(giftRecord.getCreatedAt()));
            }

        }
    }
}
