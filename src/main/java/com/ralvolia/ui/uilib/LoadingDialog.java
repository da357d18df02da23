/*
 * Builds a dialog with a rotating loading icon, a message line and an optional progress line, all
 * from one inflated layout. Each constructor stores the context and runs initView, the only place
 * the layout is installed. Callers then change the text through setMessage, updateProgress or
 * setProgressText. dismiss acts only while the owning Activity is not finishing and the dialog is
 * showing.
 */
package com.ralvolia.ui.uilib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;

public class LoadingDialog extends Dialog {
    private TextView messageView;
    private TextView progressView;
    Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        initView(context, false);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context, false);
    }

    public LoadingDialog(Context context, boolean bShowProgress) {
        super(context);
        this.context = context;
        initView(context, bShowProgress);
    }

    private void initView(Context context, boolean bShowProgress) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_dialoog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivDialogRefreshIcon);
        messageView = (TextView) view.findViewById(R.id.tvDialogText);
        progressView = (TextView) view.findViewById(R.id.tvProgressText);
        // The progress line is made visible only when asked for here; otherwise it keeps the
        // layout's own visibility until setProgressVisibility changes it.
        if (bShowProgress) {
            progressView.setVisibility(View.VISIBLE);
        }
        final Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        imageView.startAnimation(rotateAnimation);
        // Calls the parent directly because this class's own setContentView does nothing.
        super.setContentView(view);
    }

    /**
     * Left empty so no caller can replace the loading layout once it is built.
     */
    @Override
    public void setContentView(View view) {
        // nothing to do
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    /** Shows the percentage on the progress line. */
    public void updateProgress(int percent) {
        progressView.setText(percent + "%");
    }

    public void setProgressText(String text) {
        progressView.setText(text);
    }

    public void setProgressVisibility(int visibility) {
        progressView.setVisibility(visibility);
    }

    @Override
    public void dismiss() {
        // The cast requires the context to be an Activity, and dismissing is skipped once that
        // Activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            if (super.isShowing()) {
                super.dismiss();
            }
        }
    }

}
