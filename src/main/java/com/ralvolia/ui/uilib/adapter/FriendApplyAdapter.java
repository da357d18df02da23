/*
 * Lists incoming friend applications, showing each applier's profile, their remark and whether the
 * application has been accepted. getView reuses rows through FriendApplyHolder, whose bind fills
 * the views and registers the holder as the click listener for both the accept button and the
 * whole row. Tapping the button while it shows the accept label opens NewFriend's loading dialog
 * and hands the applier, the application id and the tapped view to MolianContactManager. Tapping
 * elsewhere on the row opens the applier's Profile.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLFriendApply;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.NewFriend;
import com.ralvolia.ui.Profile;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class FriendApplyAdapter extends BaseListAdapter<MLFriendApply> {
    /**
     * Set by both constructors; onClick uses the base class context instead.
     */
    private Context context10;

    public FriendApplyAdapter(Context context) {
        super(context);
        context10 = context;
    }

    public FriendApplyAdapter(Context context, List<MLFriendApply> items) {
        super(context, items);
        context10 = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view gets a holder stored in its tag; a recycled row gets its holder back, so
        // view lookups run once per row view.
        FriendApplyHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_lover, parent, false);
            holder = new FriendApplyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendApplyHolder) convertView.getTag();
        }
        MLFriendApply friendApply = items.get(position);
        holder.bind(friendApply, position);
        return convertView;
    }

    public class FriendApplyHolder implements View.OnClickListener {
        ImageView avatar;
        ImageView hasMoneyView;
        TextView userName, age, type, from, star,remarkText;
        TextView willingView, acceptedView;
        MLFriendApply friendApply;
        MLUser user;
        int score = 0;
        public View itemView;

        public FriendApplyHolder(View view) {
            itemView = view;
            bindViews(view);
        }

        public void bindViews(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            hasMoneyView = (ImageView) convertView.findViewById(R.id.tvHasMoney);
            userName = (TextView) convertView.findViewById(R.id.tvuserName);
            age = (TextView) convertView.findViewById(R.id.tvUserAge);
            from = (TextView) convertView.findViewById(R.id.tvFrom);
            star = (TextView) convertView.findViewById(R.id.tvStar);
            willingView = (TextView) convertView.findViewById(R.id.tvWilling);
            acceptedView = (TextView) convertView.findViewById(R.id.tvAccepted);
            willingView =(TextView) convertView.findViewById(R.id.tvWilling);
            remarkText = (TextView) convertView.findViewById(R.id.tvRemark);
            type = (TextView) convertView.findViewById(R.id.tvType);
        }

        /**
         * Runs on every display of a row. Type and age are set only when their guard passes, so on
         * a recycled row they can keep the previous applier's values.
         */
        public void bind(final MLFriendApply friendApply, int position) {
            this.friendApply = friendApply;
            user = friendApply.getApplier();
            String avatarUrl = user.getAvatarUrl();
            if (avatarUrl != null && !avatarUrl.equals("")) {
                UserHelper.displayThumbnail(avatarUrl, avatar);
            } else {
                avatar.setImageResource(R.drawable.img_avatar_girl);
            }
            if(!StringUtils.isBlank(user.getNickname())){
                userName.setText(user.getNickname());
            }else{
                userName.setText("");
            }

            if (!StringUtils.isBlank(user.getBelong())) {
                type.setText(user.getBelong());
            }
            if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
                age.setText(String.valueOf(user.getAgeFromBirthday()));
            }
            if (user.getGender()==1){
                age.setBackgroundResource(R.drawable.shape_rectangle_bule);
            }else if(user.getGender()==2){
                age.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
            star.setText(user.getConstellation());
            String city = user.getLocationCity();
            if(StringUtils.isBlank(city)){
                city = user.getLocationProvince();
            }
            from.setText(city);
            // A non-blank remark is shown after a prefix; a blank one shows a fixed greeting, so
            // this view never keeps a recycled value.
            if(!StringUtils.isBlank(friendApply.getRemark())){
                remarkText.setText("留言:"+friendApply.getRemark());
            }else{
                remarkText.setText("Hi~");
            }
            // Status 1 hides the accept button and shows the accepted label; any other status does
            // the reverse. Both branches set both views, so recycled rows show the correct state.
            if(friendApply.getStatus()==1){
                willingView.setVisibility(View.GONE);
                acceptedView.setVisibility(View.VISIBLE);
            }else{
                willingView.setVisibility(View.VISIBLE);
                acceptedView.setVisibility(View.GONE);
            }
            // Type 0 hides the badge and any other type shows it.
            if(user.getType() ==0){
                hasMoneyView.setVisibility(View.GONE);
            }else{
                hasMoneyView.setVisibility(View.VISIBLE);
            }
            // One listener serves both views; onClick tells them apart by comparing the clicked
            // view.
            willingView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(willingView)) {
                // Acts only while the button's text equals this exact label; any other text makes
                // the tap do nothing.
                if(((TextView)v).getText().equals("我愿意")) {
                    // The loading dialog is a static field on NewFriend and is shown before the
                    // manager call starts.
                    NewFriend.loadingDialog.show();
                    MolianContactManager.getInstance().acceptFriendApply(this.friendApply.getApplier(), this.friendApply.getObjectId(),v);
                }
            } else if(v.equals(itemView)){
                // Profile receives the applier's object id and nickname.
                Intent intent = new Intent(context, Profile.class);
                intent.putExtra("userId", user.getObjectId());
                intent.putExtra("nickname",user.getNickname());
                context.startActivity(intent);
            }
        }
    }
}
