package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.PayMethodSettingEntity;

/**
 * <p>
 * 支付方式设置表 服务类
 * </p>
 *
 */
public interface PayMethodSettingService extends IService<PayMethodSettingEntity> {


    /**
     * 获取当前支付方式
     *
     * @return String 当前支付方式
     */
    String getCurrentPayMethod();
}
