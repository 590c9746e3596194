/*
 * One home menu entry parsed by Gson, giving the label and icon to show and the type value that is
 * passed on when the entry is opened.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 首页菜单项. type is a String because GoodsActivity reads it with getStringExtra.
 */
public class HomeModule implements Serializable {

    private String module_name;
    private String module_icon;
    private String type;

    public String getModule_name() {
        return module_name;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public String getType() {
        return type;
    }
}
