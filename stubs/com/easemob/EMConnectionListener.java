// Stand-in for the chat SDK's EMConnectionListener: the in-process chat server never drops the connection.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
