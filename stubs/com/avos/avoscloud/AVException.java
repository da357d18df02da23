// Stand-in for the cloud SDK's AVException: an error code and message from the in-process server.
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OTHER_CAUSE = -1;
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int TIMEOUT = 124;
    public static final int USERNAME_TAKEN = 202;
    public static final int SCRIPT_ERROR = 141;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
