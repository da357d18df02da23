/*
 * Lists gifts, one row per MLGift, with image, name, description and a price shown in whole units.
 * getView inflates item_gift only when no recycled row is offered and keeps a GiftViewHolder in
 * the row's tag, which bind then fills with the gift at that position.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLGift;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class GiftAdapter extends BaseListAdapter<MLGift> {
    private Context context7;

    public GiftAdapter(Context context) {
        super(context);
        this.context7=context;
    }

    public GiftAdapter(Context context, List<MLGift> items) {
        super(context, items);
        this.context7=context;
    }
    @Override
    public int getCount() {
        // Counts the items list from BaseListAdapter directly, so it must be non-null.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GiftAdapter.GiftViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift, parent, false);
            vh = new GiftAdapter.GiftViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (GiftAdapter.GiftViewHolder) convertView.getTag();
        }
        vh.bind(items.get(position), position);
        return convertView;
    }

    public class GiftViewHolder {
        public View itemView;
        MLGift gift;

        ImageView giftImage;
        TextView name;
        TextView price;
        TextView info;
        TextView num;

        int position = 0;

        public GiftViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        public void bindViews(View v) {
            giftImage = (ImageView) v.findViewById(R.id.imgGift);
            price = (TextView) v.findViewById(R.id.tvPrice);
            name = (TextView) v.findViewById(R.id.tvGiftName);
            info = (TextView) v.findViewById(R.id.tvGiftInfo);
            num = (TextView) v.findViewById(R.id.tvGiftNum);

        }

        public void bind(MLGift obj, int position) {
            gift = obj;

            if (gift != null) {
                String strGift=gift.getImgUrl();
                // A null or empty image URL falls back to the default avatar drawable rather than
                // leaving the previous gift's image.
                if (strGift != null && !strGift.equals(""))
                    UserHelper.displayThumbnail(strGift, giftImage);
                else {
                    giftImage.setImageResource(R.drawable.default_user_avatar);
                }
                // The name is written only when it is non-blank; otherwise the view keeps the text
                // it already had.
                if (!StringUtils.isBlank(gift.getName())) {
                    name.setText(gift.getName());
                }

                info.setText(gift.getInfo());

                // The cast truncates toward zero, so a price of 9.9 is shown as "9" followed by
                // the unit suffix.
                price.setText(String.valueOf((int)gift.getPrice())+"时光");
            }
        }
    }

}
