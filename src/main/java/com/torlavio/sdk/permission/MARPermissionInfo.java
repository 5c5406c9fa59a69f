package com.torlavio.sdk.permission;

/**
 * A runtime permission, the label the privacy dialog shows for it, and its group.
 */
public class MARPermissionInfo {
    private final String name;
    private final String label;
    private final String group;

    public MARPermissionInfo(String name, String label, String group) {
        this.name = name;
        this.label = label;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown as one line of the privacy dialog's message.
     */
    public String getLabel() {
        return label;
    }
}
