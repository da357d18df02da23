// Stand-in for the Umeng social SDK's WeChat callback activity: no WeChat app calls back here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
