/*
 * Lists users, one row per MLUser in the item_like_poeple layout, with avatar, nickname, age, star
 * sign and location. getView reuses a recycled row's LikePeopleViewHolder from its tag and binds
 * it with the user at that position. Each bind makes the holder the row's click listener, so
 * tapping a row opens the Profile screen for the user bound to it most recently.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Profile;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class LikePeopleAdapter extends BaseListAdapter<MLUser> {

    public LikePeopleAdapter(Context context) {
        super(context);
    }

    public LikePeopleAdapter(Context context, List<MLUser> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LikePeopleViewHolder vh;

        if (view == null) {
            view = inflater.inflate(R.layout.item_like_poeple, viewGroup, false);
            vh = new LikePeopleViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (LikePeopleViewHolder) view.getTag();
        }

        vh.bind(items.get(i), i);
        return view;
    }


    /**
     * Serves as both view cache and click handler for its row, keeping the bound user for onClick.
     */
    private class LikePeopleViewHolder implements View.OnClickListener{

        private View itemView;
        MLUser user;

        ImageView avatar;
        TextView name;
        TextView age;
        TextView from;
        TextView star;

        private LikePeopleViewHolder(View itemView) {
            this.itemView = itemView;

            bindViews(itemView);
        }

        public void bindViews(View v) {
            avatar = (ImageView) v.findViewById(R.id.imgAvatar);
            name = (TextView) v.findViewById(R.id.tvuserName);
            age = (TextView) v.findViewById(R.id.tvUserAge);
            from = (TextView) v.findViewById(R.id.tvFrom);
            star = (TextView) v.findViewById(R.id.tvStar);

        }

        /**
         * The user must be non-null, since it is dereferenced at once; the avatar falls back to
         * the default drawable when its URL is null or empty.
         */
        public void bind(MLUser user,int position) {
            this.user=user;
            String strLogo = user.getAvatarUrl();
            if (strLogo != null && !strLogo.equals(""))
                UserHelper.displayThumbnail(strLogo, avatar);
            else {
                avatar.setImageResource(R.drawable.default_user_avatar);
            }
            name.setText(user.getNickname());
            if(!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
                age.setText(String.valueOf(user.getAgeFromBirthday()));
            }

            // Gender 1 colours the age badge blue and 2 red; other values leave the existing
            // background.
            if(user.getGender()==1) {
                age.setBackgroundResource(R.drawable.shape_rectangle_bule);
            } else if (user.getGender()==2){
                age.setBackgroundResource(R.drawable.shape_rectangle_red);
            }

            star.setText(user.getConstellation());

            String location;
            String city=user.getLocationCity();
            // The city is shown when non-blank, otherwise the province.
            if (StringUtils.isBlank(city)){
                location=user.getLocationProvince();
            }else {
                location=city;
            }
            from.setText(location);

            // Set on every bind; the same listener object is attached again, and onClick reads the
            // user bound last.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Starts Profile from the adapter's context, passing the user's object id and nickname
            // as the "userId" and "nickname" extras.
            Intent intent = new Intent(context, Profile.class);
            intent.putExtra("userId",user.getObjectId());
            intent.putExtra("nickname",user.getNickname());
            context.startActivity(intent);
        }
    }

}
