/*
 * Mutable holder for a single user id string, set at construction or later.
 */
package com.cyvoria.shareyes.model;

public class UseId {

    public String userid;
    public UseId(String user)
    {
        userid=user;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
