// Stand-in for the cloud SDK's SNSType: the third-party platforms a user can sign in with.
package com.avos.sns;

public enum SNSType {
    WEIBO, QQ, WEIXIN
}
