package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.PayDetailBank;

/**
 * 支付机构返回的银行参数
 *
 */
public interface PayDetailBankService extends IService<PayDetailBank> {

}
