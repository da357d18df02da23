/*
 * Hosts a single WelcomeFour fragment in fragment_container.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvolia.R;
import com.ralvolia.ui.fragments.WelcomeFour;

/**
 * First-launch screen (opened by Splash). It hosts the WelcomeFour page, whose start button opens
 * TempMain, finishes this screen and marks the welcome as shown. Not a BaseActivity: nobody is
 * logged in yet.
 */
@ContentView(R.layout.activity_welcome)
public class Welcome extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// On recreation the fragment manager restores the existing WelcomeFour. Adding it only on
		// a fresh start keeps one copy instead of stacking two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new WelcomeFour()).commit();
		}
	}
}
