/*
 * Binds a list of MLDate records to rows of item_new_apply, each showing the sponsor's profile and
 * an accept control. getView reuses recycled rows through a ViewHolder stored in the row's tag,
 * and refreshView rewrites the row's fields on each bind. Clicks on the accept control and on the
 * whole row both go to the holder's onClick. An accept click hands the sponsor, the record id and
 * the clicked view to MolianContactManager; a row click opens UserProfile for the sponsor.
 * NewApply.loading is shown before the accept call, so it must already exist when a click arrives.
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
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLDate;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.NewApply;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.util.StringUtils;

import java.util.List;

public class NewApplyListAdapter extends BaseListAdapter<MLDate> {

	private Context			context;

	public NewApplyListAdapter(Context ctx){
		super(ctx);
		context = ctx;
	}

	public NewApplyListAdapter(Context ctx, List<MLDate> datas){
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
		// A row is inflated and given a new holder only when no recycled view is offered. A
		// recycled view already carries its holder in the tag, so findViewById runs once per row
		// object.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_new_apply, parent,
					false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position is passed along, but refreshView does not read it.
		viewHolder.refreshView(items.get(position), position);
		return convertView;
	}

	public class ViewHolder implements View.OnClickListener {

		/**
		 * item and mlUser are replaced on every bind, so onClick acts on the record the row shows
		 * at that moment.
		 */
		MLDate					item;
		MLUser					mlUser;
		ImageView				imgAvatar;
		TextView				tvType;
		TextView				tvuserName;
		TextView				tvUserAge;
		TextView				tvFrom;
		TextView				tvStar;
		TextView				tvWilling;
		TextView				tvAccepted;
		ImageView				tvHasMoney;
		int						likeCount	= 0;
		public View				parent;
		LinearLayout			linApply;

		public ViewHolder(View parent){
			this.parent = parent;
			initView(parent);
		}

		public void initView(View parent){

			imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
			tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
			tvUserAge = (TextView) parent.findViewById(R.id.tvUserAge);
			tvHasMoney = (ImageView) parent.findViewById(R.id.tvHasMoney);
			tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
			tvStar = (TextView) parent.findViewById(R.id.tvStar);
			tvWilling = (TextView) parent.findViewById(R.id.tvWilling);
			tvAccepted = (TextView) parent.findViewById(R.id.tvAccepted);
			tvWilling = (TextView) parent.findViewById(R.id.tvWilling);
			tvType = (TextView) parent.findViewById(R.id.tvType);
			linApply = (LinearLayout) parent.findViewById(R.id.linApply);
		}

		/**
		 * Rows are recycled, so some fields keep what the previous record set. This holds for
		 * empty nickname or belong text, for genders other than 1 and 2 (age background) and for
		 * types other than 0 and 1 (money badge).
		 */
		public void refreshView(MLDate item, int position){
			this.item = item;
			mlUser = item.getSponsor();

			String avatar = mlUser.getAvatarUrl();
			if (avatar != null && !avatar.equals("")){
				UserHelper.displayThumbnail(avatar, imgAvatar);
			} else{
				imgAvatar.setImageResource(R.drawable.img_avatar_girl);
			}
			if (!StringUtils.isEmpty(mlUser.getNickname())){
				tvuserName.setText(mlUser.getNickname());
			}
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
			// An empty city falls back to the province, e.g. city "" and province "X" shows "X".
			String location = mlUser.getLocationCity();
			if (StringUtils.isEmpty(location)){
				location = mlUser.getLocationProvince();
			}
			tvFrom.setText(location);
			// Any nonzero status counts as accepted and swaps the accept control for the accepted
			// label; status 0 swaps them back.
			if (item.getStatus() != 0){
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
			// The same holder listens on both the button and the whole row, and onClick tells them
			// apart by comparing the clicked view.
			tvWilling.setOnClickListener(this);
			parent.setOnClickListener(this);
		}

		@Override
		public void onClick(View v){
			if (v.equals(tvWilling)){
				// The accept call runs only while the control's text equals 我愿意; a click on any
				// other text does nothing.
				if (((TextView) v).getText().equals("我愿意")){
					AVAnalytics.onEvent(context, "我愿意（通话申请）");
					NewApply.loading.show();
					MolianContactManager.getInstance().agreeChatApply(
							item.getSponsor(), item.getObjectId(), v);
				}
			} else if (v.equals(parent)){
				// A click anywhere else on the row opens the sponsor's profile by object id.
				Intent intent = new Intent(context, UserProfile.class);
				intent.putExtra("userId", mlUser.getObjectId());
				context.startActivity(intent);
			}
		}
	}
}
