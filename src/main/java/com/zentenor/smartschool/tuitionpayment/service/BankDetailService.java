package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.BankDetail;

/**
 * 收款详情
 *
 */
public interface BankDetailService extends IService<BankDetail> {

}
