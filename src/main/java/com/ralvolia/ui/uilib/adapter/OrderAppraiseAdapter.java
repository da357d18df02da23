/*
 * Lists orders for rating, showing the sponsor, order duration, last update time and rating state.
 * AppraiseHolder binds each order and handles two taps: the row opens the sponsor's Profile, and
 * the rate button opens a dialog with a MyRatingBar. Confirming saves the score as the order's
 * comment status with status 3. It then calls the BalanceAccount cloud function with a price
 * derived from the score and the winner's id. When that call succeeds, a message to the holder's
 * Handler switches the row to show the new rating.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.R;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.MyRatingBar;
import com.ralvolia.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAppraiseAdapter extends BaseListAdapter<MLOrder> {

    public OrderAppraiseAdapter(Context context) {
        super(context);
    }

    public OrderAppraiseAdapter(Context context, List<MLOrder> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view gets a holder stored in its tag, and a recycled row reuses its holder, so
        // view lookups run once per row view.
        AppraiseHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_appraise, parent, false);
            holder = new AppraiseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppraiseHolder) convertView.getTag();
        }
        MLOrder order = items.get(position);
        holder.bind(order, position);
        return convertView;
    }

    public class AppraiseHolder implements View.OnClickListener {
        ImageView avatar;
        TextView orderTime,finishTime,userName,appraiseText,goToCommentView,defaultText;
        RatingBar ratingBar;
        LinearLayout gradeLayout;
        MLOrder order;
        MLUser user;
        private View itemView;
        /**
         * Last score confirmed in this holder's dialog; the Handler reads it to fill the rating
         * bar.
         */
        int score = 0;
        /**
         * Created when the holder is constructed in getView, so it handles messages on that
         * thread's looper. Message 0 shows the stored score and hides the rate button and default
         * text; other values go only to the superclass.
         */
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        ratingBar.setRating(score);
                        goToCommentView.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        defaultText.setVisibility(View.GONE);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        private AppraiseHolder(View view) {
            itemView = view;
            bindViews(view);
        }

        public void bindViews(View convertView) {
            avatar = (ImageView)convertView.findViewById(R.id.imgAvatar);
            userName = (TextView)convertView.findViewById(R.id.tvuserName);
            orderTime = (TextView)convertView.findViewById(R.id.tvOrderTime);
            defaultText = (TextView)convertView.findViewById(R.id.tvDefault);
            goToCommentView = (TextView)convertView.findViewById(R.id.tvGoToComment);
            finishTime = (TextView)convertView.findViewById(R.id.tvOrderFinishTime);
            appraiseText = (TextView)convertView.findViewById(R.id.tvAppraise);
            gradeLayout = (LinearLayout) convertView.findViewById(R.id.grade);
            ratingBar = (RatingBar) convertView.findViewById(R.id.rating_appraise);
        }

        public void bind(final MLOrder orderObject, int position) {

            order = orderObject;
            user = order.getSponsor();


            String avatarUrl = user.getAvatarUrl();
            if(avatarUrl!=null && !avatarUrl.equals("")){
                UserHelper.displayThumbnail(avatarUrl,avatar);
            }else{
                avatar.setImageResource(R.drawable.default_user_avatar);
            }
            // Comment status 0 means not rated, 1 to 5 is shown as that many stars, and 6 shows
            // five stars plus a system default-praise note; for example, 4 shows four stars.
            // Values above 6 match no branch and leave the recycled views unchanged.
            if(order.getCommentStatus()!=0) {
                if(order.getCommentStatus()<6) {
                    ratingBar.setRating(order.getCommentStatus());
                    goToCommentView.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                    defaultText.setVisibility(View.GONE);
                }else if(order.getCommentStatus()==6){
                    ratingBar.setRating(5);
                    goToCommentView.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                    defaultText.setVisibility(View.VISIBLE);
                    defaultText.setText("系统默认好评");
                }
            }  else{
                // Unrated orders hide the rating bar and show a fixed note that the other side has
                // not rated yet.
                ratingBar.setVisibility(View.GONE);
                defaultText.setText("对方未评价");
                defaultText.setVisibility(View.VISIBLE);
                goToCommentView.setVisibility(View.GONE);
                defaultText.setVisibility(View.VISIBLE);
            }
            // The order time shows the formatted period plus a suffix; the finish time comes from
            // updatedAt, the order's last save.
            orderTime.setText(UiUtils.formatDuration(order.getPeriod())+"订单");
            finishTime.setText(UiUtils.formatDate(order.getUpdatedAt()));
            userName.setText(user.getNickname());

            itemView.setOnClickListener(this);
            goToCommentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(goToCommentView)){
                // A fresh bar for each dialog; this local hides the row's ratingBar field, so
                // getScore reads the dialog's bar.
                final MyRatingBar ratingBar = new MyRatingBar(context);
                MyAlertDialog myAlertDialog = new MyAlertDialog(context).create().setTitle("给Ta评个分").setView(ratingBar).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copied to the holder field before saving so the Handler can show
                                // it later. Score and status 3 go out in a single save.
                                final int score = ratingBar.getScore();
                                AppraiseHolder.this.score = score;
                                final MLOrder order = AppraiseHolder.this.order;
                                order.setCommentStatus(score);
                                order.setStatus(3);
                                order.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        // Settlement runs only after a successful save; a failed
                                        // save ends the flow silently.
                                        if(e==null){
                                            double price = 0;
                                            // 4 分结算八成费用，5 分全额，其余不结算
                                            if (score>3){
                                                if (score ==4){
                                                    // For a cost of 100, a score of 4 gives 80.0 and a
                                                    // score of 5 gives 100; scores of 3 and below keep
                                                    // price 0, which is still sent.
                                                    price = order.getCost()*0.8;
                                                }else if (score ==5){
                                                    price = order.getCost();
                                                }
                                            }
                                            Map<String, Object> params = new HashMap<String,Object>();
                                            params.put("price",price);
                                            // The payee is the order's winner, not the sponsor
                                            // shown in the row.
                                            params.put("userId",order.getWinner().getObjectId());
                                            AVCloud.callFunctionInBackground("BalanceAccount", params, new FunctionCallback<Object>() {
                                                @Override
                                                public void done(Object object, AVException e) {
                                                    // On success the row updates through the Handler; on
                                                    // failure a toast reports that settlement failed,
                                                    // while the saved score stays on the order either
                                                    // way.
                                                    if(e==null){
                                                        Message message = new Message();
                                                        message.what=0;
                                                        handler.sendMessage(message);
                                                    }else{
                                                        Toast.makeText(context, "结算失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                );
                // Shown only after both buttons are attached.
                myAlertDialog.show();
            }else if(v.equals(itemView)){
                Intent intent = new Intent(context, Profile.class);
                // Opens the sponsor's Profile, read from the order again at click time.
                String userId = order.getSponsor().getObjectId();
                intent.putExtra("userId", userId);
                intent.putExtra("nickname",order.getSponsor().getNickname());
                context.startActivity(intent);
            }
        }
    }
}
