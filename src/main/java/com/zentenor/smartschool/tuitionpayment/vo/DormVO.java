/*
 * Holds dorm, year and payment status strings, with Lombok-generated accessors.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

@Data
public class DormVO {

    private String dorm;

    private String year;

    private String payStatu;

}
