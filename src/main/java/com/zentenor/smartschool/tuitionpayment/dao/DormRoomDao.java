package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.DormRoom;

import org.apache.ibatis.annotations.Mapper;

/**
 * 宿舍号表
 * 
 */
@Mapper
public interface DormRoomDao extends BaseMapper<DormRoom> {
	
}
