package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.DormFloor;

import org.apache.ibatis.annotations.Mapper;

/**
 * 宿舍单元表
 * 
 */
@Mapper
public interface DormFloorDao extends BaseMapper<DormFloor> {
	
}
