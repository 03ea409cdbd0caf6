/*
 * MyBatis-Plus mapper for payment orders that adds two custom queries to the inherited CRUD: an
 * overall total summary, and a per-year listing filtered by item name and status.
 */
package com.zentenor.smartschool.tuitionpayment.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderYearVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 支付订单表
 * 
 */
@Mapper
public interface PayOrderDao extends BaseMapper<PayOrderEntity> {

    /**
     * Returns one PayOrderVO holding the summary.
     */
    PayOrderVO SumTotalNum();

    List<PayOrderYearVo> getPayOrderYear(String itemName, String status);
}
