/*
 * Serializable holder that pairs a Category list with its last save time. The fields have no
 * checks or defaults, so an unset list reads as null and an unset stamp as zero.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryCache  implements Serializable {
    private ArrayList<Category> categories;// 分类列表
    private long saveStamp;                // 最后一次保存的时间戳

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public long getSaveStamp() {
        return saveStamp;
    }

    public void setSaveStamp(long saveStamp) {
        this.saveStamp = saveStamp;
    }

}
