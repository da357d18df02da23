// Stand-in for the cloud SDK's SignUpCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface SignUpCallback {
    void done(AVException e);
}
