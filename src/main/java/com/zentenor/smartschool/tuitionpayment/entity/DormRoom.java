/*
 * Room record holding floorId and buildId as Strings; the Lombok all-args constructor takes
 * roomId, roomName, floorId, buildId in declaration order.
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
public class DormRoom {
    private Integer roomId;
    private String roomName;
    private String floorId;
    private String buildId;
}
