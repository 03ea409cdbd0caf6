package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderDeleteEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 支付订单备份表
 * 
 */
@Mapper
public interface PayOrderDeleteDao extends BaseMapper<PayOrderDeleteEntity> {
	
}
