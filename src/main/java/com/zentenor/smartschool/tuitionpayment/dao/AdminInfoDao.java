package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.AdminInfoEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 管理员信息表
 * 
 */
@Mapper
public interface AdminInfoDao extends BaseMapper<AdminInfoEntity> {
	
}
