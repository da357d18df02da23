/*
 * Shows the launcher icon and the app name followed by " v" and versionName, under a header whose
 * left button closes the screen.
 */
package com.ralvolia.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.ui.uilib.HeaderLayout;

/**
 * About screen (More's "关于"): the app's icon, name and version.
 */
@ContentView(R.layout.activity_about)
public class About extends BaseActivity {

	@ViewInject(R.id.aboutIcon)
	private ImageView iconView;
	@ViewInject(R.id.aboutApps)
	private TextView appText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		// An empty right text leaves the right side of the header blank.
		header.setRightText("");
		header.setMiddleText("关于");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		iconView.setImageResource(R.drawable.ic_launcher);
		String version = "";
		try {
			// Example: versionName 1.2 gives " v1.2", so the label reads the app name followed by
			// " v1.2".
			version = " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appText.setText(getString(R.string.app_name) + version);
	}
}
