package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 水电费应缴信息表
 * 
 */
@Mapper
public interface PayableInfoWaterDao extends BaseMapper<PayableInfoWaterEntity> {
	
}
