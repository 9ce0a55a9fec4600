package app.layout.group;

import app.layout.grouping.GroupingKeys;

/**
 * Keys of the group data providers.
 */
public final class GroupKeys {
    public static final Object NODE_INSETS_KEY = GroupingKeys.GROUP_INSETS_KEY;

    private GroupKeys() {
    }
}
