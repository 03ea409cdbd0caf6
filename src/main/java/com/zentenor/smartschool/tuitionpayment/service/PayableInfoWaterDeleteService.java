package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterDeleteEntity;

/**
 * <p>
 * 待处理的水费订单删除表 服务类
 * </p>
 *
 */
public interface PayableInfoWaterDeleteService extends IService<PayableInfoWaterDeleteEntity> {

}
