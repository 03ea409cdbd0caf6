package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayDetailBank;

import org.apache.ibatis.annotations.Mapper;

/**
 * 缴费详情绑定校内收款账户表
 * 
 */
@Mapper
public interface PayDetailBankDao extends BaseMapper<PayDetailBank> {
	
}
