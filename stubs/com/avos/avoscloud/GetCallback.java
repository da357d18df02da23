// Stand-in for the cloud SDK's GetCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface GetCallback<T extends AVObject> {
    void done(T object, AVException e);
}
