/*
 * Reports which payment method is active, reading the setting row flagged as current and falling
 * back to CCB_PAY when none is flagged.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.PayMethodSettingDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayMethodSettingEntity;
import com.zentenor.smartschool.tuitionpayment.enume.PayMethod;
import com.zentenor.smartschool.tuitionpayment.service.PayMethodSettingService;

import org.springframework.stereotype.Service;

@Service("payMethodSettingService")
public class PayMethodSettingServiceImpl extends ServiceImpl<PayMethodSettingDao, PayMethodSettingEntity> implements PayMethodSettingService {

    @Override
    public String getCurrentPayMethod() {
        QueryWrapper<PayMethodSettingEntity> wrapper = new QueryWrapper<>();
        // Only rows whose is_current_pay is the string "1" count as current.
        wrapper.eq("is_current_pay", "1");

        // getOne expects a single flagged row; by MyBatis-Plus default, more than one flagged row
        // makes this call throw.
        PayMethodSettingEntity methodSettingEntity = this.getOne(wrapper);
        if (methodSettingEntity == null){
            //使用建行支付作为默认的支付
            return PayMethod.CCB_PAY.getCode();
        }

        // Returns the stored code as-is, without checking it against PayMethod.
        return methodSettingEntity.getPayMethod();
    }
}
