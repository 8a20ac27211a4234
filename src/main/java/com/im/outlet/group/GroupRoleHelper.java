package com.im.outlet.group;

/**
 * Tells a group from a folder under it by their ids: 0 for the group itself (no folder id, or the
 * group's own id), 1 for a folder.
 */
public class GroupRoleHelper {
    public static final int ROLE_GROUP = 0;
    public static final int ROLE_FOLDER = 1;

    public static int getRole(int groupId, int folderId) {
        return folderId == 0 || folderId == groupId ? ROLE_GROUP : ROLE_FOLDER;
    }
}
