/*
 * Lists customization records as rows that show the sponsoring user's profile, and lets the viewer
 * start a voice call from a row. getView inflates a row or reuses one, and the row's
 * CustomizationHolder fills its views from the record's sponsor. Tapping the call button fetches
 * the record again from the server by object id. If the record is gone or its status is 1, a
 * dialog explains why nothing happens. If its status is 0, a command message goes to the sponsor
 * over the chat service, and VoiceCallActivity opens only after that send succeeds.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class CustomizationRecordAdapter extends BaseListAdapter<MLCustomizationRecord> {
    /**
     * Set by both constructors and used only in the click path, for the dialogs and for starting
     * the call activity.
     */
    private Context context11;

    public CustomizationRecordAdapter(Context context) {
        super(context);
        context11 = context;
    }

    public CustomizationRecordAdapter(Context context, List<MLCustomizationRecord> items) {
        super(context, items);
        context11 = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder reuse: a new row view gets a holder stored in its tag, and a recycled row
        // gets its holder back from the tag, so findViewById runs only once per row view.
        CustomizationHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_invited, parent, false);
            holder = new CustomizationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomizationHolder) convertView.getTag();
        }
        MLCustomizationRecord record = items.get(position);
        // bind runs on every call, recycled rows included, so a view it does not set again keeps
        // the previous row's value.
        holder.bind(record, position);
        return convertView;
    }

    /**
     * Holds one row's views plus the record and sponsor bound to it last; as the click listener,
     * it always acts on the record bound most recently.
     */
    public class CustomizationHolder implements View.OnClickListener {
        ImageView avatar;
        TextView userName, age, type, from, star,timeText;
        ImageView willingButton;
        MLCustomizationRecord record;
        MLUser user;
        public View itemView;

        public CustomizationHolder(View view) {
            itemView = view;
            bindViews(view);
        }

        public void bindViews(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            userName = (TextView) convertView.findViewById(R.id.tvuserName);
            age = (TextView) convertView.findViewById(R.id.tvUserAge);
            from = (TextView) convertView.findViewById(R.id.tvFrom);
            star = (TextView) convertView.findViewById(R.id.tvStar);
            willingButton = (ImageView) convertView.findViewById(R.id.tvWilling);
            timeText = (TextView) convertView.findViewById(R.id.tvTime);
            type = (TextView) convertView.findViewById(R.id.tvType);
        }

        /**
         * Views set only under a guard (type, age, age background, time) keep their old content on
         * a recycled row when the guard fails; the nickname is cleared explicitly instead.
         */
        public void bind(final MLCustomizationRecord record, int position) {
            this.record = record;
            user = record.getSponsor();
            String avatarUrl = user.getAvatarUrl();
            if (avatarUrl != null && !avatarUrl.equals("")) {
                UserHelper.displayThumbnail(avatarUrl, avatar);
            } else {
                avatar.setImageResource(R.drawable.img_avatar_girl);
            }
            if(!StringUtils.isBlank(user.getNickname())){
                userName.setText(user.getNickname());
            } else {
                userName.setText("");
            }

            if (!StringUtils.isBlank(user.getBelong())) {
                type.setText(user.getBelong());
            }
            // String.valueOf always yields non-empty text, so this check passes for any age value.
            if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
                age.setText(String.valueOf(user.getAgeFromBirthday()));
            }
            // Gender 1 gives a blue background and 2 a red one; any other value leaves the
            // background unchanged.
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
            if(record.getCreatedAt()!=null){
                timeText.setText(UiUtils.formatDate(record.getCreatedAt()));
            }
            willingButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(willingButton)) {
                AVAnalytics.onEvent(context, "情感热线（打电话）");
                // Captured as a final local so the nested callbacks call the sponsor of this
                // click, even if the holder is rebound to another row meanwhile.
                final MLUser user = this.user;
                AVQuery<MLCustomizationRecord> query = new AVQuery<>("MLCustomizationRecord");
                // The list copy of the record may be stale, so its current status is read from the
                // server before anything is sent.
                query.getInBackground(record.getObjectId(), new GetCallback() {
                    @Override
                    public void done(AVObject avObject, AVException e) {
                        handleRecord((MLCustomizationRecord) avObject, e);
                    }

                    public void handleRecord(final MLCustomizationRecord record, AVException e) {
                        // Stores the fetched record, null included, before any branch runs; the
                        // exception argument is not examined.
                        Main.pendingRecord = record;
                        // A null result is reported as a cancelled invitation; the dialog's button
                        // only closes it.
                        if (record == null) {
                            MyAlertDialog myAlertDialog = new MyAlertDialog(context11);
                            myAlertDialog.create().setMessage("对方已经取消邀请啦").setTitle("提示").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else if (record.getStatus() == 1) {
                            MyAlertDialog myAlertDialog = new MyAlertDialog(context11);
                            myAlertDialog.create().setMessage("已经有口袋恋人打过电话了").setTitle("提示").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else if(record.getStatus() == 0){
                            //发送请求到环信
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                            // Reached only for status 0; any status other than 0 or 1 does
                            // nothing. The CMD message is addressed to the sponsor's object id and
                            // carries the current user's id under "from".
                            CmdMessageBody cmdMsgBody = new CmdMessageBody("com.ralvolia.CUSTOMAZITION_CALL");
                            message.setReceipt(user.getObjectId());
                            message.setAttribute("from",UserHelper.getCurrentUserId());
                            message.addBody(cmdMsgBody);
                            // The call screen opens only in onSuccess; onError and onProgress are
                            // empty, so a failed send shows nothing to the user.
                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a
                                    // non-Activity context; the extras mark the call as outgoing
                                    // and as a customization call.
                                    context11.startActivity(new Intent(context11, VoiceCallActivity.class)
                                            .putExtra("username",user.getObjectId())
                                            .putExtra("nickname", user.getNickname())
                                            .putExtra("isComingCall", false)
                                            .putExtra("avatar",user.getAvatarUrl())
                                            .putExtra("isCustomazition",true)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }

                    }
                });
            }
        }
    }
}
