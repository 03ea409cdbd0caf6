/*
 * Handles tuition payments through two bank channels, CCB and JXNXS: it fetches Wechat JSAPI
 * payment parameters, applies asynchronous payment notifications, builds links to the front-end
 * result page, and queries order status at each bank. Both notification handlers follow one path.
 * They verify the signature, copy an order back from the deleted-order table into the main table
 * when needed, and mark the order paid through updateOrderStatus when the amount matches. They
 * then update the payable and flow records, or on a failed payment reset them to unpaid. Outgoing
 * CCB requests are built from insertion-ordered maps by getUrlParamsByMap, which fixes the exact
 * text the MD5 MAC is computed over.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.config.CCBPayConfig;
import com.zentenor.smartschool.tuitionpayment.config.JXNXSPayConfig;
import com.zentenor.smartschool.tuitionpayment.config.WechatConfig;
import com.zentenor.smartschool.tuitionpayment.controller.PayableInfoController;
import com.zentenor.smartschool.tuitionpayment.controller.WechatController;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderDeleteEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.enume.PayMethod;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderDeleteService;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.utils.CCBRSASig;
import com.zentenor.smartschool.tuitionpayment.utils.JXNXSPayUtil;
import com.zentenor.smartschool.tuitionpayment.utils.MySignatureUtil;
import com.zentenor.smartschool.tuitionpayment.utils.MyUtil;
import com.zentenor.smartschool.tuitionpayment.vo.WechatJsApiPayParamVO;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service
public class PayServiceImpl implements PayService {

    private static final Logger log = LoggerFactory.getLogger(PayServiceImpl.class);

    /**
     * Supplies the front-end base URL used in the result-page links.
     */
    @Autowired
    private WechatConfig wechatConfig;

    /**
     * Supplies the CCB merchant, counter and branch ids, the public keys, the query password and
     * the API base URL.
     */
    @Autowired
    private CCBPayConfig ccbPayConfig;

    /**
     * Supplies the JXNXS open id, the open key used for signing and encryption, and the API base
     * URL.
     */
    @Autowired
    private JXNXSPayConfig jxnxsPayConfig;

    @Autowired
    private PayOrderService payOrderService;

    @Autowired
    private PayOrderDeleteService payOrderDeleteService;

    /**
     * Used here for updatePayinfoByOrder once an order is confirmed paid.
     */
    @Autowired
    private PayableInfoController payableInfoController;

    /**
     * Sends the payment-exception and deleted-order notices.
     */
    @Autowired
    private WechatController wechatController;

    @Autowired
    private PayableInfoService payableInfoService;

    @Autowired
    private PayableInfoWaterService payableInfoWaterService;


    @Override
    public WechatJsApiPayParamVO getCCBJsApiParam(String openId,String orderNo, String secondOrderNo,String payment){

        log.info("输出用户的支付参数------openId【{}】", openId);

        //第一次的订单号
        PayOrderEntity payOrder = payOrderService.getByOrderNo(orderNo);
        // An empty secondOrderNo becomes "1", the same value ccbSuccess substitutes when the
        // second order is already paid.
        secondOrderNo=secondOrderNo.equals("")?"1":secondOrderNo;
        log.info("建行第二次支付使用的订单号-----【{}】，建行第二次支付使用的订单号 ----secondOrderNo【{}】",orderNo,secondOrderNo);
        // Only CCB orders may continue; an order from another channel fails with NOT_CCB_PAY_ORDER
        // before any bank call is made.
        if(!PayMethod.CCB_PAY.getCode().equals(payOrder.getPayMethod())){
            throw new RRException(BizCodeEnume.NOT_CCB_PAY_ORDER);
        }

        //判断支付详情唯一性
        boolean alreadyPay = payOrderService.isAlreadyPay(
                payOrder.getPayForIdentify(),
                payOrder.getPayItem(),
                payOrder.getPayYear(),
                payOrder.getNotPaySize(),
                payOrder.getPayMethod(),
                payOrder.getPayDetail(),
                payOrder.getDorm());
        // isAlreadyPay is asked with the order's student id, item, year, unpaid count, method,
        // detail and dorm; a true answer refuses the request before any pay link is fetched.
        if (alreadyPay) {
            throw new RRException(BizCodeEnume.DATA_IS_EXIST,"学号【"+payOrder.getPayForIdentify()+"】已缴费，请勿重复缴费");
        }
        // A LinkedHashMap keeps insertion order, which becomes the order of the query string the
        // MAC is computed over, so reordering these puts changes the signed text.
        Map<String, String> param = new LinkedHashMap<>();
        //商户号
        param.put("MERCHANTID",ccbPayConfig.getMerchantid());
        //柜台号
        param.put("POSID",ccbPayConfig.getPosid());
        //分行号
        param.put("BRANCHID",ccbPayConfig.getBranchid());

        param.put("ORDERID",orderNo);
        // The amount is rounded up to two decimals, so 10.001 becomes "10.01" and 10.5 becomes
        // "10.50".
        param.put("PAYMENT",payOrder.getNowPayAmount().setScale(2, BigDecimal.ROUND_UP).toString());
        //币种
        param.put("CURCODE","01");
        //交易代码
        param.put("TXCODE","530590");
        // REMARK1 and REMARK2 carry secondOrderNo and payment through the bank, which hands them
        // back to ccbSuccess in its redirect parameters.
        param.put("REMARK1",secondOrderNo);
        param.put("REMARK2",payment);
        param.put("TYPE","1");
        param.put("PUB",ccbPayConfig.getPubShort());
        param.put("GATEWAY","0");
        param.put("CLIENTIP","");
        param.put("REGINFO","");
        param.put("PROINFO","");
        param.put("REFERER","");
        //trade_type 的值选用 JSAPI
        param.put("TRADE_TYPE","JSAPI");
        //微信公众号 appId
        param.put("SUB_APPID",ccbPayConfig.getWxAppId());
        //用户的 openId
        param.put("SUB_OPENID",openId);

        try {
            //第一次获取支付链接请求建行接口的地址
            String urlParams = getUrlParamsByMap(param);
            // The MAC is the lowercase MD5 of the joined parameter string and is appended after
            // the parameters as MAC=.
            String mac = MySignatureUtil.MD5(urlParams).toLowerCase();
            String newUrlParams = urlParams.replace("QUPWD=", "QUPWD=" + ccbPayConfig.getQupwd());
            String url = ccbPayConfig.getApiBase() + "/CCBIS/ccbMain?CCB_IBSVersion=V6&"+newUrlParams+"&MAC="+mac;
            RestTemplate client = new RestTemplate();
            // The first call is a POST with no body; the answer is JSON whose PAYURL field is the
            // link used for the second call.
            ResponseEntity<String> response = client.exchange(url, HttpMethod.POST, null, String.class);
            String body = response.getBody();
            log.info("第一次请求，请求地址【{}】，返回结果【{}】",url,body);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonNode = mapper.readTree(body);
            //支付链接
            String payurl = jsonNode.get("PAYURL").asText();
            // The pay URL is split on "&", and any piece containing REMARK1 replaces secondOrderNo
            // with the text after its first "=", so "REMARK1=2" gives "2".
            String[] splitPayurl = payurl.split("&");
            for (int i=0;i<splitPayurl.length;i++){
                if(splitPayurl[i].contains("REMARK1")){
                    secondOrderNo = splitPayurl[i].split("=")[1];
                }
            }
            //第二次请求 获取微信支付参数
            String payParamStr = client.getForObject(payurl, String.class);
            log.info("第二次请求，请求地址【{}】，返回结果【{}】",payurl,payParamStr);
            //返回的微信支付参数
            Map<String, String> payParam = mapper.readValue(payParamStr, new TypeReference<Map<String, String>>() {});
            // The bank's "package" field maps to packageStr, and ERRMSG is passed through as
            // errmsg; absent keys become null.
            WechatJsApiPayParamVO paramVO = WechatJsApiPayParamVO.builder()
                    .appId(payParam.get("appId"))
                    .timeStamp(payParam.get("timeStamp"))
                    .nonceStr(payParam.get("nonceStr"))
                    .packageStr(payParam.get("package"))
                    .signType(payParam.get("signType"))
                    .paySign(payParam.get("paySign"))
                    .secondOrderNo(secondOrderNo)
                    .payMent(payment)
                    .errmsg(payParam.get("ERRMSG"))
                    .build();
            log.info("请求参数返回【{}】", paramVO.toString());
            return paramVO;
        } catch (Exception e) {
            // Any failure in either call or in parsing, including a reply without PAYURL, sends a
            // payment-exception notice for the item and order and is reported as
            // GET_JSAPI_PAY_PARAM_ERROR.
            wechatController.sendException(payOrder.getPayItem(),orderNo);
            throw new RRException(BizCodeEnume.GET_JSAPI_PAY_PARAM_ERROR);
        }
    }

    /**
     * Rolls back every database write of the notification if an exception escapes, including an
     * order copied back from the deleted-order table.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void ccbNotify(HttpServletRequest request) {
        Map<String, String[]> parameterMaps = request.getParameterMap();
        StringBuffer sb = new StringBuffer();
        String orderNo = "";
        String payment = "";
        String success = "";
        String sign = "";
        // The signed text is every parameter except SIGN, written as key=value and joined by "&"
        // in the order the request's parameter map yields them; only the first value of each
        // parameter is used.
        for (Map.Entry<String, String[]> entry : parameterMaps.entrySet()) {
            String currentKey = entry.getKey();
            String currentValue = entry.getValue()[0];
            if ("SIGN".equalsIgnoreCase(currentKey)) {
                sign = currentValue;
                continue;
            }
            if ("ORDERID".equalsIgnoreCase(currentKey)) {
                orderNo = currentValue;
            }
            if ("PAYMENT".equalsIgnoreCase(currentKey)) {
                payment = currentValue;
            }
            if ("SUCCESS".equalsIgnoreCase(currentKey)) {
                success = currentValue;
            }
            sb.append(currentKey).append("=").append(currentValue).append("&");
        }
        String signedContent = sb.toString();
        // Drops the trailing "&"; with no parameter besides SIGN the buffer is empty and substring
        // throws.
        signedContent = signedContent.substring(0, signedContent.length() - 1);
        log.info("建行支付异步回调【{}】",signedContent);
        // Nothing is written unless the RSA signature matches the configured public key; an
        // invalid signature ends the call without any change or error.
        boolean verifySignature = CCBRSASig.verifySignature(sign, signedContent, ccbPayConfig.getPub());
        if(verifySignature){
            // SUCCESS equal to "Y" in any letter case counts as paid; any other value, including a
            // missing one, takes the unpaid branch.
            if("Y".equalsIgnoreCase(success)){
                //判断主订单表里是否存在，如果主订单表里不存在就在删除订单表里查找
                PayOrderEntity order = payOrderService.getByOrderNoDelete(orderNo);
                // When getByOrderNoDelete finds nothing, a deleted-order notice is sent and the
                // deleted-order row with this order_no is copied property by property into a new
                // main-table entity and saved.
                if (order==null){
                    PayOrderEntity payOrderEntity = new PayOrderEntity();
                    wechatController.sendOrderDeleteException(orderNo);
                    QueryWrapper<PayOrderDeleteEntity> payOrderDeleteWapper = new QueryWrapper<>();
                    payOrderDeleteWapper.eq("order_no",orderNo);
                    PayOrderDeleteEntity oneByDeleteOrder = payOrderDeleteService.getOne(payOrderDeleteWapper);
                    //将删除订单表中订单拷贝到主订单表中
                    BeanUtils.copyProperties(oneByDeleteOrder,payOrderEntity);
                    //将数据传入主订单表
                    payOrderService.save(payOrderEntity);
                }
                // queryOrderStatus runs before the local update; updateOrderStatus then marks the
                // order paid only if it is still unpaid and the PAYMENT amount matches.
                payOrderService.queryOrderStatus(orderNo);
                updateOrderStatus(orderNo, payment);

                //缴费成功，更新应缴纳表和流水表的缴费状态
                PayOrderEntity byOrderNo = payOrderService.getByOrderNo(orderNo);
                // The payable and flow records are updated only when the reloaded order ends up
                // paid, so a mismatched amount leaves them untouched.
                if(byOrderNo!=null && byOrderNo.getStatus().equals(PayStatus.ALREADY_PAY.getCode())) {
                    payableInfoController.updatePayinfoByOrder(orderNo);
                }
            } else {
                // On failure the payable record is reset to unpaid, and only when that update
                // reports false is the flow record reset instead.
                Boolean statusUpdated = payableInfoService.updatePayInfoStatu(payOrderService.queryPayInfoByOrderId(orderNo),PayStatus.NON_PAY.getCode(),"null","null");
                if (statusUpdated==false){
                    payableInfoWaterService.updateWaterInfoStatu(payOrderService.queryPayInfoByOrderId(orderNo),PayStatus.NON_PAY.getCode(),"null","null");
                }
            }
        }
    }

    @Override
    public Map<String, String> queryCCBOrderStatus(String orderNo) {
        // Insertion order again fixes the MAC text; QUPWD is kept with an empty value, so the MAC
        // covers "QUPWD=" while the real password is spliced in only in the URL that is sent.
        Map<String, String> param = new LinkedHashMap<>();
        param.put("MERCHANTID",ccbPayConfig.getMerchantid());
        param.put("BRANCHID",ccbPayConfig.getBranchid());
        param.put("POSID",ccbPayConfig.getPosid());
        param.put("ORDERDATE","");
        param.put("BEGORDERTIME","");
        param.put("ENDORDERTIME","");
        param.put("ORDERID",orderNo);
        param.put("QUPWD","");
        param.put("TXCODE","410408");
        param.put("TYPE","0");
        param.put("KIND","0");
        param.put("STATUS","3");
        param.put("SEL_TYPE","3");
        param.put("PAGE","1");
        param.put("OPERATOR","");
        param.put("CHANNEL","");
        try {
            String urlParams = getUrlParamsByMap(param);
            String mac = MySignatureUtil.MD5(urlParams).toLowerCase();
            String newUrlParams = urlParams.replace("QUPWD=", "QUPWD=" + ccbPayConfig.getQupwd());
            // This query uses the /app/ccbMain path, while the pay link in getCCBJsApiParam uses
            // /CCBIS/ccbMain.
            String url = ccbPayConfig.getApiBase() + "/app/ccbMain?"+newUrlParams+"&MAC="+mac;
            RestTemplate client = new RestTemplate();
            ResponseEntity<String> response = client.exchange(url, HttpMethod.POST, null, String.class);
            String body = response.getBody();
            // The body is trimmed before XML parsing; any failure in the call or in xmlToMap
            // becomes CCB_ORDER_QUERY_ERROR.
            body = body.trim();
            System.out.println("body = " + body);
            return xmlToMap(body);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.CCB_ORDER_QUERY_ERROR);
        }
    }

    @Override
    public String ccbSuccess(HttpServletRequest request) {
        // REMARK1 and REMARK2 are the values getCCBJsApiParam sent to the bank; a missing REMARK1,
        // REMARK2 or ORDERID makes this method throw NullPointerException.
        Map<String, String[]> parameterMap = request.getParameterMap();
        String secondOrderNo = parameterMap.get("REMARK1")[0];
        String payment = parameterMap.get("REMARK2")[0] ;
        QueryWrapper<PayOrderEntity> orderWapper = new QueryWrapper<>();
        orderWapper.eq("order_no",secondOrderNo);
        PayOrderEntity byOrderNo = payOrderService.getOne(orderWapper);
        // If the second order is already paid, secondOrderNo is replaced by "1", the same value
        // used for an empty second order number.
        if(byOrderNo!=null && byOrderNo.getStatus().equals(PayStatus.ALREADY_PAY.getCode())) {
            secondOrderNo="1";
        }
        log.info("缴费项目编号【{}】========>payment",payment);
        // The link passes ORDERID, secondOrderNo and payment to the front-end pay-state page, for
        // example base + "/#/pages/payState/payState?orderNo=A1&secondOrderNo=1&payment=X".
        return wechatConfig.getFontendUrl() + "/#/pages/payState/payState?orderNo=" + parameterMap.get("ORDERID")[0] + "&secondOrderNo=" + secondOrderNo+"&payment="+payment;
    }

    @Override
    public boolean jxnxsNotify(HttpServletRequest request) {
        // getParameter returns the first value for each name, so the map holds one value per
        // parameter for the signature check.
        Map<String, String> params = new HashMap<>();
        //手动解析请求参数
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements())
        {
            String parameterName = parameterNames.nextElement();
            params.put(parameterName, request.getParameter(parameterName));
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            log.info("江西农商行支付异步回调【{}】",mapper.writeValueAsString(params));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // verifySign checks the whole parameter map with the open key; if it fails, nothing is
        // written and false is returned.
        Boolean verifySign = JXNXSPayUtil.verifySign(params, jxnxsPayConfig.getOpenKey());

        boolean isHandleSuccess = false;
        if (verifySign) {
            String orderNo = params.get("out_no");
            String status = params.get("status");
            String amount = params.get("amount");
            String payTime = params.get("pay_time");
            // Only status "1" counts as paid; any other value, including a missing status, takes
            // the failure branch.
            if ("1".equals(status))
            {
                //判断主订单表里是否存在，如果主订单表里不存在就在删除订单表里查找
                PayOrderEntity order = payOrderService.getByOrderNoDelete(orderNo);
                if (order==null){
                    PayOrderEntity payOrderEntity = new PayOrderEntity();
                    wechatController.sendOrderDeleteException(orderNo);
                    QueryWrapper<PayOrderDeleteEntity> payOrderDeleteWapper = new QueryWrapper<>();
                    payOrderDeleteWapper.eq("order_no",orderNo);
                    PayOrderDeleteEntity oneByDeleteOrder = payOrderDeleteService.getOne(payOrderDeleteWapper);
                    //将删除订单表中订单拷贝到主订单表中
                    BeanUtils.copyProperties(oneByDeleteOrder,payOrderEntity);
                    //将数据传入主订单表
                    payOrderService.save(payOrderEntity);
                }
                // amount is in hundredths, so "12345" becomes "123.45" and "1" becomes "0.01";
                // dividing by 100 always terminates, so divide needs no rounding mode.
                String realPayAmount = new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP).toString();
                // Unlike ccbNotify, the local amount check runs here before queryOrderStatus.
                updateOrderStatus(orderNo, realPayAmount);

                payOrderService.queryOrderStatus(orderNo);

                PayOrderEntity byOrderNo = payOrderService.getByOrderNo(orderNo);
                // With a non-empty pay_time, the finish time is replaced by the bank's time parsed
                // by MyUtil.changeTime and the status is set to paid, whether or not
                // updateOrderStatus changed it.
                if(byOrderNo!=null && StringUtils.hasText(payTime)) {
                    MyUtil myUtil = new MyUtil();
                    LocalDateTime localDateTime = myUtil.changeTime(payTime);
                    log.info("农商银行异步回调支付时间【{}】",localDateTime);
                    //农商行支付成功之后，将第三方返回的支付时间修改为数据库中的付款完成时间
                    byOrderNo.setFinishTime(localDateTime);
                    byOrderNo.setStatus(PayStatus.ALREADY_PAY.getCode());
                    payOrderService.updateById(byOrderNo);
                }

                // The true result tells the caller the notification was handled; it stays false
                // for an invalid signature and for the failure branch.
                isHandleSuccess = true;
                //缴费成功，更新应缴纳表和流水表的缴费状态
                if(byOrderNo!=null && byOrderNo.getStatus().equals(PayStatus.ALREADY_PAY.getCode())){
                    payableInfoController.updatePayinfoByOrder(orderNo);
                }
            }else {
                // Same fallback as ccbNotify: reset the payable record and, if that reports false,
                // the flow record.
                Boolean statusUpdated = payableInfoService.updatePayInfoStatu(payOrderService.queryPayInfoByOrderId(orderNo),PayStatus.NON_PAY.getCode(),"null","null");
                if (statusUpdated==false){
                    payableInfoWaterService.updateWaterInfoStatu(payOrderService.queryPayInfoByOrderId(orderNo),PayStatus.NON_PAY.getCode(),"null","null");
                }
                PayOrderEntity payOrder = payOrderService.getByOrderNoDelete(orderNo);
                // 已移入删除订单表的订单无需再发缴纳异常通知
                if (payOrder != null) {
                    wechatController.sendException(payOrder.getPayItem(),orderNo);
                }
            }

        }
        return isHandleSuccess;
    }

    @Override
    public String jxnxsSuccess(String orderNo, String secondOrderNo) {
        log.info("农商银行回调的第一笔订单编号【{}】, 第二笔订单编号【{}】", orderNo, secondOrderNo);
        // Unlike ccbSuccess, this link has no payment parameter, and secondOrderNo is passed
        // through unchanged.
        return wechatConfig.getFontendUrl() + "/#/pages/payState/payState?orderNo=" + orderNo + "&secondOrderNo=" + secondOrderNo;
    }

    @Override
    public Map<String, String> queryJXNXSOrderStatus(String orderNo) {
        try {
            // The request holds open_id, a timestamp in whole seconds, the encrypted data and
            // open_key; JXNXSPayUtil.sign is computed over these four entries before sign itself
            // is added.
            Map<String, String> postmap = new LinkedHashMap<>();
            postmap.put("open_id", jxnxsPayConfig.getOpenId());
            postmap.put("timestamp", (new Date().getTime() / 1000) + "");
            Map<String, String> datamap = new LinkedHashMap<>();
            // The query data is JSON such as {"out_no":"A1","ord_no":""}, encrypted with the open
            // key before it is stored under data.
            datamap.put("out_no", orderNo);
            datamap.put("ord_no", "");
            ObjectMapper mapper = new ObjectMapper();
            String data = JXNXSPayUtil.handleEncrypt(mapper.writeValueAsString(datamap), jxnxsPayConfig.getOpenKey());
            postmap.put("data", data);
            postmap.put("open_key", jxnxsPayConfig.getOpenKey());

            String sign = JXNXSPayUtil.sign(postmap);
            postmap.put("sign", sign);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            // The map is sent as a form-urlencoded POST to /mct1/paystatus.
            params.setAll(postmap);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            HttpEntity<MultiValueMap<String, String>> formEntity = new HttpEntity<>(params, headers);
            RestTemplate client = new RestTemplate();
            String url = jxnxsPayConfig.getApiBase() + "/mct1/paystatus";
            ResponseEntity<String> resp = client.postForEntity(url, formEntity, String.class);
            String body = resp.getBody();
            Map<String, String> map = mapper.readValue(body, new TypeReference<HashMap<String, String>>() {});
            // The reply's own fields must carry a valid signature before its data field is
            // decrypted; a bad signature, like any other failure in this method, ends as
            // JXNXS_ORDER_QUERY_ERROR.
            if (!JXNXSPayUtil.verifySign(map, jxnxsPayConfig.getOpenKey()))
            {
                throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR);
            }
            String reposData = JXNXSPayUtil.decrypt(map.get("data"), jxnxsPayConfig.getOpenKey());
            // The decrypted data is parsed as a flat JSON object into a string map.
            return mapper.readValue(reposData, new TypeReference<HashMap<String, String>>() {});
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR);
        }
    }

    /**
     * 更新订单状态
     */
    private void updateOrderStatus(String orderNo, String realPayAmount) {
        // Used by both notification handlers. The order is marked paid only while it is still
        // unpaid, so a repeated notification keeps the first finish time. The amount check passes
        // when the difference is below 0.01: a stored 100.00 passes with "100.00" but not with
        // "99.99".
        PayOrderEntity payOrder = payOrderService.getByOrderNo(orderNo);
        if (PayStatus.NON_PAY.getCode().equals(payOrder.getStatus()) &&
                Math.abs(payOrder.getNowPayAmount().subtract(new BigDecimal(realPayAmount)).doubleValue()) < 0.01) {
            payOrder.setFinishTime(LocalDateTime.now());
            payOrder.setStatus(PayStatus.ALREADY_PAY.getCode());
            payOrderService.updateById(payOrder);
        }
    }


    /**
     * Joins entries as key=value with "&" in the map's iteration order and without URL encoding,
     * so {A=1, B=2} gives "A=1&B=2"; an empty map makes substring(0, -1) throw.
     */
    private String getUrlParamsByMap(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        data.entrySet().forEach(entry -> sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&"));
        String urlParams = sb.toString();
        urlParams = urlParams.substring(0, urlParams.length() - 1);
        return urlParams;
    }

    /**
     * 将xml格式的查询结果转成map
     */
    private Map<String, String> xmlToMap(String strXML) {
        try {
            try(InputStream stream = new ByteArrayInputStream(strXML.getBytes("UTF-8"))){
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                //禁止外部实体，防止XXE
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setXIncludeAware(false);
                documentBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = documentBuilder.parse(stream);
                // Only the first QUERYORDER element is read, and a document without one fails.
                NodeList nodeList = document.getElementsByTagName("QUERYORDER");
                if(nodeList.getLength() <= 0){
                    throw new RuntimeException("xml数据没有QUERYORDER节点，解析失败");
                }
                Node firstQueryOrderNode = nodeList.item(0);
                Map<String, String> data = new HashMap<>();
                NodeList queryOrderChildNodes = firstQueryOrderNode.getChildNodes();
                // Only element children are copied, so whitespace text between tags is skipped; a
                // child with nested elements contributes its combined text, and a repeated tag
                // name keeps its last value.
                for (int i = 0; i < queryOrderChildNodes.getLength(); i++) {
                    Node currentNode = queryOrderChildNodes.item(i);
                    if(currentNode.getNodeType() == Node.ELEMENT_NODE){
                        Element element = (Element) currentNode;
                        data.put(element.getNodeName(), element.getTextContent());
                    }
                }
                return data;
            }
        } catch (Exception e) {
            // Every parse failure, including a missing QUERYORDER node, surfaces with this single
            // message and no cause attached.
            throw new RuntimeException("xml数据解析失败");
        }
    }
}
