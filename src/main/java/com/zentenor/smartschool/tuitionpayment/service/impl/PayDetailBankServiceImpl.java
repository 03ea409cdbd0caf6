/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for PayDetailBank rows through
 * PayDetailBankDao, registered as payDetailBankService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.PayDetailBankDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayDetailBank;
import com.zentenor.smartschool.tuitionpayment.service.PayDetailBankService;

import org.springframework.stereotype.Service;

@Service("payDetailBankService")
public class PayDetailBankServiceImpl extends ServiceImpl<PayDetailBankDao, PayDetailBank> implements PayDetailBankService {

}
