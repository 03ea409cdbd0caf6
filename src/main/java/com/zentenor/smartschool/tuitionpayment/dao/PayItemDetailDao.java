package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayItemDetail;

import org.apache.ibatis.annotations.Mapper;

/**
 * 缴费详情
 * 
 */
@Mapper
public interface PayItemDetailDao extends BaseMapper<PayItemDetail> {
	
}
