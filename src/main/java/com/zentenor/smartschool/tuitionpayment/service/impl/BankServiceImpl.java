/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for Bank rows through BankDao,
 * registered as bankService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.BankDao;
import com.zentenor.smartschool.tuitionpayment.entity.Bank;
import com.zentenor.smartschool.tuitionpayment.service.BankService;

import org.springframework.stereotype.Service;

@Service("bankService")
public class BankServiceImpl extends ServiceImpl<BankDao, Bank> implements BankService {

}
