/*
 * MyBatis-Plus mapper for payable records that, besides the inherited CRUD, exposes truncateTable
 * to empty the table.
 */
package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 应缴费信息表
 * 
 */
@Mapper
public interface PayableInfoDao extends BaseMapper<PayableInfoEntity> {

    void truncateTable();
}
