/*
 * A MyBatis-Plus entity for the payable_info table that also serves as the EasyExcel row model for
 * export. Each field marked @ExcelProperty becomes a column, with that header text and the
 * @ColumnWidth width. Fields marked @ExcelIgnore stay in the database mapping and JSON output but
 * are left out of the sheet. The payment status column passes through PayStatuConverter on its way
 * to and from Excel.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.PayStatuConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
@TableName("payable_info")
public class PayableInfoEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles, as long as
     * it is left unchanged.
     */
    private static final long serialVersionUID = -8945955742877200423L;
    /**
     * id
     */
    @ExcelIgnore
    @TableId
    private Long id;
    /**
     * 学号
     */
    @ColumnWidth(25)
    @ExcelProperty( "身份证号")
    private String studentNo;
    /**
     * 姓名
     */
    @ColumnWidth(15)
    @ExcelProperty( "姓名")
    private String studentName;
    /**
     * 年级
     */
    @ColumnWidth(10)
    @ExcelProperty( "年级")
    private String grade;
    /**
     * 收费年度
     */
    @ColumnWidth(15)
    @ExcelProperty( "收费年度")
    private String years;
    /**
     * 学院名称
     */
    @ColumnWidth(20)
    @ExcelProperty( "学院名称")
    private String collegeName;
    /**
     * 归属专业
     */
    @ColumnWidth(20)
    @ExcelProperty( "专业名称")
    private String majorName;
    /**
     * 归属班级
     */
    @ColumnWidth(20)
    @ExcelProperty( "班级名称")
    private String className;
    /**
     * 支付状态
     */
    @ExcelProperty(value = "支付状态" ,converter = PayStatuConverter.class)
    @ColumnWidth(15)
    private String payItemType;
    /**
     * 应付金额
     */
    @ColumnWidth(15)
    @ExcelProperty( "应付金额")
    private BigDecimal realPayAmount;
    /**
     * 必交缴费项
     */
    @ColumnWidth(50)
    @ExcelProperty( "必交费用")
    private String mustMoney;

    /**
     * 非必交缴费项
     */
    @ColumnWidth(50)
    @ExcelProperty( "非必交费用")
    private String notMustMoney;

    /**
     * 备注
     */
    @ColumnWidth(50)
    @ExcelProperty( "备注")
    private String orderNotice;
    /**
     * 校区
     */
    @ColumnWidth(20)
    @ExcelProperty( "校区")
    private String studentCampus;
    /**
     * 缴费项目
     */
    @ColumnWidth(15)
    @ExcelProperty( "缴费项目")
    private String paymentItem;
    /**
     * Kept out of the sheet, but Jackson writes and reads this timestamp as "yyyy-MM-dd HH:mm:ss"
     * in JSON.
     */
    @ExcelIgnore
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime payCreateTime;
    /**
     * 支付完成时间
     */
    @ExcelIgnore
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime payFinishTime;
    @ExcelIgnore
    private String payableAccount;
    @ExcelIgnore
    private String payNoticeType;
    @ExcelIgnore
    private String cardNumber;
    @ExcelIgnore
    private String PayDetail;
    @ExcelIgnore
    private String notPayDetail;
    /**
     * A wrapper Integer, so the count stays null when it is unset instead of defaulting to zero.
     */
    @ExcelIgnore
    private Integer notPaySize;
    /**
     * BigDecimal keeps this monetary amount exact, as with realPayAmount.
     */
    @ExcelIgnore
    private BigDecimal payOrderLoan;
    @ExcelIgnore
    private String serialNumber;

    /**
     * 缴费人卡号
     */
        @ExcelIgnore
    private String payerCardNumber;
    /**
     * 订单号
     */
   @ExcelIgnore
    private String orderNo;




}
