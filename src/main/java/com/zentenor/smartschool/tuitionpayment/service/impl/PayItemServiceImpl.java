/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for PayItem rows through
 * PayItemDao, registered as payItemService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.PayItemDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayItem;
import com.zentenor.smartschool.tuitionpayment.service.PayItemService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("payItemService")
public class PayItemServiceImpl extends ServiceImpl<PayItemDao, PayItem> implements PayItemService {

}
