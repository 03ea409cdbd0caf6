/*
 * Service for dorm rooms on MyBatis-Plus IService, adding a lookup of rooms by floor ID that may
 * throw.
 */
package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.DormRoom;

import java.util.List;

public interface DormRoomService extends IService<DormRoom> {

    List<DormRoom> queryAllRoomByFloorID(String floorId) throws Exception;

}
