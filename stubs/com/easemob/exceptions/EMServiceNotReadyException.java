// Stand-in for the chat SDK's EMServiceNotReadyException: no user is logged in to the chat service.
package com.easemob.exceptions;

public class EMServiceNotReadyException extends EaseMobException {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
