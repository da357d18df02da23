// Stand-in for the chat SDK's EMGroup (no group is ever made: see EMGroupManager).
package com.easemob.chat;

public class EMGroup {
    private final String groupId;
    private final String groupName;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNick() {
        return groupName;
    }
}
