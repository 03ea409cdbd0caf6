package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayItem;

import org.apache.ibatis.annotations.Mapper;

/**
 * 缴费项目表
 * 
 */
@Mapper
public interface PayItemDao extends BaseMapper<PayItem> {
	
}
