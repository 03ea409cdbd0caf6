/*
 * Keeps one bank-detail text for each pair of fee item and bank id. saveBankDetail inserts or
 * updates those rows from a posted list, queryBankDetailById reads back a single pair's text, and
 * queryByItem joins each row for an item with its bank record to return the bank's name next to
 * the detail. The (item_name, bank_id) pair acts as the row's key throughout, so saves and reads
 * only stay consistent while at most one row exists per pair.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.Bank;
import com.zentenor.smartschool.tuitionpayment.entity.BankItemDetail;
import com.zentenor.smartschool.tuitionpayment.service.BankItemDetailService;
import com.zentenor.smartschool.tuitionpayment.service.BankService;
import com.zentenor.smartschool.tuitionpayment.to.BankItemDetailTO.BankDetailListVO;
import com.zentenor.smartschool.tuitionpayment.to.BankItemDetailTO.ReceiveBankItemDetailTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.formula.functions.T;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 银行预定义表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("tuitionpayment/bankitemdetail")
public class BankItemDetailController {

    @Autowired
    private BankItemDetailService bankItemDetailService;

    @Autowired
    private BankService bankService;

    /**
     * 存储银行项目详情
     *
     * @param itemName
     * @param list
     * @return
     */
    @PostMapping("saveOrUpdateBankDetail")
    public CommonResult<Boolean> saveBankDetail(String itemName, @RequestBody List<ReceiveBankItemDetailTO> list) {
        // Each entry is an upsert keyed on the query item name and the entry's bank id. An empty
        // list returns false without touching the database.
        boolean flag = Boolean.FALSE;
        for (int i = 0; i < list.size(); i++) {
            ReceiveBankItemDetailTO receiveBankItemDetailTO = list.get(i);

            // 需要存储的银行id
            String bankId = String.valueOf(receiveBankItemDetailTO.getBankId());

            // 需要存储的详情
            String detail = receiveBankItemDetailTO.getDetail();

            QueryWrapper<BankItemDetail> bankWrapper = new QueryWrapper<>();
            bankWrapper.eq("item_name", itemName).eq("bank_id", bankId);
            // MyBatis-Plus getOne throws when more than one row matches, so duplicate pairs make
            // the save fail.
            BankItemDetail one = bankItemDetailService.getOne(bankWrapper);

            // 判断是否存在
            // 不存在则保存
            if (one == null) {
                BankItemDetail bankItemDetail = new BankItemDetail();
                bankItemDetail.setItemName(itemName);
                bankItemDetail.setBankDetailStr(detail);
                bankItemDetail.setBankId(Integer.parseInt(bankId));
                flag = bankItemDetailService.save(bankItemDetail);
            }
            // 存在则更新
            else {
                one.setBankDetailStr(detail);
                // flag is overwritten on every pass, so the response reports only the outcome of
                // the last entry.
                flag = bankItemDetailService.updateById(one);
            }
        }

        return CommonResult.ok().setResult(flag);
    }

    /**
     * 回显银行项目详细信息
     *
     * @param bankId
     * @param itemName
     * @return
     */
    @GetMapping("queryBankDetailById")
    public CommonResult<T> queryBankDetailById(@RequestParam("bankId") String bankId, @RequestParam("itemName") String itemName) {
        // A pair with no stored row returns an empty string as a successful result, which keeps
        // the form empty when it is shown again.
        QueryWrapper<BankItemDetail> wrapper = new QueryWrapper<>();
        wrapper.eq("bank_id", bankId).eq("item_name", itemName);
        BankItemDetail bankItemDetail = bankItemDetailService.getOne(wrapper);
        if (bankItemDetail == null) {
            return CommonResult.ok().setResult("");
        }
        String bankDetailStr = bankItemDetail.getBankDetailStr();
        return CommonResult.ok().setResult(bankDetailStr);
    }

    /**
     * 根据收费项目名查询银行详情
     *
     * @param itemName
     * @return
     */
    @GetMapping("queryByItem")
    public List<BankDetailListVO> queryByItem(String itemName) {
        // Unlike the other endpoints, this one returns the list directly rather than wrapping it
        // in a CommonResult.
        QueryWrapper<BankItemDetail> wrapper = new QueryWrapper<>();
        wrapper.eq("item_name", itemName);
        List<BankItemDetail> itemDetails = bankItemDetailService.list(wrapper);
        List<BankDetailListVO> bankDetailListVOS = new ArrayList<>();

        for (BankItemDetail itemDetail : itemDetails) {
            BankDetailListVO bankDetailListVO = new BankDetailListVO();

            // One bank lookup per detail row. Each stored bank id must still refer to an existing
            // bank, because the result is used without a null check.
            Bank bank = bankService.getById(itemDetail.getBankId());
            String bankName = bank.getBankName();
            String detailStr = itemDetail.getBankDetailStr();

            bankDetailListVO.setBankId(bank.getId());
            bankDetailListVO.setBankName(bankName);
            bankDetailListVO.setDetail(detailStr);

            bankDetailListVOS.add(bankDetailListVO);
        }
        return bankDetailListVOS;
    }
}
