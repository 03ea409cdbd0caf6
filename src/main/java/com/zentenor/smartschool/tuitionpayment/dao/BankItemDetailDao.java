package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.BankItemDetail;

import org.apache.ibatis.annotations.Mapper;

/**
 * 学费收款账户信息表
 * 
 */
@Mapper
public interface BankItemDetailDao extends BaseMapper<BankItemDetail> {
	
}
