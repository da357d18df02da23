// In-process replacement of the cloud SDK's AVFile: bytes copied under the app's files dir, a _File row, a file:// url the image loaders open.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {
    private String objectId;
    private String name;
    private String url;
    private String localPath;

    public AVFile() {}

    AVFile(String objectId, String name, String url) {
        this.objectId = objectId;
        this.name = name;
        this.url = url;
    }

    public static AVFile withAbsoluteLocalPath(String name, String path) throws FileNotFoundException {
        if (!new File(path).isFile()) throw new FileNotFoundException(path);
        AVFile file = new AVFile(null, name, null);
        file.localPath = path;
        return file;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    /** The stored image itself: the loaders scale it to the view. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        // scaleToFit, width and height are ignored here; the SDK's thumbnail url carries
        // image-resize parameters.
        return url;
    }

    public void saveInBackground(SaveCallback callback) {
        saveInBackground(callback, null);
    }

    public void saveInBackground(SaveCallback callback, ProgressCallback progress) {
        AVOSCloud.run(() -> {
            saveNow();
            return null;
        }, (r, e) -> {
            // Progress is reported once, as 100, after a successful save; the SDK reports
            // intermediate upload percentages.
            if (progress != null && e == null) progress.done(100);
            if (callback != null) callback.done(e);
        });
    }

    void saveNow() throws AVException {
        if (objectId != null) return;
        if (localPath == null) throw new AVException(AVException.OTHER_CAUSE, "The file has no data.");
        synchronized (AVOSCloud.LOCK) {
            File dir = new File(AVOSCloud.filesDir(), "avfiles");
            File copy = new File(dir, AVOSCloud.newId() + "-" + new File(name == null ? localPath : name).getName());
            try {
                dir.mkdirs();
                Files.copy(new File(localPath).toPath(), copy.toPath());
            } catch (IOException e) {
                throw new AVException(AVException.OTHER_CAUSE, e.toString());
            }
            AVObject row = new AVObject();
            row.className = "_File";
            row.put("name", name);
            row.put("url", "file://" + copy.getAbsolutePath());
            row.saveNow();
            objectId = row.objectId;
            url = row.getString("url");
        }
    }
}
