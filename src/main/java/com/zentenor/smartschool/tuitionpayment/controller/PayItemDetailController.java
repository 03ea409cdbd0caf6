/*
 * Converts a slash-separated list of fee-detail names and amounts into the same list keyed by each
 * detail's stored code, looking up every name through PayItemDetailService.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.entity.PayItemDetail;
import com.zentenor.smartschool.tuitionpayment.service.PayItemDetailService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 费用项目明细表
 */

@RestController
@RequestMapping("tuitionpayment/payItemDetail")
public class PayItemDetailController {

    @Autowired
    private PayItemDetailService payItemDetailService;

    /**
     * 将"名称:金额/名称:金额"格式转换为"编码:金额/编码:金额"格式
     *
     * @param detailNameStr
     * @return
     */
    public String queryAllItemDetail(String detailNameStr) {

        //获取所有费用项目明细
        String[] split = detailNameStr.split("/");
        // Example: "Fee:888/Room:1200.5" becomes "<code1>:888.00/<code2>:1,200.50" when both names
        // exist. A piece without an amount such as "Fee:" is skipped, an unknown name is dropped,
        // and "" is returned when nothing matches.
        String code = "";
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String[] splitDetail = split[i].split(":");
                //没有金额的明细跳过
                if (splitDetail.length < 2) {
                    continue;
                }

                //根据名称来查找是否有这条费用明细
                QueryWrapper<PayItemDetail> wrapper = new QueryWrapper<>();
                // The name condition is added only when the name has text.
                wrapper.eq(StringUtils.hasText(splitDetail[0]),"detail_name",splitDetail[0]);

                //设置为带小数点的金额，如888.00
                BigDecimal money = new BigDecimal(splitDetail[1]).setScale(2, RoundingMode.HALF_UP);

                //设置为有逗号的金额，如888,888.00
                DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
                // The amount is rounded half-up to two decimals and then grouped by thousands; an
                // amount that is not a number makes the BigDecimal constructor throw
                // NumberFormatException.
                String formatMoney = decimalFormat.format(money);

                PayItemDetail one = payItemDetailService.getOne(wrapper);
                //为空表示没有对应的费用明细，跳过
                if (one != null) {
                    code += one.getDetailCode() + ":" + formatMoney + "/";
                }
            }
        }

        // Removes the trailing "/" left after the last appended entry.
        if (code.length() > 0) {
            return code.substring(0, code.length() - 1);
        }
        return code;
    }
}
