package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.EnablePayLimitByGradeEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 开放缴费信息年级设置限制
 * 
 */
@Mapper
public interface EnablePayLimitByGradeDao extends BaseMapper<EnablePayLimitByGradeEntity> {
	
}
