/*
 * Row model for exporting computer-exam payment records to a spreadsheet with EasyExcel. Each
 * field becomes one column, headed by the label in its ExcelProperty and sized by ColumnWidth.
 * Lombok's Data supplies the accessors.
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
 * @Description 计算机考试学生缴费情况
 */
@Data
public class ComputerExamTo {
    @ExcelProperty("订单号")
    @ColumnWidth(25)
    private String orderNo;

    @ExcelProperty("身份证")
    @ColumnWidth(25)
    private String payForIdentify;

    @ExcelProperty("姓名")
    @ColumnWidth(15)
    private String studentName;

    @ExcelProperty("班级名称")
    @ColumnWidth(15)
    private String className;

    @ExcelProperty("缴费项目")
    @ColumnWidth(25)
    private String payItem;

    /**
     * BigDecimal keeps the paid amount exact rather than going through floating point.
     */
    @ExcelProperty("支付金额")
    @ColumnWidth(15)
    private BigDecimal nowPayAmount;

    @ExcelProperty("缴费时间")
    @ColumnWidth(15)
    private String payYear;

    @ExcelProperty("备注")
    @ColumnWidth(35)
    private String orderNotice;

    /**
     * The cell value is produced by LocalDateTimeConverter. The JsonFormat pattern applies only to
     * Jackson JSON output, not to the spreadsheet cell.
     */
    @ExcelProperty(value = "支付完成时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(25)
    private LocalDateTime finishTime;

    @ExcelProperty("支付人姓名")
    @ColumnWidth(15)
    private String payerName;

    @ExcelProperty("支付人微校号")
    @ColumnWidth(25)
    private String payerCardNumber;
}
