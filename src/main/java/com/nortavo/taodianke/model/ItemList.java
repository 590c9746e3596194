/*
 * Serializable page of PosterRecord entries with a total_num count kept as a String. The count is
 * stored apart from the list and is never checked against the list's size.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Serializable {

    private String total_num;
    private ArrayList<PosterRecord> list;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public ArrayList<PosterRecord> getList() {
        return list;
    }

    public void setList(ArrayList<PosterRecord> list) {
        this.list = list;
    }

}
