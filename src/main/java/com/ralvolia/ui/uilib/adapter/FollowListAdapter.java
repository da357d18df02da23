/*
 * Binds a list of follow records to rows, showing the user that each record points to. getView
 * reuses a holder kept in the row's tag. The holder's refreshView writes the avatar, nickname,
 * group text, age with a gender-colored badge, constellation, location and a paid-user icon from
 * the user model. A record with no user clears every text field, sets the default avatar and hides
 * the icon.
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

public class FollowListAdapter extends BaseListAdapter<MLUserLike> {
    /**
     * Kept separately from the base class's context; both fields receive the same constructor
     * argument.
     */
    private Context context;

    public FollowListAdapter(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public FollowListAdapter(Context ctx, List<MLUserLike> datas) {
        super(ctx, datas);
        context = ctx;
    }

    @Override
    public int getCount() {
        // Assumes items is non-null; an empty list gives zero rows.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled row, a new row and holder are made, and the holder is stored as the
        // tag so that later calls skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_follow, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refreshView(items.get(position), position);
        return convertView;
    }

    public class ViewHolder {
        ImageView imgAvatar;
        TextView tvuserName;
        TextView tvUserAge;
        ImageView tvHasMoney;
        TextView tvFrom;
        TextView tvStar;
        TextView tvType;
        int likeCount = 0;

        MLUser mlUser;
        MLUserLike item;

        public View parent;

        public ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        /**
         * Looks up every child view once per inflated row; refreshView then writes to these fields
         * directly.
         */
        public void initView(View parent) {
            imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
            tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
            tvUserAge = (TextView) parent.findViewById(R.id.tvUserAge);
            tvHasMoney = (ImageView) parent.findViewById(R.id.tvHasMoney);
            tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
            tvStar = (TextView) parent.findViewById(R.id.tvStar);
            tvType = (TextView) parent.findViewById(R.id.tvType);
        }

        public void refreshView(MLUserLike item, int position) {
            this.item = item;
            mlUser = item.getUser();
            if (mlUser != null) {

                String avatar = mlUser.getAvatarUrl();
                // A null or empty avatar URL uses the default image; otherwise a thumbnail is
                // loaded.
                if (avatar != null && !avatar.equals("")) {
                    UserHelper.displayThumbnail(avatar, imgAvatar);
                } else {
                    imgAvatar.setImageResource(R.drawable.default_user_avatar);
                }

                if (!StringUtils.isEmpty(mlUser.getNickname())) {
                    tvuserName.setText(mlUser.getNickname());
                } else {
                    tvuserName.setText("");
                }
                // The group text is written only when it is non-empty, so an empty value leaves
                // whatever the row showed before.
                if (!StringUtils.isEmpty(mlUser.getBelong())) {
                    tvType.setText(mlUser.getBelong());
                }
                if (!StringUtils.isEmpty(String.valueOf(mlUser.getAgeFromBirthday()))) {
                    tvUserAge.setText(String.valueOf(mlUser.getAgeFromBirthday()));
                }
                // Gender 1 gives a blue age badge and gender 2 a red one; other values keep the
                // current background.
                if (mlUser.getGender() == 1) {
                    tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
                } else if (mlUser.getGender() == 2) {
                    tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_red);
                }
                tvStar.setText(mlUser.getConstellation());
                // An empty city falls back to the province.
                String location = mlUser.getLocationCity();
                if (StringUtils.isEmpty(location)) {
                    location = mlUser.getLocationProvince();
                }
                // Type 0 hides the money icon and type 1 shows it; other types leave its
                // visibility unchanged.
                if (mlUser.getType() == 0) {
                    tvHasMoney.setVisibility(View.GONE);
                } else if (mlUser.getType() == 1) {
                    tvHasMoney.setVisibility(View.VISIBLE);
                }
                tvFrom.setText(location);
            } else {
                imgAvatar.setImageResource(R.drawable.default_user_avatar);
                tvuserName.setText("");
                tvType.setText("");
                tvUserAge.setText("");
                tvStar.setText("");
                tvFrom.setText("");
                tvHasMoney.setVisibility(View.GONE);
            }

        }


    }

}
