package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterDeleteEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 水电费应缴信息备份表
 * 
 */
@Mapper
public interface PayableInfoWaterDeleteDao extends BaseMapper<PayableInfoWaterDeleteEntity> {

}
