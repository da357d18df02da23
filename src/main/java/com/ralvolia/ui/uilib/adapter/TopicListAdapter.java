/*
 * Shows recommended users as ranked rows. Each row has a label made of "推荐", the rank as a Chinese
 * numeral and the user's nickname, plus the recommendation intro and the first attached image.
 * Tapping the check text opens UserProfile for that user and says whether the user is already
 * liked, based on the local like store.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.ralvolia.MLContext;
import com.ralvolia.R;
import com.ralvolia.model.MLRecommendUser;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.ui.uilib.ChineseNumeral;

import java.util.List;

public class TopicListAdapter extends BaseListAdapter<MLRecommendUser> {

    public TopicListAdapter(Context ctx) {
        super(ctx);
    }

    public TopicListAdapter(Context ctx, List<MLRecommendUser> datas) {
        super(ctx, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_topic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refreshView(items.get(position), position);
        return convertView;
    }

    /**
     * The click listener is attached once when the holder is built. onClick reads item at click
     * time, so it always uses the row's current binding.
     */
    private class ViewHolder implements View.OnClickListener {
        TextView tvRecommendName;
        TextView tvRecommendReson;
        TextView tvCheckFile;
        ImageView imgTopicRecommendPic;
        MLRecommendUser item;
        String userName;
        private View parent;

        private ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        public void initView(View parent) {
            this.imgTopicRecommendPic = (ImageView) parent.findViewById(R.id.imgTopicRecommendPic);
            this.tvRecommendName = (TextView) parent.findViewById(R.id.tvRecommendName);
            this.tvRecommendReson = (TextView) parent.findViewById(R.id.tvRecommendReson);
            this.tvCheckFile = (TextView) parent.findViewById(R.id.tvCheckFile);
            this.tvCheckFile.setOnClickListener(this);
        }


        /**
         * The rank is i + 1, so position 0 shows the Chinese numeral for one. tvRecommendName is
         * left unchanged when getUser() returns null.
         */
        public void refreshView(MLRecommendUser  item, int i) {
            this.item = item;
            MLUser mlUser=new MLUser();
            mlUser=item.getUser();
            if(mlUser!=null){
                userName=mlUser.getNickname();
                this.tvRecommendName.setText("推荐" + ChineseNumeral.toChinese(i + 1) + ":"+userName);
            }

            this.tvRecommendReson.setText(item.getIntro());
            // The image URL comes from the first entry of getImages(), cast to AVFile. An empty or
            // null URL shows img_user_info_bg instead.
            String avatar = ((AVFile) item.getImages().get(0)).getUrl();
            if (avatar != null && !avatar.equals("")) {
                UserHelper.displayImage(avatar, this.imgTopicRecommendPic);
            } else {
                this.imgTopicRecommendPic.setImageResource(R.drawable.img_user_info_bg);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCheckFile:
                    // A recommendation without a user ignores the click.
                    if (this.item.getUser() == null) {
                        break;
                    }
                    String selectedUserId = this.item.getUser().getObjectId();//获取点击的Objectid
                    // isLiked is true whenever MLContext holds a non-zero value for this user's
                    // ID.
                    boolean isLiked = MLContext.getUserLikeID(selectedUserId) != 0;
                    Intent intent = new Intent(context, UserProfile.class);
                    intent.putExtra("userId", selectedUserId);
                    intent.putExtra("isLiked", isLiked);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
