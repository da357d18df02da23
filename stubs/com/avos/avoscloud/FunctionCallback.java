// Stand-in for the cloud SDK's FunctionCallback: called on the main thread when the call ends.
package com.avos.avoscloud;

public interface FunctionCallback<T> {
    void done(T result, AVException e);
}
