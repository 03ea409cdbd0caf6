/*
 * Serves the school's bank table as read-only picker data. queryBankStore builds one node per
 * distinct bank name and calls the two-argument queryBankName once per node to fill in that name's
 * accounts, which costs one extra query per name. queryBankById returns one bank's id, name and
 * openId, and the no-argument queryBankName lists type-1 accounts as display labels. Every read
 * goes through BankService.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.Bank;
import com.zentenor.smartschool.tuitionpayment.service.BankService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.vo.BankVO.BankAppKeyVO;
import com.zentenor.smartschool.tuitionpayment.vo.BankVO.BankStoreVO;
import com.zentenor.smartschool.tuitionpayment.vo.BankVO.BankVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.poi.ss.formula.functions.T;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 学校银行信息表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("tuitionpayment/bank")
public class BankController {

    @Autowired
    private BankService bankService;

    @Autowired
    private PayableInfoService payableInfoService;

    /**
     * 查询学校所有银行
     *
     * @return
     */
    @GetMapping("queryBankStore")
    public CommonResult<List<BankStoreVO>> queryBankStore() {
        // 银行信息
        List<BankStoreVO> bankStoreVOList = new ArrayList<>();

        // Loads every bank row. The TreeSet built next keys on bankName alone, so when several
        // rows share a name only the first one met is kept, and the result comes out sorted by
        // name.
        List<Bank> banks = bankService.list();
        List<Bank> arrays = banks.stream().
                collect(Collectors.collectingAndThen(Collectors.toCollection(
                        () -> new TreeSet<>(Comparator.comparing(Bank::getBankName))),
                        ArrayList::new));

        // The kept row's id becomes the parent node id, and the children are all rows with that
        // name, whichever row was kept.
        arrays.forEach(bank -> {
            BankStoreVO bankStoreVO = new BankStoreVO();

            // 银行ID
            bankStoreVO.setId(bank.getId());
            // 银行名
            bankStoreVO.setLabel(bank.getBankName());

            List<BankVO> bankVOS = queryBankName(bank.getBankName(), bank.getId());
            bankStoreVO.setChildren(bankVOS);

            bankStoreVOList.add(bankStoreVO);
        });

        // distinct() relies on BankStoreVO's equals, so it only drops entries that method treats
        // as equal. The raw List is what lets the result fit the declared generic return type.
        List uniqueBanks = bankStoreVOList.stream().distinct().collect(Collectors.toList());
        return CommonResult.ok().setResult(uniqueBanks);
    }

    /**
     * 查询银行详细信息
     *
     * @param bankName
     * @param id
     * @return
     */
    public List<BankVO> queryBankName(@RequestParam("bankName") String bankName, Integer id) {
        // Helper that turns every row with the given bank name into a child node. It has no
        // request mapping, so it is only reached through queryBankStore.
        QueryWrapper<Bank> wrapper = new QueryWrapper<Bank>();
        List<BankVO> bankVOList = new ArrayList<>();

        // Matches on the exact name, so a name with no rows yields an empty list rather than an
        // error.
        wrapper.eq("bank_name", bankName);
        List<Bank> bankDetailList = bankService.list(wrapper);
        for (int i = 0; i < bankDetailList.size(); i++) {
            // The child id is the parent id with the loop index appended as text. For parent id 7
            // with three rows the ids are "70", "71" and "72". The row's own id goes into bankId,
            // and the label reads "store name (card number)".
            BankVO bankVO = new BankVO();

            // id号
            bankVO.setId(String.valueOf(id) + i);
            // 新账户id
            bankVO.setBankId(bankDetailList.get(i).getId());
            // 银行账户详细信息
            bankVO.setLabel(bankDetailList.get(i).getBankStoreName() + " (" + bankDetailList.get(i).getBankCardNumber() + ")");

            bankVOList.add(bankVO);
        }
        return bankVOList;
    }

    /**
     * 根据id查询银行信息
     *
     * @param bankId
     * @return
     */
    @GetMapping("queryBankById")
    public CommonResult<BankAppKeyVO> queryBankById(Integer bankId) {
        BankAppKeyVO bankAppKeyVO = new BankAppKeyVO();
        // A missing id becomes an RRException with DATA_IS_NOT_EXIST instead of a null result.
        Bank bank = bankService.getById(bankId);
        if (bank == null) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "银行信息不存在");
        }

        bankAppKeyVO.setBankId(bank.getId());
        bankAppKeyVO.setBankName(bank.getBankName());
        bankAppKeyVO.setOpenId(bank.getOpenId());

        return CommonResult.ok().setResult(bankAppKeyVO);
    }

    /**
     * 查询学校银行名
     *
     * @return
     */
    @GetMapping("queryBankName")
    public CommonResult<T> queryBankName() {
        // Keeps only rows whose bank_type is "1" and labels each one "bank name (card number)". No
        // matches gives an empty list.
        ArrayList<String> listbank = new ArrayList<>();
        QueryWrapper<Bank> wrapper = new QueryWrapper<Bank>();
        wrapper.eq("bank_type", "1");
        List<Bank> list = bankService.list(wrapper);
        if (list.size() > 0) {
            for (int m = 0; m < list.size(); m++) {
                listbank.add(list.get(m).getBankName() + " (" + list.get(m).getBankCardNumber() + ")");
            }
        }

        // Drops repeated labels and keeps the first occurrence of each in query order.
        List uniqueStr = listbank.stream().distinct().collect(Collectors.toList());
        return CommonResult.ok().setResult(uniqueStr);
    }
}
