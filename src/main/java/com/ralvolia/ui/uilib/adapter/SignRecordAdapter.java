/*
 * Binds sign records to recycled rows of item_sign_squre through SignRecordHolder. getView
 * inflates or reuses a row, then bind fills it from the record and its user. The user supplies
 * avatar, nickname, age, gender colour and sign count, while the record supplies mood and creation
 * time. The item list, inflater and context come from BaseListAdapter.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLSignRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录的adapter
 */
public class SignRecordAdapter extends BaseListAdapter<MLSignRecord> {

    private int selectedIndex = 0;

    private Context adapterContext;
    private ArrayList<String> names = new ArrayList<>();
    private List<MLUser> users;

    public SignRecordAdapter(Context context) {
        super(context);
        adapterContext = context;
    }

    public SignRecordAdapter(Context context, List<MLSignRecord> items) {
        super(context, items);
        adapterContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give a count of 0, so getView is never asked for a
        // row in either case.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    public class SignRecordHolder implements View.OnClickListener {

        ImageView avatar;
        TextView userName;
        /**
         * 年龄
         */
        TextView age;
        TextView status;
        TextView timeDiff, howLong;
        RelativeLayout holderLayout;
        public LoadingDialog loadingDialog;

        private View itemView;
        MLSignRecord signRecord = null;
        MLUser user = null;

        public SignRecordHolder(View itemView) {
            this.itemView = itemView;
            findViews(itemView);
        }

        public void findViews(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            userName = (TextView) itemView.findViewById(R.id.tvuserName);
            age = (TextView) itemView.findViewById(R.id.tvOnlineUserAge);
            howLong = (TextView) itemView.findViewById(R.id.tvHowLong);
            timeDiff = (TextView) itemView.findViewById(R.id.tvTimeDiff);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            holderLayout = (RelativeLayout) itemView.findViewById(R.id.holder);
            // Each holder builds its own loading dialog when its row view is first created; the
            // message given at creation is then replaced by setMessage.
            loadingDialog = UiUtils.createLoadingDialog(context, "提交中..");
            loadingDialog.setMessage("加载中");
        }

        public void bind(MLSignRecord signRecord, int position) {
            this.signRecord = signRecord;
            user = signRecord.getUser();
            String url;
            String subAvatar = user.getSubAvatar(); // 获取缩略图
            // The literal string "null" is treated like an empty thumbnail, so the full avatar URL
            // is used instead.
            if (subAvatar != null && !subAvatar.equals("") && !subAvatar.equals("null")) {
                url = user.getSubAvatar();
            } else {
                url = user.getAvatarUrl(); // 若缩略图不存在，则显示原图
            }
            if (url != null && !url.equals("")) {
                UserHelper.displayThumbnail(url, avatar);
                // Tags the ImageView with the URL just requested for it.
                avatar.setTag(url);
            } else {
                // With neither URL available, a local default drawable is set.
                avatar.setImageResource(R.drawable.default_user_avatar);
            }
            userName.setText(user.getNickname());
            if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
                age.setText(String.valueOf(user.getAgeFromBirthday()));
                age.setVisibility(View.VISIBLE);
            } else {
                age.setVisibility(View.GONE);
            }

            // Gender 1 gets a blue age badge and gender 2 a red one; any other value leaves the
            // badge background untouched.
            if (user.getGender() == 1) {
                age.setBackgroundResource(R.drawable.shape_rectangle_bule);
            } else if (user.getGender() == 2) {
                age.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
            status.setText(signRecord.getMood());
            // Builds a sentence from the user's sign count, for example a count of 5 places "5"
            // between the fixed prefix and suffix.
            howLong.setText("已经晚睡" + String.valueOf(user.getSignCount())+"天...");
            // The record's creation date is formatted by UiUtils for the time column.
            timeDiff.setText(UiUtils.formatDate(signRecord.getCreatedAt()));

        }

        @Override
        public void onClick(View v) {
            if (v.equals(itemView)) {

            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        SignRecordHolder signRecordHolder;

        // Standard view-holder reuse: the holder is created once per inflated view and fetched
        // back from the tag on recycle.
        if (view == null) {
            view = inflater.inflate(R.layout.item_sign_squre, parent, false);
            signRecordHolder = new SignRecordHolder(view);
            view.setTag(signRecordHolder);
        } else {
            signRecordHolder = (SignRecordHolder) view.getTag();
        }

        signRecordHolder.bind(items.get(position), position);
        return view;

    }


}
