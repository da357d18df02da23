// Stand-in for the cloud SDK's DeleteCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface DeleteCallback {
    void done(AVException e);
}
