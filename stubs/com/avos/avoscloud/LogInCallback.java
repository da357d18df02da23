// Stand-in for the cloud SDK's LogInCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface LogInCallback<T extends AVUser> {
    void done(T user, AVException e);
}
