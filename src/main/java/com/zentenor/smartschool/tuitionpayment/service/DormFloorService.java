/*
 * Service for dorm floors on MyBatis-Plus IService, adding a lookup of floors by building ID that
 * may throw.
 */
package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.DormFloor;

import java.util.List;

public interface DormFloorService extends IService<DormFloor> {

    List<DormFloor> queryAllFloorByBuildID(String buildId) throws Exception;
}
