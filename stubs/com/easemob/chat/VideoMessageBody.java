// Stand-in for the chat SDK's VideoMessageBody: a video file, its thumbnail, length (s) and size (bytes).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private final int length;
    private final long fileLength;

    public VideoMessageBody(File file, String localThumb, int length, long fileLength) {
        super(file);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getLength() {
        return length;
    }

    public long getFileLength() {
        return fileLength;
    }
}
