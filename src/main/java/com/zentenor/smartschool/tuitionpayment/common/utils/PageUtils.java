/*
 * Paging result returned to clients. It is built either from a plain list plus counts or from a
 * MyBatis-Plus IPage after a paged query.
 */
package com.zentenor.smartschool.tuitionpayment.common.utils;

import com.baomidou.mybatisplus.core.metadata.IPage;
import lombok.Data;

import java.util.List;

/**
 * <p>描述：分页结果</p>:
 **/
@Data
public class PageUtils<T> {

    /**
     * 总记录数
     */
    private int totalCount;

    /**
     * 每页记录数
     */
    private int pageSize;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * 当前页数
     */
    private int currPage;

    /**
     * 列表数据
     */
    private List<T> list;

    /**
     * 分页
     *
     * @param list       列表数据
     * @param totalCount 总记录数
     * @param pageSize   每页记录数
     * @param currPage   当前页数
     */
    public PageUtils(List<T> list, int totalCount, int pageSize, int currPage) {
        this.list = list;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.currPage = currPage;
        // Ceiling division: 25 rows at 10 per page gives (25+9)/10 = 3 pages. A page size of 0 or
        // less yields 0 instead of dividing by zero.
        this.totalPage = pageSize > 0 ? (totalCount + pageSize - 1) / pageSize : 0;
    }

    /**
     * 分页
     */
    @SuppressWarnings("unchecked")
    public PageUtils(IPage<?> page) {
        this.list = (List<T>) page.getRecords();
        // The long total and page values from IPage are narrowed to int.
        this.totalCount = (int) page.getTotal();
        this.pageSize = (int) page.getSize();
        this.currPage = (int) page.getCurrent();
        this.totalPage = (int) page.getPages();
    }
}
