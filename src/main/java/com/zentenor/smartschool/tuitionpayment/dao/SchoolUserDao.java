package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.SchoolUser;

import org.apache.ibatis.annotations.Mapper;

/**
 * 学生表
 * 
 */
@Mapper
public interface SchoolUserDao extends BaseMapper<SchoolUser> {
	
}
