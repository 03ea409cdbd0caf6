/*
 * Holds the filters an admin sends when searching feedback messages, together with the paging
 * settings. Lombok @Data supplies the getters, setters, equals and toString.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import lombok.Data;

/**
 * 管理员查询反馈信息的条件
 */
@Data
public class FeedbackMsgQueryVO {

    /**
     * 反馈人姓名或身份证号
     */
    private String keyword;

    /**
     * 反馈类别
     */
    private String itemName;

    /**
     * 处理状态
     */
    private String status;

    /**
     * 发布日期，yyyy-MM-dd
     */
    private String createTime;

    private PageParam pageParam;
}
