/*
 * Floor record built like DormBuild; buildId is a String here while DormBuild stores it as an
 * Integer, so matching the two needs a conversion.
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
public class DormFloor {
    private Integer floorId;
    private String  floorName;
    private String  buildId;
}
