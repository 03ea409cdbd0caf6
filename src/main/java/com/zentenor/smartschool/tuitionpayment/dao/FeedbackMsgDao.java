package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.FeedbackMsgEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 缴费咨询投诉信息表
 * 
 */
@Mapper
public interface FeedbackMsgDao extends BaseMapper<FeedbackMsgEntity> {
	
}
