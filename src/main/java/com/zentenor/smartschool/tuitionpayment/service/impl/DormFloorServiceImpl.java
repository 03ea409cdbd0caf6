/*
 * Lists the dormitory floors that belong to one building, on top of the generic MyBatis-Plus
 * operations for DormFloor.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.DormFloorDao;
import com.zentenor.smartschool.tuitionpayment.entity.DormFloor;
import com.zentenor.smartschool.tuitionpayment.service.DormFloorService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("dormFloorService")
public class DormFloorServiceImpl extends ServiceImpl<DormFloorDao, DormFloor> implements DormFloorService {

    @Override
    public List<DormFloor> queryAllFloorByBuildID(String buildId) throws Exception {
        QueryWrapper<DormFloor> wapper = new QueryWrapper<>();
        // Matches build_id exactly against the given string.
        wapper.eq("build_id", buildId);
        // A building with no floors yields an empty list rather than null.
        return this.list(wapper);
    }

}
