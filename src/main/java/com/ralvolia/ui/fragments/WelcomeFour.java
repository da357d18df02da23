/*
 * Shows the last welcome image as a thumbnail. Tapping the start text opens TempMain, finishes the
 * hosting activity and stores the welcome-shown setting as false.
 */
package com.ralvolia.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.config.AppSettings;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.TempMain;

public class WelcomeFour extends Fragment {
	@ViewInject(R.id.welcome4)
	private ImageView welcomeImage;

	@ViewInject(R.id.tvStart)
	private TextView startButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome_4, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserHelper.displayResourceThumbnail(R.drawable.welcome4, welcomeImage);
	}

	/**
	 * Finishing the hosting activity takes the welcome screens off the back stack, so back from
	 * TempMain does not return here.
	 */
	@OnClick(R.id.tvStart)
	public void onStartClick(View v) {
		Intent intent = new Intent(getActivity(), TempMain.class);
		startActivity(intent);
		getActivity().finish();
		AppSettings.getInstance(getActivity()).setWelcomeShown(false);
	}

}
