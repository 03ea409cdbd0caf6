/*
 * Looks up the bank detail rows tied to a fee item. One endpoint returns the matching rows as they
 * are stored. A helper without a request mapping picks the label of one bank account by matching
 * keys from a detail string against each row's stored detail text.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.BankDetail;
import com.zentenor.smartschool.tuitionpayment.service.BankDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 银行项目详细表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("tuitionpayment/bankdetail")
public class BankDetailController {

    @Autowired
    private BankDetailService bankDetailService;

    /**
     * 查询指定收费项目支持的银行
     *
     * @param itemName
     * @return
     */
    @GetMapping("queryBankDeatilByItem")
    public CommonResult<List<BankDetail>> queryBankDeatilByItem(@RequestParam("itemName") String itemName) {
        QueryWrapper<BankDetail> wrapper = new QueryWrapper<>();
        // Exact match on item_name. An unknown item gives an empty list, not an error.
        wrapper.eq("item_name", itemName);
        List<BankDetail> bankDetailList = bankDetailService.list(wrapper);
        return CommonResult.ok().setResult(bankDetailList);
    }

    /**
     * 查询指定收费项目的银行卡
     *
     * @param itemName
     * @param detail
     * @return
     */
    public String queryBankByDetailItem(@RequestParam("itemName") String itemName, @RequestParam("detail") String detail) {
        // detail holds "/"-separated parts, and only the text before the first ":" in each part is
        // used as a key. For "a:1/b:2" the keys are "a" and "b". A row matches when its
        // bankDetailStr contains any key.
        QueryWrapper<BankDetail> wrapper = new QueryWrapper<>();
        wrapper.eq("item_name", itemName);
        List<BankDetail> bankDetailList = bankDetailService.list(wrapper);
        String bank = "";
        for (int j = 0; j < bankDetailList.size(); j++) {
            String[] splitDetail = detail.split("/");
            for (int i = 0; i < splitDetail.length; i++) {
                if (bankDetailList.get(j).getBankDetailStr().contains(splitDetail[i].split(":")[0])) {
                    // Each match overwrites bank, so the last matching row in query order wins. If
                    // nothing matches, the empty string is returned.
                    bank = bankDetailList.get(j).getBankName() + " (" + bankDetailList.get(j).getBankCardNumber() + ")";
                }
            }
        }
        return bank;
    }

}
