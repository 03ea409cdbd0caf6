/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for PayOrderDeleteEntity rows
 * through PayOrderDeleteDao, registered as payOrderDeleteService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.PayOrderDeleteDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderDeleteEntity;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderDeleteService;

import org.springframework.stereotype.Service;

@Service("payOrderDeleteService")
public class PayOrderDeleteServiceImpl extends ServiceImpl<PayOrderDeleteDao, PayOrderDeleteEntity> implements PayOrderDeleteService {

}
