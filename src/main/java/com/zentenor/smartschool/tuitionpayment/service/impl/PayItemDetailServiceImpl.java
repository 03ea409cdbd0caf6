/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for PayItemDetail rows through
 * PayItemDetailDao, registered under the bean name payItemDetailService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.PayItemDetailDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayItemDetail;
import com.zentenor.smartschool.tuitionpayment.service.PayItemDetailService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("payItemDetailService")
public class PayItemDetailServiceImpl extends ServiceImpl<PayItemDetailDao, PayItemDetail> implements PayItemDetailService {

}
