/*
 * Lists date applications, showing each sponsor's profile and whether the application is still
 * open. getView reuses rows through NewApplyHolder, whose bind fills the views from the date's
 * sponsor and registers the holder as the listener for the accept button and for the whole row.
 * Tapping the button while it shows the accept label logs an analytics event and opens NewApply's
 * loading dialog. Tapping elsewhere on the row opens the sponsor's Profile.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralvolia.R;
import com.ralvolia.model.MLDate;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.NewApply;
import com.ralvolia.ui.Profile;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class NewApplyAdapter extends BaseListAdapter<MLDate> {
    /**
     * Set by both constructors; the click path uses the base class context instead.
     */
    private Context context9;

    public NewApplyAdapter(Context context) {
        super(context);
        context9 = context;
    }

    public NewApplyAdapter(Context context, List<MLDate> items) {
        super(context, items);
        context9 = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view gets a holder stored in its tag, and a recycled row reuses its holder, so
        // view lookups happen once per row view.
        NewApplyHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_apply, parent, false);
            holder = new NewApplyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewApplyHolder) convertView.getTag();
        }
        MLDate date = items.get(position);
        holder.bind(date, position);
        return convertView;
    }

    public class NewApplyHolder implements View.OnClickListener {
        ImageView avatar;
        ImageView hasMoneyView;
        TextView userName, age,  type, from, star;
        TextView willingView, acceptedView;
        MLDate date;
        MLUser user;
        int score = 0;
        public View itemView;
        LinearLayout applyLayout;

        public NewApplyHolder(View view) {
            itemView = view;
            bindViews(view);
        }

        public void bindViews(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            userName = (TextView) convertView.findViewById(R.id.tvuserName);
            age = (TextView) convertView.findViewById(R.id.tvUserAge);
            hasMoneyView = (ImageView) convertView.findViewById(R.id.tvHasMoney);
            from = (TextView) convertView.findViewById(R.id.tvFrom);
            star = (TextView) convertView.findViewById(R.id.tvStar);
            willingView = (TextView) convertView.findViewById(R.id.tvWilling);
            acceptedView = (TextView) convertView.findViewById(R.id.tvAccepted);
            willingView =(TextView) convertView.findViewById(R.id.tvWilling);
            type = (TextView) convertView.findViewById(R.id.tvType);
            applyLayout =(LinearLayout)convertView.findViewById(R.id.linApply);

        }

        /**
         * Runs for every row shown. The nickname, type and age are set only when non-blank, so on
         * a recycled row they keep the earlier sponsor's values when blank.
         */
        public void bind(final MLDate date, int position) {

            this.date = date;
            user = date.getSponsor();
            String avatarUrl = user.getAvatarUrl();
            if (avatarUrl != null && !avatarUrl.equals("")) {
                UserHelper.displayThumbnail(avatarUrl, avatar);
            } else {
                avatar.setImageResource(R.drawable.img_avatar_girl);
            }
            if(!StringUtils.isBlank(user.getNickname())){
                userName.setText(user.getNickname());
            }

            if (!StringUtils.isBlank(user.getBelong())) {
                type.setText(user.getBelong());
            }
            if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
                age.setText(String.valueOf(user.getAgeFromBirthday()));
            }
            // Gender 1 gives a blue age background and 2 a red one; other values leave the
            // background as it was.
            if (user.getGender()==1){
                age.setBackgroundResource(R.drawable.shape_rectangle_bule);
            }else if(user.getGender()==2){
                age.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
            star.setText(user.getConstellation());
            // A blank city falls back to the province.
            String city = user.getLocationCity();
            if(StringUtils.isBlank(city)){
                city = user.getLocationProvince();
            }
            from.setText(city);
            // Any nonzero status counts as handled and shows the accepted label; only status 0
            // shows the accept button. Both views are set in each branch.
            if(date.getStatus()!=0){
                willingView.setVisibility(View.GONE);
                acceptedView.setVisibility(View.VISIBLE);
            }else{
                willingView.setVisibility(View.VISIBLE);
                acceptedView.setVisibility(View.GONE);
            }
            // Type 0 hides the badge; every other type shows it.
            if(user.getType() ==0){
                hasMoneyView.setVisibility(View.GONE);
            }else{
                hasMoneyView.setVisibility(View.VISIBLE);
            }
            // The holder serves both views; onClick tells them apart by comparing the clicked
            // view.
            willingView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(willingView)) {
                // Acts only while the button text equals this exact label; the event is logged
                // first, then the static loading dialog on NewApply is shown.
                if(((TextView)v).getText().equals("我愿意")) {
                    AVAnalytics.onEvent(context, "我愿意（通话申请）");
                    NewApply.loadingDialog.show();
                }
            } else if(v.equals(itemView)){
                // Opens Profile with the sponsor's object id and nickname.
                Intent intent = new Intent(context, Profile.class);
                intent.putExtra("userId", user.getObjectId());
                intent.putExtra("nickname",user.getNickname());
                context.startActivity(intent);
            }
        }
    }
}
