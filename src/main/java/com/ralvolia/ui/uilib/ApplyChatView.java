/*
 * Compound view that shows two avatar thumbnails side by side. The current user's avatar is loaded
 * once at construction, and the other party's avatar is set later through setToImage.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;

public class ApplyChatView extends LinearLayout {
	private ImageView myImageView;
	private ImageView toImageView;

	public ApplyChatView(Context context) {
		super(context);
		initView(context);
	}

	public ApplyChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View rootView = inflate(context, R.layout.view_apply_chat, null);
		// Adds the inflated layout wrapped to its content rather than stretched to this
		// LinearLayout.
		addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		myImageView = (ImageView) rootView.findViewById(R.id.myImage);		
		toImageView = (ImageView) rootView.findViewById(R.id.toImage);
		
		// Reads the current user only at construction; a later avatar change is not reflected
		// until a new view is built.
		MLUser user = UserHelper.getCurrentUser();
		UserHelper.displayThumbnail(user.getAvatarUrl(), myImageView);
		myImageView.setTag(myImageView);
	}

	public void setToImage (String imagePath) {
		// A null or empty path shows the bundled default avatar; otherwise the thumbnail is loaded
		// and the path kept as the view's tag.
		if (imagePath != null && !imagePath.equals("")) {
			UserHelper.displayThumbnail(imagePath, toImageView);			
			toImageView.setTag(imagePath);
		} else {
			toImageView.setImageResource(R.drawable.default_user_avatar);
		}
	}

}
