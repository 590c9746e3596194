/*
 * Serializable pair of UserName and NickName strings. The capitalized field names differ in case
 * from the setter parameters, so the setters can assign without "this".
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

public class WechatUser implements Serializable {
    private String UserName;

    private String NickName;
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
