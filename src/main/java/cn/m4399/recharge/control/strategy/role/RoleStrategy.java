package cn.m4399.recharge.control.strategy.role;

import cn.m4399.recharge.model.RoleInfo;

/**
 * The game role that recharges are for: the recharge part is told of none.
 */
public class RoleStrategy {
    /**
     * Each call gives a new RoleInfo built with null.
     */
    public static RoleInfo getRoleInfo() {
        return new RoleInfo(null);
    }
}
