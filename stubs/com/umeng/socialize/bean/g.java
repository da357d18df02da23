// Stand-in for the Umeng social SDK's platform enum (imported by the app under this name).
package com.umeng.socialize.bean;

public enum g {
    SINA, QQ, WEIXIN
}
