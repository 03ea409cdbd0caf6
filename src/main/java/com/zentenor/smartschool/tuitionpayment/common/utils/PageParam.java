package com.zentenor.smartschool.tuitionpayment.common.utils;

import lombok.Data;

/**
 * <p>描述：分页参数</p>:
 **/
@Data
public class PageParam {

    /**
     * 当前页码，从1开始
     */
    private Integer currPage = 1;

    /**
     * 每页条数
     */
    private Integer pageSize = 10;
}
