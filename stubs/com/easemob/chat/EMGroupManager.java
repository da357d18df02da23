// Stand-in for the chat SDK's EMGroupManager: the app creates no chat groups, so there are none.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<>();
    }

    /**
     * Always null in this stub, whereas the chat SDK returns the joined group with that id.
     */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
