// Stand-in for the cloud SDK's AVMobilePhoneVerifyCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface AVMobilePhoneVerifyCallback {
    void done(AVException e);
}
