/*
 * Shows a dialog whose only content is an inflated loading layout with an animated icon and two
 * text lines. Both constructors store the context and run init, which builds the view once; after
 * that, callers change only the two texts, through setText and setProgressText.
 */
package com.ralvolia.ui.uilib;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;

public class LoadingDailog extends Dialog {
	private TextView tipTextView;
	private TextView tvProgressText;
	Context context;

    public LoadingDailog(Context context) {
        super(context);
		this.context = context;
		init(context);
    }
    
    public LoadingDailog(Context context, int theme) {
        super(context, theme);
		this.context = context;
		init(context);
    }
	
	/**
	 * Looks up both text views here so that the setters can use them later. The icon animation
	 * starts as soon as the view is built, before the dialog is shown.
	 */
	private void init(Context context)
	{
		//main view
        View v = LayoutInflater.from(context).inflate(R.layout.view_progress_dialoog, null);

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.ivDialogRefreshIcon);
        tipTextView = (TextView) v.findViewById(R.id.tvDialogText);
		tvProgressText = (TextView) v.findViewById(R.id.tvProgressText);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // Calls the superclass method because this class's own setContentView(View) discards its
        // argument, so init is the only place where content is attached.
        super.setContentView(v);   		
	}

    // 内容视图固定为加载视图，忽略外部设置
    @Override
    public void setContentView(View view) {

    }
	
    /** 设置加载文本信息  */
    public void setText(String msg) {
         tipTextView.setText(msg);
    }

    /**
     * Writes the second text line, which is separate from the main tip that setText writes.
     */
    public void setProgressText(String msg) {
        tvProgressText.setText(msg);
    }
}
