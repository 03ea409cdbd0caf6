package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.EnablePayLimitByGradeEntity;

/**
 * <p>
 * 项目预期缴费时间表
 * </p>
 *
 */
public interface EnablePayLimitByGradeService extends IService<EnablePayLimitByGradeEntity> {

    /**
     * 根据当前系统时间与学生年级判断是否能够缴费
     * @param grade 年级
     * @return boolean 是否能够缴费
     */
    boolean getCurrentGradeEnablePay(Integer grade);
}
