/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for BankDetail rows through
 * BankDetailDao, registered as bankDetailService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.BankDetailDao;
import com.zentenor.smartschool.tuitionpayment.entity.BankDetail;
import com.zentenor.smartschool.tuitionpayment.service.BankDetailService;

import org.springframework.stereotype.Service;

@Service("bankDetailService")
public class BankDetailServiceImpl extends ServiceImpl<BankDetailDao, BankDetail> implements BankDetailService {

}
