package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.PayItem;

/**
 * 缴费项目列表
 *
 */
public interface PayItemService extends IService<PayItem> {

}
