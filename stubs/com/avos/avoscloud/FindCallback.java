// Stand-in for the cloud SDK's FindCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface FindCallback<T extends AVObject> {
    void done(java.util.List<T> objects, AVException e);
}
