/*
 * Binds MLFriendApply requests to rows of item_new_lover, each showing the applier's profile, a
 * remark line and an accept control. getView reuses rows through a ViewHolder in the view tag, and
 * refreshView fills the row on each bind. onClick is registered on both the accept control and the
 * whole row. An accept click passes the applier, the apply id and the clicked view to
 * MolianContactManager; a row click opens UserProfile for the applier. NewLover.loadingDialog is
 * shown before the accept call, so it must already exist when a click arrives.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralvolia.R;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLFriendApply;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.NewLover;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class NewLoverListAdapter extends BaseListAdapter<MLFriendApply> {

	private Context	context;

	public NewLoverListAdapter(Context ctx){
		super(ctx);
		context = ctx;
	}

	public NewLoverListAdapter(Context ctx, List<MLFriendApply> datas){
		super(ctx, datas);
		context = ctx;
	}

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){

		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is given; otherwise the holder kept in the
		// tag is reused, so views are looked up once per row object.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_new_lover, parent,
					false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position is passed but refreshView does not read it.
		viewHolder.refreshView(items.get(position), position);
		return convertView;
	}

	public class ViewHolder implements View.OnClickListener {

		/**
		 * item and mlUser are replaced on every bind, so onClick uses the applier the row
		 * currently shows.
		 */
		MLFriendApply			item;
		MLUser					mlUser;
		ImageView				tvHasMoney;
		ImageView				imgAvatar;
		TextView				tvuserName;
		TextView				tvUserAge;
		TextView				tvFrom;
		TextView				tvStar;
		TextView				tvWilling;
		TextView				tvAccepted;
		TextView				tvRemark;
		TextView				tvType;
		int						likeCount	= 0;
		public View				parent;

		public ViewHolder(View parent){
			this.parent = parent;
			initView(parent);
		}

		public void initView(View parent){

			imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
			tvHasMoney = (ImageView) parent.findViewById(R.id.tvHasMoney);
			tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
			tvUserAge = (TextView) parent.findViewById(R.id.tvUserAge);
			tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
			tvStar = (TextView) parent.findViewById(R.id.tvStar);
			tvWilling = (TextView) parent.findViewById(R.id.tvWilling);
			tvAccepted = (TextView) parent.findViewById(R.id.tvAccepted);
			tvWilling = (TextView) parent.findViewById(R.id.tvWilling);
			tvRemark = (TextView) parent.findViewById(R.id.tvRemark);
			tvType = (TextView) parent.findViewById(R.id.tvType);
		}

		public void refreshView(MLFriendApply item, int position){
			this.item = item;
			mlUser = item.getApplier();

			String avatar = mlUser.getAvatarUrl();
			if (avatar != null && !avatar.equals("")){
				UserHelper.displayThumbnail(avatar, imgAvatar);
			} else{
				imgAvatar.setImageResource(R.drawable.img_avatar_girl);
			}
			// Empty names clear the recycled row's earlier text.
			if (!StringUtils.isEmpty(mlUser.getNickname())){
				tvuserName.setText(mlUser.getNickname());
			} else{
				tvuserName.setText("");
			}
			// An empty belong text, a gender other than 1 or 2, and a type other than 0 or 1 leave
			// those fields as the recycled row had them.
			if (!StringUtils.isEmpty(mlUser.getBelong())){
				tvType.setText(mlUser.getBelong());
			}
			if (!StringUtils.isEmpty(String.valueOf(mlUser.getAgeFromBirthday()))){
				tvUserAge.setText(String.valueOf(mlUser.getAgeFromBirthday()));
			}
			if (mlUser.getGender() == 1){
				tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
			} else if (mlUser.getGender() == 2){
				tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_red);
			}
			tvStar.setText(mlUser.getConstellation());
			// An empty city falls back to the province.
			String location = mlUser.getLocationCity();
			if (StringUtils.isEmpty(location)){
				location = mlUser.getLocationProvince();
			}
			tvFrom.setText(location);
			// A non-empty remark gets the 留言: prefix, e.g. "hello" shows as "留言:hello"; an empty
			// remark shows "Hi~".
			if (!StringUtils.isEmpty(item.getRemark())){
				tvRemark.setText("留言:" + item.getRemark());
			} else{
				tvRemark.setText("Hi~");
			}
			// Only status 1 shows the accepted label; every other status, including values above
			// 1, shows the accept control.
			if (item.getStatus() == 1){
				tvWilling.setVisibility(View.GONE);
				tvAccepted.setVisibility(View.VISIBLE);
			} else{
				tvWilling.setVisibility(View.VISIBLE);
				tvAccepted.setVisibility(View.GONE);
			}
			if (mlUser.getType() == 0){
				tvHasMoney.setVisibility(View.GONE);
			} else if (mlUser.getType() == 1){
				tvHasMoney.setVisibility(View.VISIBLE);
			}

			// Both listeners are reattached on each bind, and onClick tells the button from the
			// row by comparing the clicked view.
			tvWilling.setOnClickListener(this);
			parent.setOnClickListener(this);
		}

		@Override
		public void onClick(View v){
			if (v.equals(tvWilling)){
				// The accept call runs only while the control's text equals 我愿意; any other text
				// makes the click do nothing.
				if (((TextView) v).getText().equals("我愿意")){
					AVAnalytics.onEvent(context, "我愿意（新的恋人）");
					NewLover.loadingDialog.show();
					MolianContactManager.getInstance().acceptFriendApply(
							item.getApplier(), item.getObjectId(), v);
				}
			} else if (v.equals(parent)){
				// A click elsewhere on the row opens the applier's profile by object id.
				Intent intent = new Intent(context, UserProfile.class);
				intent.putExtra("userId", mlUser.getObjectId());
				context.startActivity(intent);
			}
		}
	}
}
