/*
 * Building record with Lombok accessors, toString, and no-arg and all-args constructors; with no
 * equals or hashCode, instances compare by identity.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
@ToString
public class DormBuild {
    private Integer buildId;
    private String  buildName;
}
