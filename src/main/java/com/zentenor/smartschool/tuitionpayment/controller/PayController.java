/*
 * Routes payment traffic to PayService for two channels, ccb and jxnxs, under both the pay and
 * tuitionpayment/pay prefixes. The class is a plain @Controller, so only methods marked
 * @ResponseBody return data. The other methods return Spring MVC view names, and the "redirect:"
 * prefix makes the success endpoints send the browser to the URL that PayService computes. For ccb
 * water payments, the JS-API call also checks whether another user holds the payment lock, using
 * PayOrderService, PayableInfoWaterService and WechatController.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.vo.StudentNameTeleVO;
import com.zentenor.smartschool.tuitionpayment.vo.WechatJsApiPayParamVO;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 支付
 */

@Controller
@RequestMapping({"pay", "tuitionpayment/pay"})
public class PayController {

    private static final Logger log = LoggerFactory.getLogger(PayController.class);

    @Autowired
    private PayService payService;

    @Autowired
    private PayOrderService payOrderService;

    @Autowired
    private PayableInfoService payableInfoService;

    @Autowired
    private PayableInfoWaterService payableInfoWaterService;

    @Autowired
    private PayableInfoWaterController payableInfoWaterController;

    @Autowired
    private WechatController wechatController;

    /**
     * 建行获取JS_API支付参数
     *
     * @param orderNo
     * @param openId
     * @param secondOrderNo
     * @return
     */
    @ResponseBody
    @GetMapping("ccb/getJsApiParam")
    public CommonResult<WechatJsApiPayParamVO> getCCBJsApiParam(@RequestHeader("card_number") String cardNumber, @RequestParam String orderNo, @RequestParam String openId, String secondOrderNo, String payment) {
        // The JS-API parameters are requested from PayService before the lock check, so the check
        // only decides whether they are returned to the caller.
        WechatJsApiPayParamVO jsApiPayParam = payService.getCCBJsApiParam(openId, orderNo, secondOrderNo, payment);
        Boolean flag = false;
        StudentNameTeleVO studentNameTeleVO = new StudentNameTeleVO();
        // Payment type "2" takes the water-fee path: the order's pay-info id and the caller's card
        // number go to queryWaterPay, and true means the payment is locked by someone else.
        if ("2".equals(payment)) {
            //生成订单后，先判断水费是否被别人锁定
            Boolean waterPay = payableInfoWaterService.queryWaterPay(payOrderService.queryPayInfoByOrderId(orderNo), cardNumber);
            if (waterPay) {
                // The locking user's name and telephone are looked up so that the ORDER_IS_PAYING
                // error can tell the caller whom to contact.
                studentNameTeleVO = wechatController.getUserNameTele(payableInfoWaterService.queryByPayInfoId(payOrderService.queryPayInfoByOrderId(orderNo))).getData();
                flag = true;
            }

        }
        if(flag){
            throw new RRException(BizCodeEnume.ORDER_IS_PAYING,"订单已被"+studentNameTeleVO.getName()+"支付锁定,解除锁定请联系："+studentNameTeleVO.getTelephone());
        }
        if(flag){
            return CommonResult.fail("10034","订单已支付锁定");
        }
        return CommonResult.ok().setResult(jsApiPayParam);
    }

    /**
     * 建行微信公众号支付异步通知接口
     *
     * @param request http请求
     * @return CommonResult
     */
    @ResponseBody
    @PostMapping("ccb/notify")
    public CommonResult<String> ccbNotify(HttpServletRequest request) {
        // Exceptions from the service propagate; if it returns normally, the channel always
        // receives the success message.
        payService.ccbNotify(request);
        return CommonResult.ok().setResult("处理成功");
    }

    /**
     * 建行微信公众号跳转url
     *
     * @param request http请求
     */
    @GetMapping("ccb/success")
    public String ccbSuccess(HttpServletRequest request) {
        String url = payService.ccbSuccess(request);
        return "redirect:" + url;
    }
    @GetMapping("spec001")
    public String spec001() {
        return "";
    }

    /**
     * 接口名称:微信支付异步通知接口
     *
     * @return CommonResult
     */
    @ResponseBody
    @GetMapping("jxnxs/notify")
    public String jxnxsNotify(HttpServletRequest request) {
        // The channel receives a plain-text body, notify_success or notify_fail, chosen by the
        // service's boolean.
        boolean isSuccess = payService.jxnxsNotify(request);
        if(isSuccess) {
            return "notify_success";
        }
        return "notify_fail";
    }

    /**
     * 接口名称:微信支付跳转url
     *
     * @param orderNo 订单编号
     */
    @GetMapping("jxnxs/success")
    public String jxnxsSuccess(@RequestParam("ord_no") String orderNo) {
        // This channel always passes "1" as the second order number.
        String secondOrderNo = "1";
        String url = payService.jxnxsSuccess(orderNo, secondOrderNo);
        return "redirect:" + url;
    }
}
