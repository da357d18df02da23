/*
 * Shows the page given in the intent inside a WebView, under a header whose back button closes the
 * screen. The system back key first walks the page's own history.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.ui.uilib.HeaderLayout;

/**
 * A web page with a title bar: extras "url" and "title" (the title may be absent). Opened for
 * topics of type 1, guides and notices, and from Register before login, so it is a plain Activity.
 */
@ContentView(R.layout.activity_topic)
public class TopicActivity extends Activity {

	@ViewInject(R.id.webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		String title = getIntent().getStringExtra("title");
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		// A missing title leaves the header text empty rather than null.
		header.setMiddleText(title == null ? "" : title);
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Example: after following two links, back returns twice within the WebView, and the third
		// press closes the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
