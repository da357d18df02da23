// Stand-in for the cloud SDK's ProgressCallback: told the upload percentage on the main thread.
package com.avos.avoscloud;

public interface ProgressCallback {
    void done(Integer percent);
}
