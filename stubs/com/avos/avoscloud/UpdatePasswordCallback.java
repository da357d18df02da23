// Stand-in for the cloud SDK's UpdatePasswordCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface UpdatePasswordCallback {
    void done(AVException e);
}
