// Stand-in for the cloud SDK's RequestMobileCodeCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface RequestMobileCodeCallback {
    void done(AVException e);
}
