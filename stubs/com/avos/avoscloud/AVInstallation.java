// In-process replacement of the cloud SDK's AVInstallation: this device's _Installation row; "channels" lists its push channels.
package com.avos.avoscloud;

@AVClassName("_Installation")
public class AVInstallation extends AVObject {
    static AVInstallation current;

    public static AVInstallation getCurrentInstallation() {
        // It is a fresh, in-memory-only object, whereas the SDK's current installation carries a
        // persisted installationId.
        if (current == null) current = new AVInstallation();
        return current;
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<>("_Installation");
    }
}
