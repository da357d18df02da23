// Stand-in for the chat SDK's EMCallStateChangeListener: call states and errors as the call screens spell them.
package com.easemob.chat;

public interface EMCallStateChangeListener {
    enum CallState {CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED}

    enum CallError {ERROR_NONE, REJECTED, ERROR_TRANSPORT, ERROR_INAVAILABLE, ERROR_BUSY, ERROR_NORESPONSE}

    void onCallStateChanged(CallState callState, CallError error);
}
