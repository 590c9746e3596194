/*
 * Bundles the state of one paged goods list: an adapter, the current page number, the
 * SmartRefreshLayout and the empty-state TextView. The two constructors differ only in adapter
 * type, and each leaves the other adapter field null. A caller therefore reads whichever adapter
 * getter matches the constructor it used.
 */
package com.nortavo.taodianke.model;

import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.adapter.GoodsCheckAdapter;

import java.io.Serializable;

public class ListPager implements Serializable {
    private GoodsAdapter adapter;
    private GoodsCheckAdapter checkedGoodsAdapter;
    /**
     * Only setCurrentPage changes this value, and nothing here advances or resets it. Any change
     * when more goods load happens in the caller, through the setter.
     */
    private int currentPage;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;

    /**
     * Sets adapter and leaves checkedGoodsAdapter null.
     */
    public ListPager(GoodsAdapter adapter, int currentPage, SmartRefreshLayout refreshLayout, TextView emptyView) {
        this.adapter = adapter;
        this.currentPage = currentPage;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
    }

    /**
     * Sets checkedGoodsAdapter and leaves adapter null. The setters can later fill both.
     */
    public ListPager(GoodsCheckAdapter checkedGoodsAdapter, int currentPage, SmartRefreshLayout refreshLayout, TextView emptyView) {
        this.checkedGoodsAdapter = checkedGoodsAdapter;
        this.currentPage = currentPage;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
    }

    public GoodsCheckAdapter getCheckedGoodsAdapter() {
        return checkedGoodsAdapter;
    }

    public void setCheckedGoodsAdapter(GoodsCheckAdapter checkedGoodsAdapter) {
        this.checkedGoodsAdapter = checkedGoodsAdapter;
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public GoodsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(GoodsAdapter adapter) {
        this.adapter = adapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
