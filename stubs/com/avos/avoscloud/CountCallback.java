// Stand-in for the cloud SDK's CountCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface CountCallback {
    void done(int count, AVException e);
}
