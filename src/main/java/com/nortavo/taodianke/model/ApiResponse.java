/*
 * Generic envelope that Gson fills from every server reply; ApiRetrofit treats code "0" as success
 * and passes msg along on errors, while data holds the typed payload.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * Server reply: {"code":"0","msg":"...","data":...,"hasnext":"1"}. code "0" means success and
 * hasnext "1" means another page exists.
 */
public class ApiResponse<T> implements Serializable {

    private String code;
    private String msg;
    private T data;
    private String hasnext;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getHasnext() {
        return hasnext;
    }
}
