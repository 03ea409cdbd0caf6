/*
 * Service for dorm buildings on MyBatis-Plus IService, adding a lookup of all buildings that may
 * throw.
 */
package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.DormBuild;

import java.util.List;

public interface DormBuildService extends IService<DormBuild> {

    List<DormBuild> queryAllBuild() throws Exception;

}
