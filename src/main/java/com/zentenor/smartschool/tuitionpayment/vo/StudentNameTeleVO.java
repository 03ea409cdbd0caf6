/*
 * A plain Lombok bean holding a student's name and telephone number.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * 学生姓名与联系电话
 */
@Data
public class StudentNameTeleVO {

    private String name;

    private String telephone;
}
