/*
 * Pages an in-memory list. The constructor stores the list, with null becoming empty, together
 * with a 1-based page number and a page size. getPagedList then slices out that page.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：内存列表分页工具</p>:
 **/
public class ListPageUtil<T> {

    private final List<T> list;

    private final int nowPage;

    private final int pageSize;

    /**
     * @param list     全部数据
     * @param currPage 当前页，从 1 开始
     * @param pageSize 每页条数
     */
    public ListPageUtil(List<T> list, int currPage, int pageSize) {
        this.list = list == null ? new ArrayList<>() : list;
        this.nowPage = currPage;
        this.pageSize = pageSize;
    }

    /**
     * 当前页的数据，超出末页或参数非法时为空列表
     */
    public List<T> getPagedList() {
        if (nowPage < 1 || pageSize < 1) {
            return new ArrayList<>();
        }
        // The product is computed in long so a large page times size cannot overflow int. Page 3
        // with size 10 starts at index 20.
        long fromIndex = (long) (nowPage - 1) * pageSize;
        if (fromIndex >= list.size()) {
            return new ArrayList<>();
        }
        int toIndex = (int) Math.min(fromIndex + pageSize, list.size());
        // The sublist is copied, so later changes to the source list do not reach the returned
        // page.
        return new ArrayList<>(list.subList((int) fromIndex, toIndex));
    }

    public int getTotalCount() {
        return list.size();
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getNowPage() {
        return nowPage;
    }
}
