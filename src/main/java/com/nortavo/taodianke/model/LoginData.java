/*
 * Login reply payload; its token is what the ApiRetrofit requests take as token.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 登录结果
 */
public class LoginData implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }
}
