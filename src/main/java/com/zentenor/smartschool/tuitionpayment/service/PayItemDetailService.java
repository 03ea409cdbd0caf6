package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.PayItemDetail;

/**
 * 缴费项目详情
 *
 */
public interface PayItemDetailService extends IService<PayItemDetail> {

}
