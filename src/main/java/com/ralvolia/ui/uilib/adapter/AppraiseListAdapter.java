/*
 * Shows a list of orders whose winner the current user can rate, one row per order, and runs the
 * rating flow. getView recycles row views through AppraiseHolder, whose bind fills the avatar,
 * nickname, order duration and finish date, and shows either the star bar or the rate button from
 * the order's comment status. Tapping the rate button opens a star dialog. On confirm the order is
 * fetched again and, only if its status is still 2, saved with the score and status 3. Then a
 * cloud function credits a reward for 4 or 5 stars and a system message goes to the winner.
 * Tapping elsewhere on the row opens the winner's Profile.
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

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.R;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.MyRatingBar;
import com.ralvolia.util.UiUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseListAdapter extends BaseListAdapter<MLOrder> {

    public AppraiseListAdapter(Context context) {
        super(context);
    }

    public AppraiseListAdapter(Context context, List<MLOrder> list) {
        super(context, list);
    }

    /**
     * Reuses the holder stored in the row's tag when Android passes back a recycled view, so
     * findViewById runs once per row view. bind must run every time, because the same holder moves
     * between positions.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppraiseHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_appraise, parent, false);
            mHolder = new AppraiseHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AppraiseHolder) convertView.getTag();
        }
        mHolder.bind(items.get(position), position);
        return convertView;
    }

    /**
     * Holds the views and the order for one row and is the click listener for both the rate button
     * and the whole row. One instance lives as long as its row view and is rebound whenever the
     * row is recycled.
     */
    public class AppraiseHolder implements View.OnClickListener {

        ImageView avatarView;
        TextView nameView;
        TextView orderTimeView;
        TextView finishTimeView;
        TextView appraiseView;
        LinearLayout gradeLayout;
        RatingBar ratingBar;
        TextView commentButton;
        TextView defaultView;

        /**
         * Both are set by bind, so the click handlers always act on the order currently shown in
         * this row, not the one the holder was created for.
         */
        MLUser user;
        MLOrder order;
        private LoadingDialog loadingDialog;
        /**
         * Star score picked in the dialog. It is written on confirm and read later by the save and
         * cloud callbacks and by the handler, so it must be set before they run.
         */
        int score = 0;
        /**
         * Applies a successful rating to the row on the thread that created the holder. The cloud
         * callbacks post message 0 here instead of touching the views directly; it shows the bar
         * at the saved score and hides the button and the default label.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        ratingBar.setRating(score);
                        commentButton.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        defaultView.setVisibility(View.GONE);
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        /**
         * Reward in whole coins, ten per unit of the rounded reward. It is computed in the save
         * callback and used only in the text of the message to the winner.
         */
        int coinReward = 0;

        private View itemView;

        public void findViews(View view) {

            // The loading dialog is created once per holder and shown again for each rating. Its
            // message is replaced right away.
            loadingDialog = UiUtils.createLoadingDialog(context, "登陆中...");
            loadingDialog.setMessage("加载中");

            avatarView = (ImageView) view.findViewById(R.id.imgAvatar);
            nameView = (TextView) view.findViewById(R.id.tvuserName);
            orderTimeView = (TextView) view.findViewById(R.id.tvOrderTime);
            defaultView = (TextView) view.findViewById(R.id.tvDefault);
            commentButton = (TextView) view.findViewById(R.id.tvGoToComment);
            finishTimeView = (TextView) view.findViewById(R.id.tvOrderFinishTime);
            appraiseView = (TextView) view.findViewById(R.id.tvAppraise);
            gradeLayout = (LinearLayout) view.findViewById(R.id.grade);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_appraise);
        }

        public void bind(MLOrder order, int position) {
            this.order = order;
            // The winner is read from the order without a null check, so every order in the list
            // must carry a winner.
            user = order.getWinner();

            String avatarUrl = user.getAvatarUrl();

            // Null and empty URLs both fall back to the bundled default avatar, so a recycled row
            // never keeps another user's picture.
            if (avatarUrl != null&&!avatarUrl.equals("")) {
                UserHelper.displayThumbnail(avatarUrl, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.default_user_avatar);
            }

            // Comment status 0 shows the rate button, 1 to 5 show that many stars, and 6 shows
            // five stars plus the default label. Any other value leaves the views as the recycled
            // row had them.
            if (order.getCommentStatus() != 0) {
                if (order.getCommentStatus() < 6) {
                    ratingBar.setRating(order.getCommentStatus());
                    commentButton.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                    defaultView.setVisibility(View.GONE);
                } else if (order.getCommentStatus() == 6) {
                    ratingBar.setRating(5f);
                    commentButton.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                    defaultView.setVisibility(View.VISIBLE);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
                commentButton.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
            }

            // The duration text comes from the order's period, and the finish time from the order
            // object's last update time.
            orderTimeView.setText(UiUtils.formatDuration(order.getPeriod()) + "订单");
            finishTimeView.setText(UiUtils.formatDate(order.getUpdatedAt()));
            nameView.setText(user.getNickname());

            // Listeners are set again on every bind. Because the holder itself is the listener,
            // the click handler sees whatever order was bound last.
            commentButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private AppraiseHolder(View view) {
            this.itemView = view;
            findViews(view);
        }

        @Override
        public void onClick(View view) {
            if (view.equals(commentButton)) {
                AVAnalytics.onEvent(context, "点击评价按钮");
                // The dialog is built fresh on each tap. Cancelling does nothing, so score and
                // order are left untouched.
                final MyRatingBar ratingView = new MyRatingBar(context);
                final MyAlertDialog dialog = new MyAlertDialog(context).builder()
                        .setTitle("给Ta评个分")
                        .setView(ratingView)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A score of 0, meaning no stars chosen, closes the dialog without sending
                        // any request.
                        score = ratingView.getScore();
                        if (score > 0) {
                            loadingDialog.show();
                            // The order is fetched again from the server rather than trusting the
                            // cached copy, so a status changed elsewhere since the list loaded is
                            // seen before rating.
                            AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
                            query.getInBackground(order.getObjectId().toString(), new GetCallback() {
                                @Override
                                public void done(AVObject avObject, AVException avException) {
                                    onOrderLoaded((MLOrder) avObject, avException);
                                }

                                // The parameter shadows the holder's order field. It is used only
                                // for the fresh status check, while the update below uses the
                                // holder's order id and cost.
                                public void onOrderLoaded(final MLOrder order, AVException ex) {
                                    if (ex == null) {
                                        if (order != null) {
                                            // Only an order in status 2 can be rated. Any other
                                            // status dismisses the dialog and shows the timed-out
                                            // toast.
                                            if (order.getStatus() == 2) {
                                                // A new object holding only the id is saved, so just
                                                // the comment status and status are sent, moving the
                                                // order to status 3 with the chosen score.
                                                MLOrder orderUpdate = new MLOrder();
                                                orderUpdate.setObjectId(AppraiseHolder.this.order.getObjectId());
                                                orderUpdate.setCommentStatus(score);
                                                orderUpdate.setStatus(3);
                                                orderUpdate.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(AVException e) {

                                                        if (e == null) {
                                                            // The reward is 0 for 1 to 3 stars, 80% of a tenth
                                                            // of the cost for 4 stars, and a tenth of the cost
                                                            // for 5. For a cost of 50, 4 stars gives 4.0 and 40
                                                            // coins, and 5 stars gives 5.0 and 50 coins.
                                                            double reward = 0;  //给用户的钱
                                                            if (score > 3) {
                                                                if (score == 4) {
                                                                    reward = ((AppraiseHolder.this.order.getCost() / 10.0) * 0.8);
                                                                } else if (score == 5) {
                                                                    reward = (AppraiseHolder.this.order.getCost() / 10.0);
                                                                }
                                                            }
                                                            // BigDecimal rounds half up to two decimals before
                                                            // the amount is sent. coinReward then truncates the
                                                            // tenfold value to an int, so 2.96 becomes 29 coins.
                                                            BigDecimal bd = new BigDecimal(reward);//保留两位小数
                                                            double rewardD = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                                            coinReward = (int) (rewardD * 10);
                                                            // Only 4 and 5 stars move money. Lower scores go
                                                            // straight to the row update and a plain
                                                            // encouragement message.
                                                            if (score > 3) {
                                                                // modifyBalance receives the winner as payee, the
                                                                // rounded amount as price, the current user as the
                                                                // related user, and type 3.
                                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                                params.put("userId", AppraiseHolder.this.order.getWinner().getObjectId());
                                                                params.put("price", rewardD);
                                                                params.put("aboutUserId", UserHelper.getCurrentUserId());
                                                                params.put("type", 3);
                                                                AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
                                                                    @Override
                                                                    public void done(Object o, AVException e) {
                                                                        if (e == null) {
                                                                            loadingDialog.dismiss();

                                                                            // The row update is posted through the handler,
                                                                            // because this callback may not run on the thread
                                                                            // that owns the views.
                                                                            Message message = new Message();
                                                                            message.what = 0;
                                                                            handler.sendMessage(message);

                                                                            String my_id = UserHelper.getCurrentUser().getNickname();
                                                                            String msg = my_id + "给了你" + String.valueOf(score) + "星评价，获得了" + String.valueOf(coinReward) + "时光存进你的钱包";

                                                                            HashMap<String, Object> params = new HashMap<String, Object>();
                                                                            params.put("touserId", AppraiseHolder.this.order.getWinner().getObjectId());
                                                                            params.put("msg", msg);

                                                                            // The notification is sent with no callback, so a
                                                                            // failure is ignored and does not affect the saved
                                                                            // rating.
                                                                            AVCloud.callFunctionInBackground("sendSysMsg", params, null);
                                                                        } else {
                                                                            loadingDialog.dismiss();

                                                                            // When the balance change fails, the order is saved
                                                                            // back to comment status 0 and status 2 so it can be
                                                                            // rated again. This save has no callback and its
                                                                            // result is not checked.
                                                                            MLOrder orderRevert = new MLOrder();
                                                                            orderRevert.setObjectId(AppraiseHolder.this.order.getObjectId());
                                                                            orderRevert.setCommentStatus(0);
                                                                            orderRevert.setStatus(2);
                                                                            orderRevert.saveInBackground();

                                                                            // Network errors are recognised from the SDK code.
                                                                            // Other errors carry a JSON message whose code field
                                                                            // picks the toast: 201 shows insufficient balance,
                                                                            // 202 the network toast, and anything else the raw
                                                                            // message. A message that is not JSON only prints a
                                                                            // stack trace.
                                                                            if (e.getCode() == AVException.TIMEOUT || e.getCode() == AVException.CONNECTION_FAILED) {
                                                                                UiUtils.showToast(context, "请检查网络");
                                                                            } else {
                                                                                try {
                                                                                    String errorJson = e.getMessage();
                                                                                    JSONObject jobeError = new JSONObject(errorJson);
                                                                                    int code = jobeError.getInt("code");
                                                                                    if (code == 201) {
                                                                                        UiUtils.showToast(context, "余额不足");
                                                                                    } else if (code == 202) {
                                                                                        UiUtils.showToast(context, "请检查网络");
                                                                                    } else {
                                                                                        UiUtils.showToast(context, "error:" + e.getMessage());
                                                                                    }
                                                                                } catch (JSONException e1) {
                                                                                    e1.printStackTrace();
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                loadingDialog.dismiss();
                                                                Message message = new Message();
                                                                message.what = 0;
                                                                handler.sendMessage(message);
                                                                String my_id = UserHelper.getCurrentUser().getNickname();
                                                                String msg = my_id + "给了你" + String.valueOf(score) + "星评价，请继续努力哦";

                                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                                params.put("touserId", AppraiseHolder.this.order.getWinner().getObjectId());
                                                                params.put("msg", msg);

                                                                AVCloud.callFunctionInBackground("sendSysMsg", params, null);
                                                            }
                                                        } else {
                                                            // If saving the rating fails, nothing was changed on
                                                            // the server, so only a network toast is shown and
                                                            // the row stays unrated.
                                                            loadingDialog.dismiss();
                                                            UiUtils.showToast(context, "请检查网络");
                                                        }
                                                    }
                                                });

                                            } else {
                                                loadingDialog.dismiss();
                                                UiUtils.showToast(context, "该评价已超时");
                                            }
                                        }
                                    } else {
                                        // A failed fetch stops before any save, leaving the order
                                        // as it was.
                                        loadingDialog.dismiss();
                                        UiUtils.showToast(context, "请检查网络");
                                    }
                                }
                            });
                        }
                    }
                });
                dialog.show();
            } else if (view.equals(itemView)) {

                // Opens the winner's profile with the id and nickname as extras. The rate button
                // has its own branch, so this runs only for taps elsewhere on the row.
                String userId = order.getWinner().getObjectId();
                Intent intentProfile = new Intent(context, Profile.class);
                intentProfile.putExtra("userId", userId);
                intentProfile.putExtra("nickname", order.getWinner().getNickname());
                context.startActivity(intentProfile);

            }
        }
    }
}
