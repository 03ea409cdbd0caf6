package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderDeleteEntity;

/**
 * 待处理订单删除表
 *
 */
public interface PayOrderDeleteService extends IService<PayOrderDeleteEntity> {

}
