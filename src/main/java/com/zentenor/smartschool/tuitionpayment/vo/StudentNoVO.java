/*
 * Maps spreadsheet columns to five String fields by header text through EasyExcel; Lombok @Data
 * supplies the accessors.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * @description : 学号 VO
 */
@Data
public class StudentNoVO {
    @ExcelProperty(value = "姓名")
    private String studentName;

    /**
     * Filled from the ID-number column, despite the field name.
     */
    @ExcelProperty(value = "身份证号")
    private String studentNo;

    @ExcelProperty(value = "缴费项目")
    private String paymentItem;

    @ExcelProperty(value = "缴费时间")
    private String payMonth;

    @ExcelProperty(value = "宿舍号")
    private String dorm;
}
