/*
 * Lists the dormitory rooms on one floor, on top of the generic MyBatis-Plus operations for
 * DormRoom.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.DormRoomDao;
import com.zentenor.smartschool.tuitionpayment.entity.DormRoom;
import com.zentenor.smartschool.tuitionpayment.service.DormRoomService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("dormRoomService")
public class DormRoomServiceImpl extends ServiceImpl<DormRoomDao, DormRoom> implements DormRoomService {

    @Override
    public List<DormRoom> queryAllRoomByFloorID(String floorId) throws Exception {
        QueryWrapper<DormRoom> wrapper = new QueryWrapper<>();
        // Matches floor_id exactly against the given string.
        wrapper.eq("floor_id", floorId);
        // A floor with no rooms yields an empty list rather than null.
        return this.list(wrapper);
    }

}
