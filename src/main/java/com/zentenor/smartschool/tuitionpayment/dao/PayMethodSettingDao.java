package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayMethodSettingEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 支付方式设置表
 * 
 */
@Mapper
public interface PayMethodSettingDao extends BaseMapper<PayMethodSettingEntity> {
	
}
