/*
 * Activity that adds nothing; all behavior comes from WXCallbackActivity.
 */
package com.ralvolia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
