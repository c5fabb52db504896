package com.velvemex.light1712;

import java.io.Serializable;

/**
 * One row of the share screens: a counterpart account, or one device shared with it.
 */
public class share_user_msg implements Serializable {
    public String user_name;
    public String user_num;
    public String int_Code;
    public String share_id;
    public boolean isCheacked;
}
