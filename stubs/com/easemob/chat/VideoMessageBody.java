// Stand-in for the chat SDK's VideoMessageBody: a video file (the thumbnail, length and size it is given are not kept: nothing reads them).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    public VideoMessageBody(File file, String localThumb, int length, long fileLength) {
        super(file);
    }
}
