/*
 * A notice sent through WeiXiao, with its title, content and sender, addressed to the listed
 * recipient card numbers.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.util.List;

/**
 * 微校通知消息
 */
@Data
public class WeixiaoVO {

    /**
     * 接收人卡号；fastjson 解析时为 JSONArray，故不声明元素类型
     */
    private List cardNumberList;

    private String title;

    private String content;

    /**
     * 发送者
     */
    private String sender;
}
