/*
 * Shows incoming sweetheart applications as list rows and lets the user accept one or open the
 * applier's profile. getView inflates a row once and keeps a NewLoverHolder in its tag, then calls
 * bind on every call so a recycled row is refilled from the application at that position. The
 * holder listens for clicks on both the "willing" button and the whole row, and onClick tells them
 * apart by the view it receives. Accepting first shows NewLover's static loading dialog, then
 * hands the applier, the application's object id and the clicked button to MolianContactManager.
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
import com.ralvolia.model.MLSweetheartApply;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.NewLover;
import com.ralvolia.ui.Profile;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;

/**
 * 恋人申请列表
 * 
 * 
 */
public class NewLoverAdapter extends BaseListAdapter<MLSweetheartApply> {

	@Override
	public int getCount() {
		// The count comes straight from items, so items must be set before the list asks for it.
		return items.size();
	}

	private Context context1;

	public NewLoverAdapter(Context context) {
		super(context);
		context1 = context;
	}

	public NewLoverAdapter(Context context, List<MLSweetheartApply> items) {
		super(context, items);
		context1 = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created only when a new row is inflated; recycled rows reuse the holder from
		// the tag, so bind must reset every view it touches.
		NewLoverHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_lover, parent,
					false);
			holder = new NewLoverHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewLoverHolder) convertView.getTag();
		}
		holder.bind(items.get(position), position);
		return convertView;
	}

	public class NewLoverHolder implements View.OnClickListener {
		ImageView avatar;
		ImageView hasMoneyIcon;
		TextView type;
		TextView userName;
		TextView userAge;
		TextView from;
		TextView star;
		TextView willing, accepted;
		TextView remark;
		MLSweetheartApply apply;
		MLUser user;
		public View itemView;
		int position = 0;

		public NewLoverHolder(View itemView) {
			this.itemView = itemView;
			bindViews(itemView);
		}

		public void bindViews(View container) {
			avatar = (ImageView) container.findViewById(R.id.imgAvatar);
			hasMoneyIcon = (ImageView) container.findViewById(R.id.tvHasMoney);

			userName = (TextView) container.findViewById(R.id.tvuserName);
			userAge = (TextView) container.findViewById(R.id.tvUserAge);
			from = (TextView) container.findViewById(R.id.tvFrom);

			star = (TextView) container.findViewById(R.id.tvStar);
			willing = (TextView) container.findViewById(R.id.tvWilling);
			accepted = (TextView) container.findViewById(R.id.tvAccepted);
			willing = (TextView) container.findViewById(R.id.tvWilling);

			remark = (TextView) container.findViewById(R.id.tvRemark);

			type = (TextView) container.findViewById(R.id.tvType);

		}

		public void bind(final MLSweetheartApply apply, int position) {
			this.apply = apply;
			this.user = apply.getApplier();
			String avatarUrl = user.getAvatarUrl();
			// A null or empty URL falls back to the bundled girl avatar instead of a network load.
			if (avatarUrl != null && !avatarUrl.equals("")) {
				// 加载网络头像
				UserHelper.displayThumbnail(avatarUrl, avatar);

			} else {
				// 使用默认图片
				avatar.setImageResource(R.drawable.img_avatar_girl);

			}

			if (!StringUtils.isBlank(user.getNickname())) {
				userName.setText(user.getNickname());
			} else {
				// Cleared rather than skipped so a recycled row never keeps the previous applier's
				// nickname.
				userName.setText("");
			}
			if (!StringUtils.isBlank(user.getBelong())) {
				type.setText(user.getBelong());
			}

			if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
				userAge.setText(String.valueOf(user.getAgeFromBirthday()));
			}
			// Gender 1 gives the age label a blue background and 2 a red one; any other value
			// leaves the background as it was.
			if (user.getGender() == 1) {
				userAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
			}else if (user.getGender() == 2) {
				userAge.setBackgroundResource(R.drawable.shape_rectangle_red);
			}
			star.setText(user.getConstellation());

			// The province is shown only when the city is blank.
			String city = user.getLocationCity();
			if (StringUtils.isBlank(city)) {
				city = user.getLocationProvince();
			}
			from.setText(city);
			if (!StringUtils.isBlank(apply.getRemark())) {
				remark.setText("留言:" + apply.getRemark());
			} else {
				remark.setText("Hi~");
			}
			// 1为已接受
			if (apply.getStatus() == 1) {
				willing.setVisibility(View.GONE);
				accepted.setVisibility(View.VISIBLE);
			} else {
				willing.setVisibility(View.VISIBLE);
				accepted.setVisibility(View.GONE);
			}
			if (user.getType() == 0) {
				hasMoneyIcon.setVisibility(View.GONE);
			} else {
				hasMoneyIcon.setVisibility(View.VISIBLE);
			}
			// The holder itself is the listener, and onClick tells the targets apart by comparing
			// against willing and itemView.
			willing.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.equals(willing)) {
				// Checks run in order: the current user must have type 0, then the applier must
				// have type 0. Each failure shows its own toast and stops.
				if (UserHelper.getCurrentUser().getType() != 0) {
					UiUtils.showToast(context, "你的身份已改变，无法成为恋人");

				} else {
					if (apply.getApplier().getType() != 0) {
						UiUtils.showToast(context, "对方的身份已改变，无法成为恋人");
					} else {
						TextView tv = (TextView) v;
						// Acts only while the button still reads exactly "我愿意". The button itself
						// is passed to the accept call along with the applier and the application
						// id.
						if (tv.getText().equals("我愿意")) {
							NewLover.loadingDialog.show();
							MolianContactManager.getInstance().acceptSweetheartApply(apply.getApplier(), apply.getObjectId(), v);
						}
					}
				}
			}else if (v.equals(itemView)) {
				// Profile receives the applier's object id and nickname as the "userId" and
				// "nickname" extras.
				Intent intent = new Intent(context,Profile.class);
				intent.putExtra("userId", user.getObjectId());
				intent.putExtra("nickname", user.getNickname());
				context.startActivity(intent);
			}
		}
	}
}
