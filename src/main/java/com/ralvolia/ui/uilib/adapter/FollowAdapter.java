/*
 * Lists follow records, one row per MLUserLike, showing the liked user's avatar, nickname, age,
 * group, star sign and location. getView inflates item_follow only when no recycled row is
 * offered, keeps a FollowViewHolder in the row's tag and rebinds it with the record at that
 * position. Rows and their data come from the items list and inflater held by BaseListAdapter.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class FollowAdapter extends BaseListAdapter<MLUserLike> {
    private Context context5;

    public FollowAdapter(Context context) {
        super(context);
        this.context5 = context;
    }

    public FollowAdapter(Context context, List<MLUserLike> items) {
        super(context, items);
        this.context5 = context;
    }

    @Override
    public int getCount() {
        // Reads the items list directly, so it must be non-null before the list is shown.
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        FollowViewHolder vh;
        // Child views are looked up once per inflated row; a recycled row reuses the holder stored
        // in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_follow, viewGroup, false);
            vh = new FollowViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (FollowViewHolder) view.getTag();
        }
        vh.bind(items.get(i), i);
        return view;
    }

    /**
     * Caches the row's child views so that binding does not search the view tree each time.
     */
    public class FollowViewHolder{
        public View itemView;
        MLUserLike userLike;
        MLUser user;
        ImageView avatar;
        TextView name;
        TextView age;
        TextView from;
        TextView star;
        TextView type;
        int position = 0;


        public FollowViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        public void bindViews(View v) {
            avatar = (ImageView) v.findViewById(R.id.imgAvatar);
            name = (TextView) v.findViewById(R.id.tvuserName);
            age = (TextView) v.findViewById(R.id.tvUserAge);
            from = (TextView) v.findViewById(R.id.tvFrom);
            star = (TextView) v.findViewById(R.id.tvStar);
            type = (TextView) v.findViewById(R.id.tvType);
        }

        /**
         * Runs on every display of a recycled row, so each view it sets replaces whatever the
         * previously bound record left there.
         */
        public void bind(MLUserLike obj, int position) {
            userLike = obj;
            user = userLike.getUser();
            // A record with no user clears the row's user fields.
            if (user != null) {
                String strLogo = user.getAvatarUrl();
                // A null or empty avatar URL shows the default avatar drawable; any other URL is
                // loaded as a thumbnail.
                if (strLogo != null && !strLogo.equals(""))
                    UserHelper.displayThumbnail(strLogo, avatar);
                else {
                    avatar.setImageResource(R.drawable.default_user_avatar);
                }
                // A blank nickname is written as empty text so the previous record's name does not
                // stay on the recycled row.
                if(!StringUtils.isBlank(user.getNickname())) {
                    name.setText(user.getNickname());
                } else {
                    name.setText("");
                }

                if(!StringUtils.isBlank(user.getBelong())){
                    type.setText(user.getBelong());
                }

                if(!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
                    age.setText(String.valueOf(user.getAgeFromBirthday()));
                }

                // Gender 1 gives the age badge a blue background and 2 a red one; any other value
                // leaves the background as it was.
                if(user.getGender()==1) {
                    age.setBackgroundResource(R.drawable.shape_rectangle_bule);
                } else if (user.getGender()==2){
                    age.setBackgroundResource(R.drawable.shape_rectangle_red);
                }

                star.setText(user.getConstellation());

                String location;
                String city=user.getLocationCity();
                // The city is preferred; when it is blank the province is shown instead, so a
                // blank city with province "Zhejiang" shows "Zhejiang".
                if (StringUtils.isBlank(city)){
                    location=user.getLocationProvince();
                }else {
                    location=city;
                }
                from.setText(location);
            } else {
                avatar.setImageResource(R.drawable.default_user_avatar);
                name.setText("");
                age.setText("");
                from.setText("");
                star.setText("");
                type.setText("");
            }
        }
    }
}
