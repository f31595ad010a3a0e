// Stand-in for the channel's Thee operate SDK (sign-in and billing service, not to be had here).
package com.mivaria.operate.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class TheeRoleInfo {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setRoleCE(String roleCE) {
        values.put("roleCE", roleCE);
    }

    public void setRoleStage(String roleStage) {
        values.put("roleStage", roleStage);
    }

    public void setRoleRechargeAmount(String roleRechargeAmount) {
        values.put("roleRechargeAmount", roleRechargeAmount);
    }

    public void setRoleGuild(String roleGuild) {
        values.put("roleGuild", roleGuild);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
