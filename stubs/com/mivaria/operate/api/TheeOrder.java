// Stand-in for the channel's Thee operate SDK (sign-in and billing service, not to be had here).
package com.mivaria.operate.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class TheeOrder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public TheeOrder(int amount, String orderId, String productName) {
        values.put("amount", amount);
        values.put("orderId", orderId);
        values.put("productName", productName);
    }

    public TheeOrder serverId(String serverId) {
        values.put("serverId", serverId);
        return this;
    }

    public TheeOrder serverName(String serverName) {
        values.put("serverName", serverName);
        return this;
    }

    public TheeOrder roleId(String roleId) {
        values.put("roleId", roleId);
        return this;
    }

    public TheeOrder roleName(String roleName) {
        values.put("roleName", roleName);
        return this;
    }

    public TheeOrder roleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
