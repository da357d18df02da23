// Stand-in for the cloud SDK's RefreshCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface RefreshCallback<T extends AVObject> {
    void done(T object, AVException e);
}
