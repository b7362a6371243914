/*
 * Immutable patient record that MainHttpUtil.getUserBaseInfo builds from the server's sex and
 * user_nicename fields.
 */
package com.lannetor.common.bean;

public class UserBean {

    private final int sex;
    private final String user_nicename;

    public UserBean(int sex, String user_nicename) {
        this.sex = sex;
        this.user_nicename = user_nicename;
    }

    /**
     * 1 is male, 2 is female.
     */
    public int getSex() {
        return sex;
    }

    public String getUserNiceName() {
        return user_nicename;
    }
}
