package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.Bank;

import org.apache.ibatis.annotations.Mapper;

/**
 * 收款账户信息表
 * 
 */
@Mapper
public interface BankDao extends BaseMapper<Bank> {
	
}
