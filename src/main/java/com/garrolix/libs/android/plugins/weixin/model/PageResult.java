/*
 * Carries one page of items in a mutable list and a total count.
 */
package com.garrolix.libs.android.plugins.weixin.model;

import java.util.ArrayList;
import java.util.List;

public class PageResult<T>  {

    private List<T> items = new ArrayList<>();


    private int total = 0;

    public PageResult(){

    }

    /**
     * Returns the live list, so callers fill the page by adding to it.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * The page number is not stored.
     */
    public void setPage(int page){

    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
