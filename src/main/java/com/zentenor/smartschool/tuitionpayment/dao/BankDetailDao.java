package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.BankDetail;

import org.apache.ibatis.annotations.Mapper;

/**
 * 校内收款账户信息表
 * 
 */
@Mapper
public interface BankDetailDao extends BaseMapper<BankDetail> {
	
}
