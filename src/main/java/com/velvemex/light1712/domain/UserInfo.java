package com.velvemex.light1712.domain;

import java.util.ArrayList;

/**
 * The signed-in user as the screens show it.
 */
public class UserInfo {
    public String account;
    public String password;
    public String userName;
    public String userId;
    public ArrayList<Light> lightList;
}
