/*
 * Holds one row of the pay_order table: a payment order that is either a parent order or a child
 * order linked to its parent through parentOrder and isParent. MyBatis-Plus maps the class to the
 * table with id as the primary key, and Lombok's @Data generates the getters, setters, equals,
 * hashCode and toString that the mapper and callers rely on. The same object also drives EasyExcel
 * exports: fields marked @ExcelProperty and not @ExcelIgnore become columns, each headed by its
 * Chinese title at its set width. Fields such as realPayAmount, status and createTime are left out
 * of the export. finishTime goes through LocalDateTimeConverter for its cell, and Jackson writes
 * both timestamps as yyyy-MM-dd HH:mm:ss in JSON.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.LocalDateTimeConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 交易订单包括子订单和父订单
 */
@TableName("pay_order")
@Data
public class PayOrderEntity implements Serializable {

    /**
     * Pinned explicitly so Java serialization still accepts stored or transmitted orders after
     * fields are added or removed; changing this value makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3368168683789891484L;

    /**
     * 订单记录ID
     */
    @TableId
    @ExcelIgnore
    private Long id;
    /**
     * 订单号
     */
    @ExcelProperty("订单号")
    @ColumnWidth(25)
    private String orderNo;
    /**
     * 支付人身份证
     */
    @ExcelIgnore
    private String payerIdentify;
    /**
     * 代缴对象身份证
     */
    @ExcelProperty("身份证")
    @ColumnWidth(25)
    private String payForIdentify;
    /**
     * 订单所属学生姓名
     */
    @ExcelProperty("姓名")
    @ColumnWidth(15)
    private String studentName;
    /**
     * 订单所属班级名称
     */
    @ExcelProperty("班级名称")
    @ColumnWidth(15)
    private String className;
    /**
     * 订单在支付系统的实际待缴费金额
     */
    @ExcelIgnore
    private BigDecimal realPayAmount;

    /**
     * 订单当前支付金额
     */
    @ExcelProperty("支付金额")
    @ColumnWidth(15)
    private BigDecimal nowPayAmount;

    /**
     * 助学贷款金额
     */
    @ExcelProperty("助学贷款金额")
    @ColumnWidth(20)
    private BigDecimal payOrderLoan;

    /**
     * 支付状态
     */
    @ExcelIgnore
    private String status;
    /**
     * 付款方式
     */
    @ExcelIgnore
    private String payMethod;
    /**
     * 支付项目
     */
    @ExcelIgnore
    private String payItem;
    /**
     * 订单创建时间
     */
    @ExcelIgnore
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * 订单完成时间
     */
    @ExcelProperty(value ="支付完成时间",converter = LocalDateTimeConverter.class )
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(25)
    private LocalDateTime finishTime;
    /**
     * 订单备注
     */
    @ExcelIgnore
    private String orderNotice;
    /**
     * 支付银行
     */
    @ExcelIgnore
    private String payBank;
    /**
     * 支付人姓名
     */
    @ExcelProperty("支付人姓名")
    @ColumnWidth(15)
    private String payerName;
    /**
     * 支付人微校号
     */
    @ExcelProperty("支付人微校号")
    @ColumnWidth(25)
    private String payerCardNumber;
    /**
     * 缴费期号
     */
    @ExcelProperty("缴费时间")
    @ColumnWidth(15)
    private String payYear;
    /**
     * 缴费明细
     */
    @ExcelProperty("缴费明细")
    @ColumnWidth(45)
    private String payDetail;
    /**
     * 未缴费明细
     */
    @ExcelIgnore
    private String notPayDetail;
    /**
     * 未缴费条目数
     */
    @ExcelIgnore
    private Integer notPaySize;
    /**
     * 父订单号
     */
    @ExcelIgnore
    private String parentOrder;
    /**
     * 是否为父订单
     */
    @ExcelIgnore
    private Boolean isParent;
    /**
     * 异常类型
     */
    @ExcelIgnore
    private String exceptType;
    /**
     * 宿舍
     */
    @ExcelProperty("宿舍")
    @ColumnWidth(15)
    @ExcelIgnore
    private String dorm;
    /**
     * 流水号
     */
    @ExcelIgnore
    private String serialNumber;

    /**
     * 缴费清单记录ID
     */
    @ExcelIgnore
    private Long payinfoId;

    /**
     * 清单详情对象实体类型
     */
    @ExcelIgnore
    private String txtType;

    /**
     * 学院名称
     */
    @ExcelIgnore
    private String collegeName;

}
