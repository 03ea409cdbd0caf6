/*
 * Manages fee items. Admins create items with fixed defaults and update them, while open endpoints
 * list active items and fetch an item by name. Every lookup matches the item_name column through a
 * MyBatis-Plus QueryWrapper on PayItemService. An update first forwards per-bank detail text to
 * BankItemDetailController. It then compares the incoming ask settings with the stored row,
 * fetched through queryByItemNameSetting, to decide whether the request counter restarts at zero.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.PayDetailBank;
import com.zentenor.smartschool.tuitionpayment.entity.PayItem;
import com.zentenor.smartschool.tuitionpayment.service.PayItemService;
import com.zentenor.smartschool.tuitionpayment.to.BankItemDetailTO.ReceiveBankItemDetailTO;
import com.zentenor.smartschool.tuitionpayment.vo.PayItemDetailVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.formula.functions.T;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 收费项目前端接口
 */
@RestController
@RequestMapping("tuitionpayment/payitem")
public class PayItemController{

    @Autowired
    private PayItemService payItemService;
    @Autowired
    private BankItemDetailController bankItemDetailController;

    /**
     * 添加新增费用项目
     * @param jsonParam
     * @return
     */
    @PostMapping("/insertPayItem")
    @AdminLoginCheck
    public CommonResult<PayItem> insertPayItem(@RequestHeader("admin_token") String adminToken, @RequestBody JSONObject jsonParam) {
        try {
            //判断收费项目名是否超出数据库长度，这里不用截取，只用提醒长度太长无法插入数据库即可
            PayItem payItem = JSONObject.toJavaObject(jsonParam, PayItem.class);
            // A null item name throws NullPointerException here, which the catch below turns into
            // PARAMETER_ERROR; names longer than 127 characters are refused rather than cut.
            int length = payItem.getItemName().length();
            if (length > 127) {
                throw new RRException(BizCodeEnume.TOO_LONG);
            }
            //默认不询问、不欠费，请求次数为0
            payItem.setItemAsk(false);
            // New items start with status "1", ask off, except off, ask day "7", ask count "2" and
            // request count "0", overwriting any values the client sent for these fields.
            payItem.setItemStatus("1");
            payItem.setItemExcept(false);
            payItem.setItemAskDay("7");
            payItem.setItemAskCount("2");
            payItem.setRequestCount("0");
            QueryWrapper<PayItem> wrapper = new QueryWrapper<>();
            wrapper.eq("item_name", payItem.getItemName());
            PayItem one = payItemService.getOne(wrapper);
            // A row with the same name rejects the insert with PAY_ITEM_EXIST; this RRException is
            // not a NullPointerException, so it passes the catch unchanged.
            if (one != null) {
                throw new RRException(BizCodeEnume.PAY_ITEM_EXIST, "项目名称已存在");
            }
            //保存
            payItemService.saveOrUpdate(payItem);
        } catch (NullPointerException n) {
            n.printStackTrace();
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "项目名称不能为空");
        }
        return CommonResult.ok();
    }

    /**
     * 查询费用项目
     * @return
     */
    @PostMapping("/queryPayItem")
    public CommonResult<PayItem> queryPayItem() {
        try {
            QueryWrapper<PayItem> wapper = new QueryWrapper<>();
            // Only items whose status is "1" are listed.
            wapper.eq("item_status", "1");
            List<PayItem> payItemList = payItemService.list(wapper);
            return CommonResult.ok().setResult(payItemList);
        } catch (NullPointerException n) {
            n.printStackTrace();
            return CommonResult.fail();
        }
    }

    @PutMapping("/updatePayItem")
    @AdminLoginCheck
    public CommonResult<T> updatePayItem(@RequestHeader("admin_token") String adminToken, @RequestBody JSONObject jsonObject) {
        PayItemDetailVO payItemDetailVO = JSONObject.toJavaObject(jsonObject, PayItemDetailVO.class);
        PayItem payItem = new PayItem();
        PayDetailBank payDetailBank = new PayDetailBank();
        // The same VO is copied onto a PayItem and a PayDetailBank by matching property names.
        BeanUtils.copyProperties(payItemDetailVO, payItem);
        BeanUtils.copyProperties(payItemDetailVO, payDetailBank);

        String itemName = jsonObject.get("itemName").toString();
        JSONArray jsonArr = jsonObject.getJSONArray("list");
        if (jsonObject.getJSONArray("list") != null) {
            List<ReceiveBankItemDetailTO> ReceiveBankItemDetailTOList = new ArrayList<>();
            for (int i = 0; i < jsonArr.size(); i++) {
                ReceiveBankItemDetailTO receiveBankItemDetailTO = new ReceiveBankItemDetailTO();
                String bankId = "";
                String detail = "";
                // Each list element is parsed from its toString text: the first and last
                // characters are dropped, the rest is split on "," and each piece on "=". For
                // example "{bankId=3, detail=Fee}" yields "bankId=3" and " detail=Fee", giving
                // bankId "3" and detail "Fee".
                String vo = jsonArr.get(i).toString().substring(1, jsonArr.get(i).toString().length() - 1);
                String[] split = vo.split(",");
                if (split.length > 0) {
                    for (int m = 0; m < split.length; m++) {
                        if (split[m].split("=")[0].contains("bankId")) {
                            bankId = String.valueOf(split[m].split("=")[1]);
                        }
                        // A piece ending in "=" has no value, so detail keeps its empty default
                        // instead of indexing past the split result.
                        if (!split[m].endsWith("=") && split[m].split("=")[0].contains("detail")) {
                            detail = String.valueOf(split[m].split("=")[1]);
                        }

                    }
                }
                receiveBankItemDetailTO.setBankId(Integer.parseInt(bankId));
                receiveBankItemDetailTO.setDetail(detail);
                ReceiveBankItemDetailTOList.add(receiveBankItemDetailTO);
            }
            // Bank details are saved under the item name before the item row itself is updated.
            bankItemDetailController.saveBankDetail(itemName, ReceiveBankItemDetailTOList);
        }

        //设置请求次数，只要有设置的字段改了，请求次数就归0
        PayItem dateBaseItem = queryByItemNameSetting(payItem.getItemName()).getData();
        //如果询问、询问时间、询问次数和是否欠费没有改变的话，请求次数不变。改变了的话就清零
        if (payItem.getItemAsk().equals(dateBaseItem.getItemAsk()) && payItem.getItemAskDay().equals(dateBaseItem.getItemAskDay()) && payItem.getItemExcept().equals(dateBaseItem.getItemExcept())
                && payItem.getItemAskCount().equals(dateBaseItem.getItemAskCount())) {
            // Reached only when itemAsk, itemAskDay, itemExcept and itemAskCount all equal the
            // stored row fetched by name (PAY_ITEM_NOT_EXIST if there is none), so the stored
            // counter is kept. Changing itemAskDay from "7" to "3" takes the else branch and
            // resets it to "0".
            payItem.setRequestCount(dateBaseItem.getRequestCount());
        } else {
            payItem.setRequestCount("0");
        }
        payItemService.updateById(payItem);
        return CommonResult.ok().setResult(true);
    }

    @GetMapping("/queryByItemNameSetting")
    public CommonResult<PayItem> queryByItemNameSetting(@RequestParam("itemName") String itemName) {
        QueryWrapper<PayItem> wrapper = new QueryWrapper<>();
        wrapper.eq("item_name", itemName);
        PayItem payItem = payItemService.getOne(wrapper);
        // Unlike queryByItem, a missing item is an error here.
        if (payItem == null) {
            throw new RRException(BizCodeEnume.PAY_ITEM_NOT_EXIST);
        }
        //为空时
        if (payItem.getItemGrade() == null) {
            // A null itemGrade is replaced with the JSON array text "[]" so callers always receive
            // a parseable value.
            payItem.setItemGrade("[]");
        }
        return CommonResult.ok().setResult(payItem);
    }

    @GetMapping("/queryByItem")
    public CommonResult<PayItem> queryByItem(@RequestParam("itemName") String itemName) {
        QueryWrapper<PayItem> wrapper = new QueryWrapper<>();
        wrapper.eq("item_name", itemName);
        // Gives a null result, not an error, when no item has this name.
        PayItem payItem = payItemService.getOne(wrapper);
        return CommonResult.ok().setResult(payItem);
    }

}
