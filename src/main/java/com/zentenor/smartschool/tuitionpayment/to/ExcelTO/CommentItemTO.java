/*
 * Describes one row of an EasyExcel sheet of paid order items: each field becomes a column whose
 * header text comes from @ExcelProperty and whose width comes from @ColumnWidth.
 */
package com.zentenor.smartschool.tuitionpayment.to.ExcelTO;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.LocalDateTimeConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Lombok generates the getters and setters that EasyExcel uses to read each field when it writes a
 * row.
 */
@Data
public class CommentItemTO {
    @ExcelProperty(value ="订单号" )
    @ColumnWidth(25)
    private String orderNo;
    @ExcelProperty(value = "身份证")
    @ColumnWidth(25)
    private String payForIdentify;

    @ExcelProperty(value = "姓名")
    @ColumnWidth(15)
    private  String studentName;
    @ExcelProperty(value = "班级名称")
    @ColumnWidth(15)
    private String className;
    @ExcelProperty(value = "缴费项目")
    @ColumnWidth(25)
    private String payItem;
    /**
     * The amount is a BigDecimal, so the exact decimal value is written to the cell.
     */
    @ExcelProperty(value = "支付金额")
    @ColumnWidth(15)
    private BigDecimal nowPayAmount;
    @ExcelProperty(value = "缴费时间")
    @ColumnWidth(15)
    private String payYear;
    @ExcelProperty(value = "备注")
    @ColumnWidth(35)
    private String orderNotice;
    /**
     * This LocalDateTime needs its own converter for the Excel cell, while Jackson formats it to
     * the seconds with the given pattern for JSON.
     */
    @ExcelProperty(value = "支付完成时间",converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(25)
    private LocalDateTime finishTime;
    @ExcelProperty(value = "支付人姓名")
    @ColumnWidth(15)
    private String payerName;
    @ExcelProperty(value = "支付人微校号")
    @ColumnWidth(25)
    private String payerCardNumber;
}
