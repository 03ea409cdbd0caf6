/*
 * Maps one row of the payable_info_water_delete table through MyBatis-Plus, with id as the primary
 * key, and serves as the row model for Excel export. EasyExcel writes the thirteen fields carrying
 * ExcelProperty as columns, using those values as headers and ColumnWidth for widths, while the
 * ten ExcelIgnore fields, such as id, card numbers, serial and order numbers and both timestamps,
 * stay out of the sheet. Jackson renders the creation and deadline times as "yyyy-MM-dd HH:mm:ss"
 * text in JSON, and Lombok's Data generates the accessors, equals, hashCode and toString used by
 * the mapper and exporter. The meter readings and subsidy tonnage are held as strings, while
 * tonnage and amount due are BigDecimal.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * <p>
 *  应缴信息流水已删除实体类
 * </p>
 *
 */
@Data
@TableName("payable_info_water_delete")
public class PayableInfoWaterDeleteEntity implements Serializable {

    /**
     * A fixed value keeps Java serialization from computing an ID out of the class shape, so
     * adding a field does not stop older serialized instances from loading; changing this number
     * makes them fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6919069740618394279L;
    /**
     * ID
     */
    @ExcelIgnore
    @TableId
    private Long id;

    /**
     * 宿舍号
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "宿舍号")
    private String dorm;

    /**
     * 学院名称
     */
    @ColumnWidth(30)
    @ExcelProperty(value = "学院名称")
    private String collegeName;

    /**
     * 入住信息
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "入住信息")
    private String checkInfo;

    /**
     * 上月电表
     */
    @ColumnWidth(30)
    @ExcelProperty(value = "上月电表")
    private String lastElectry;

    /**
     * 本月电表
     */
    @ColumnWidth(30)
    @ExcelProperty(value = "本月电表")
    private String nowElectry;

    /**
     * 本月吨数
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "本月吨数")
    private BigDecimal nowTonnage;

    /**
     * 补助吨数
     */
    @ColumnWidth(35)
    @ExcelProperty(value = "补助吨数")
    private String subsidiesTonnage;

    /**
     * 应缴金额
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "应缴金额")
    private BigDecimal realPayAmount;

    /**
     * 费用详情
     */
    @ColumnWidth(50)
    @ExcelProperty(value = "费用详情")
    private String payAmountDetail;

    /**
     * 缴费月度
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "缴费月度")
    private String payMonth;

    /**
     * 年级
     */
    @ExcelIgnore
    private String grade;

    /**
     * 备注
     */
    @ColumnWidth(50)
    @ExcelProperty(value = "备注")
    private String orderNotice;

    /**
     * 缴费项目
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "缴费项目")
    private String paymentItem;

    /**
     * 费用类型
     */
    @ExcelIgnore
    private String payItemType;

    /**
     * 创单时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ExcelIgnore
    private LocalDateTime payCreateTime;

    /**
     * 截止时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ExcelIgnore
    private LocalDateTime payFinishTime;

    /**
     * 银行账户
     */
    @ColumnWidth(35)
    @ExcelProperty(value = "银行账户")
    private String payableAccount;

    /**
     * 单据类型
     */
    @ExcelIgnore
    private String payNoticeType;

    /**
     * 卡号
     */
    @ExcelIgnore
    private String cardNumber;

    /**
     * 流水号
     */
    @ExcelIgnore
    private String serialNumber;

    /**
     * 支付方卡号
     */
    @ExcelIgnore
    private String payerCardNumber;

    /**
     * 订单号
     */
    @ExcelIgnore
    private String orderNo;

}
