// Stand-in for the chat SDK's EMContactManager: the blacklist; blacklisted senders' messages are not delivered.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    private List<String> blacklist() throws EaseMobException {
        if (!EMChatManager.getInstance().isConnected()) throw new EaseMobException("not logged in");
        return EMChatManager.getInstance().me().blacklist;
    }

    public List<String> getBlackListUsernames() {
        synchronized (EMChatManager.getInstance()) {
            return new ArrayList<>(EMChatManager.getInstance().me().blacklist);
        }
    }

    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            return new ArrayList<>(blacklist());
        }
    }

    public void saveBlackList(List<String> users) {
        synchronized (EMChatManager.getInstance()) {
            List<String> list = EMChatManager.getInstance().me().blacklist;
            list.clear();
            list.addAll(users);
        }
    }

    /** both: also stop messages to that user; the in-process server only blocks incoming ones. */
    public void addUserToBlackList(String user, boolean both) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            List<String> list = blacklist();
            if (!list.contains(user)) list.add(user);
        }
    }

    public void deleteUserFromBlackList(String user) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            blacklist().remove(user);
        }
    }
}
