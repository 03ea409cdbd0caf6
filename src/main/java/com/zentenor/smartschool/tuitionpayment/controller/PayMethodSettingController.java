/*
 * Serves the payment-method settings: admins holding an admin_token can list every setting and
 * switch which one is current, and any caller can read the current method. Switching loads all
 * settings, marks the row whose id matches with isCurrentPay "1" and every other row with "2",
 * then writes the whole list back in one batch update. Reading the current method is left to the
 * service, and its string is wrapped in a CurrentPayMethodVO.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.PayMethodSettingEntity;
import com.zentenor.smartschool.tuitionpayment.service.PayMethodSettingService;
import com.zentenor.smartschool.tuitionpayment.vo.CurrentPayMethodVO;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 支付方式配置
 */
@RestController
@RequestMapping("payMethodSetting")
public class PayMethodSettingController {

    @Autowired
    private PayMethodSettingService payMethodSettingService;


    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<List<PayMethodSettingEntity>> list(@RequestHeader("admin_token") String adminToken) {
        List<PayMethodSettingEntity> list = payMethodSettingService.list();
        return CommonResult.ok().setResult(list);
    }

    @PutMapping("{id}/currentPay")
    @AdminLoginCheck
    public CommonResult<String> changeCurrentPayMethod(@RequestHeader("admin_token") String adminToken, @PathVariable("id") Long payMethodId) {
        // A plain local can't be reassigned inside the lambda, so this holder records whether any
        // row matched; it stays true when the id is not among the settings.
        AtomicBoolean notHandle = new AtomicBoolean(true);
        List<PayMethodSettingEntity> list = payMethodSettingService.list();
        list.stream().forEach((payMethod) -> {
            if (payMethod.getId() == payMethodId.longValue()) {
                payMethod.setIsCurrentPay("1");
                notHandle.set(false);
            } else {
                payMethod.setIsCurrentPay("2");
            }
        });
        // Thrown before the batch update, so an unknown id leaves every row's flag untouched.
        if (notHandle.get()) throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "支付方式id不存在");
        payMethodSettingService.updateBatchById(list);
        return CommonResult.ok();
    }

    @GetMapping("currentPay")
    public CommonResult<CurrentPayMethodVO> getCurrentPayMethod() {
        String currentPayMethod = payMethodSettingService.getCurrentPayMethod();
        return CommonResult.ok().setResult(CurrentPayMethodVO.builder().currentPayMethod(currentPayMethod).build());
    }
}
