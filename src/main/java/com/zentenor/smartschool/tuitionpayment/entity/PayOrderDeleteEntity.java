/*
 * Row of the pay_order_delete table, which keeps orders after deletion. Its field names and types
 * match PayOrderEntity, so a record can be carried across property by property. Amounts are
 * BigDecimal to keep exact cents. Status, method and flag fields hold string codes rather than
 * enums. Both timestamps are read and written by Jackson in the yyyy-MM-dd HH:mm:ss pattern.
 * isParent is a wrapper Boolean, so it can be null as well as true or false.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 已删除的交易订单，字段与PayOrderEntity一一对应
 */
@TableName("pay_order_delete")
@Data
public class PayOrderDeleteEntity implements Serializable {

    /**
     * The explicit version stops Java serialization from computing one from the class shape.
     * Compatible field changes then keep older serialized forms loadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单记录ID
     */
    @TableId
    private Long id;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 支付人身份证
     */
    private String payerIdentify;
    /**
     * 代缴对象身份证
     */
    private String payForIdentify;
    /**
     * 订单所属学生姓名
     */
    private String studentName;
    /**
     * 订单所属班级名称
     */
    private String className;
    /**
     * 订单在支付系统的实际待缴费金额
     */
    private BigDecimal realPayAmount;

    /**
     * 订单当前支付金额
     */
    private BigDecimal nowPayAmount;

    /**
     * 助学贷款金额
     */
    private BigDecimal payOrderLoan;

    /**
     * 支付状态
     */
    private String status;
    /**
     * 付款方式
     */
    private String payMethod;
    /**
     * 支付项目
     */
    private String payItem;
    /**
     * 订单创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * 订单完成时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime finishTime;
    /**
     * 订单备注
     */
    private String orderNotice;
    /**
     * 支付银行
     */
    private String payBank;
    /**
     * 支付人姓名
     */
    private String payerName;
    /**
     * 支付人微校号
     */
    private String payerCardNumber;
    /**
     * 缴费期号
     */
    private String payYear;
    /**
     * 缴费明细
     */
    private String payDetail;
    /**
     * 未缴费明细
     */
    private String notPayDetail;
    /**
     * 未缴费条目数
     */
    private Integer notPaySize;
    /**
     * 父订单号
     */
    private String parentOrder;
    /**
     * 是否为父订单
     */
    private Boolean isParent;
    /**
     * 异常类型
     */
    private String exceptType;
    /**
     * 宿舍
     */
    private String dorm;
    /**
     * 流水号
     */
    private String serialNumber;

    /**
     * 缴费清单记录ID
     */
    private Long payinfoId;

    /**
     * 清单详情对象实体类型
     */
    private String txtType;

    /**
     * 学院名称
     */
    private String collegeName;

}
