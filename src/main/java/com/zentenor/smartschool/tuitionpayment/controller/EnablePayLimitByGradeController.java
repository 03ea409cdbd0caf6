/*
 * Lets an admin view and switch the per-grade payment-limit settings. Both endpoints carry
 * AdminLoginCheck and take the admin_token header. The list endpoint returns every setting row.
 * The setting endpoint first checks the requested value, then loads the row by id, and writes only
 * when the value actually changes.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.EnablePayLimitByGradeEntity;
import com.zentenor.smartschool.tuitionpayment.service.EnablePayLimitByGradeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 按照年级是否启用支付限制
 *
 */
@RestController
@RequestMapping("enablePayLimit")
public class EnablePayLimitByGradeController {

    @Autowired
    private EnablePayLimitByGradeService enablePayLimitByGradeService;

    @GetMapping("list")
    @AdminLoginCheck
    public CommonResult<List<EnablePayLimitByGradeEntity>> list(@RequestHeader("admin_token") String adminToken) {
        // Returns all rows with no filtering or paging.
        List<EnablePayLimitByGradeEntity> list = enablePayLimitByGradeService.list();
        return CommonResult.ok().setResult(list);
    }

    @PutMapping("setting/{settingId}/{enablePay}")
    @AdminLoginCheck
    public CommonResult<String> setting(@RequestHeader("admin_token") String adminToken,
                                        @PathVariable("settingId") Long id,
                                        @PathVariable("enablePay") String enablePay) {
        // Only the strings "1" and "2" are accepted, and anything else fails with PARAMETER_ERROR
        // before any database read. A missing id is reported with the ORDER_IS_NOT_EXIT code.
        if (!"1".equals(enablePay) && !"2".equals(enablePay)) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "enablePay字段只能为1或2");
        }
        EnablePayLimitByGradeEntity enablePayLimitByGradeEntity = enablePayLimitByGradeService.getById(id);
        if (enablePayLimitByGradeEntity == null) {
            throw new RRException(BizCodeEnume.ORDER_IS_NOT_EXIT, "支付限制设置不存在");
        }
        //不一样的话再更新
        if (!enablePayLimitByGradeEntity.getEnablePay().equals(enablePay)) {
            // Skipping the write when the stored value already matches avoids a needless update.
            // The response is the same plain ok either way.
            enablePayLimitByGradeEntity.setEnablePay(enablePay);
            enablePayLimitByGradeService.updateById(enablePayLimitByGradeEntity);
        }
        return CommonResult.ok();
    }
}
