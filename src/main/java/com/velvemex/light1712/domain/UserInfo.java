package com.velvemex.light1712.domain;

/**
 * The signed-in user as the screens show it.
 */
public class UserInfo {
    public String account;
    public String password;
    public String userName;
}
