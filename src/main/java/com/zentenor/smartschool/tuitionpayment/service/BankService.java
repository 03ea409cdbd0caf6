package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.Bank;

/**
 * 银行机构以及账户信息
 *
 */
public interface BankService extends IService<Bank> {

}
