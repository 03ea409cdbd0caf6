package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.BankItemDetail;

/**
 * 对应每一个款项收款详情
 *
 */
public interface BankItemDetailService extends IService<BankItemDetail> {

}
