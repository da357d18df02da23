// Stand-in for the cloud SDK's FollowCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface FollowCallback<T extends AVObject> {
    void done(T object, AVException e);
}
