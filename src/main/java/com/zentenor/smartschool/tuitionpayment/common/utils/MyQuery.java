/*
 * Turns optional paging parameters into a MyBatis-Plus Page. It falls back to page 1 and 10 rows
 * when the parameter object or either of its fields is null.
 */
package com.zentenor.smartschool.tuitionpayment.common.utils;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

/**
 * <p>描述：分页查询条件构建</p>:
 **/
public class MyQuery<T> {

    private static final int DEFAULT_CURR_PAGE = 1;

    private static final int DEFAULT_PAGE_SIZE = 10;

    public IPage<T> getPage(PageParam pageParam) {
        long currPage = DEFAULT_CURR_PAGE;
        long pageSize = DEFAULT_PAGE_SIZE;
        if (pageParam != null) {
            if (pageParam.getCurrPage() != null) {
                currPage = pageParam.getCurrPage();
            }
            if (pageParam.getPageSize() != null) {
                pageSize = pageParam.getPageSize();
            }
        }
        // Values are passed on unchecked, so zero or negative numbers reach Page as given.
        return new Page<T>(currPage, pageSize);
    }
}
