package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.DormBuild;

import org.apache.ibatis.annotations.Mapper;

/**
 * 宿舍楼表
 * 
 */
@Mapper
public interface DormBuildDao extends BaseMapper<DormBuild> {
	
}
