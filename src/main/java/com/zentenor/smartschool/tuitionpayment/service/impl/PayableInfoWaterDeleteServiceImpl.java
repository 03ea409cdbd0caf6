/*
 * Spring service bean "payableInfoWaterDeleteService" for PayableInfoWaterDeleteEntity records.
 * All of its behaviour is the generic MyBatis-Plus ServiceImpl CRUD over
 * PayableInfoWaterDeleteDao, and it adds no methods of its own.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.PayableInfoWaterDeleteDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterDeleteEntity;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterDeleteService;

import org.springframework.stereotype.Service;

@Service("payableInfoWaterDeleteService")
public class PayableInfoWaterDeleteServiceImpl extends ServiceImpl<PayableInfoWaterDeleteDao, PayableInfoWaterDeleteEntity> implements PayableInfoWaterDeleteService {

}
