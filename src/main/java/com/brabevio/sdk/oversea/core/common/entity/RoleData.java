/*
 * Holds one game role: server id, name, remark, level, channel mark and role id. The server id and
 * level are ints that default to 0; the other fields are Strings that stay null until set.
 */
package com.brabevio.sdk.oversea.core.common.entity;

public class RoleData {
    private int sid;//服务器id
     private String name;
     private String remark;
     private int level;
     private String channel_mark;
    /**
     * A String, unlike the int sid, so role ids are compared as text.
     */
    private String roleId;

    public String getChannel_mark() {
        return channel_mark;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getSid() {
        return sid;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // String fields are quoted and sid is not, so a fresh object prints sid=0 and name='null'.
        return "RoleData{" +
                "sid=" + sid +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", channel_mark='" + channel_mark + '\'' +
                ", roleId='" + roleId + '\'' +
                '}';
    }
}
