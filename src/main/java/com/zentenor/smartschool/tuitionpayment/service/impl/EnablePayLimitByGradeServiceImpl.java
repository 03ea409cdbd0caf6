/*
 * Decides whether students of a given grade may pay, by reading that grade's row in the pay-limit
 * table.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.dao.EnablePayLimitByGradeDao;
import com.zentenor.smartschool.tuitionpayment.entity.EnablePayLimitByGradeEntity;
import com.zentenor.smartschool.tuitionpayment.service.EnablePayLimitByGradeService;

import org.springframework.stereotype.Service;

@Service("enablePayLimitByGradeService")
public class EnablePayLimitByGradeServiceImpl extends ServiceImpl<EnablePayLimitByGradeDao, EnablePayLimitByGradeEntity> implements EnablePayLimitByGradeService {
    @Override
    public boolean getCurrentGradeEnablePay(Integer grade) {
        QueryWrapper<EnablePayLimitByGradeEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("grade", grade);

        // getOne expects at most one row per grade.
        EnablePayLimitByGradeEntity entity = this.getOne(wrapper);
        // A grade with no row is an error rather than a silent false, so callers must handle
        // PAY_GRADE_IS_NOT_EXIT.
        if (entity == null){
            throw new RRException(BizCodeEnume.PAY_GRADE_IS_NOT_EXIT);
        }

        // Only the exact string "1" means enabled; any other value, including null, gives false.
        return "1".equals(entity.getEnablePay());

    }
}
