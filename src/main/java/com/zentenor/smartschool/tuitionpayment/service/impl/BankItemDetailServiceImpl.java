/*
 * Exposes the generic MyBatis-Plus CRUD, list and paging operations for BankItemDetail rows
 * through BankItemDetailDao, registered under the bean name bankItemDetailService.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.BankItemDetailDao;
import com.zentenor.smartschool.tuitionpayment.entity.BankItemDetail;
import com.zentenor.smartschool.tuitionpayment.service.BankItemDetailService;

import org.springframework.stereotype.Service;

@Service("bankItemDetailService")
public class BankItemDetailServiceImpl extends ServiceImpl<BankItemDetailDao, BankItemDetail> implements BankItemDetailService {



}
