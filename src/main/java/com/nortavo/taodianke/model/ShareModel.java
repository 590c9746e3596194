/*
 * Immutable holder of one template string; its placeholders stay in the text until a caller
 * substitutes goods values.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * A share template of one goods type, with placeholders such as #商品名称# and #券后价#.
 */
public class ShareModel implements Serializable {
    private String modelStr;

    public ShareModel(String modelStr) {
        this.modelStr = modelStr;
    }

    public String getModelStr() {
        return modelStr;
    }
}
