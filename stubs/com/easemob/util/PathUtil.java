// Stand-in for the chat SDK's PathUtil: where chat images and voice recordings are kept (the app's files dir).
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        File d = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/" + name);
        d.mkdirs();
        return d;
    }
}
