package cn.m4399.recharge.model;

import android.text.TextUtils;

/**
 * The player's game role that a recharge is for, where the game names one.
 */
public class RoleInfo {
    private final String roleText;

    public RoleInfo(String roleText) {
        this.roleText = roleText;
    }

    public boolean hasRole() {
        // A null role text and an empty one both mean there is no role.
        return !TextUtils.isEmpty(roleText);
    }

    public String getRoleText() {
        return roleText;
    }
}
