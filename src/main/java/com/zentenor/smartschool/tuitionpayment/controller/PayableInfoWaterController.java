/*
 * REST endpoints for water and electricity payable records: admin-guarded Excel import and
 * backfill, dorm-based lookup, year listing, and payment status updates. A dorm lookup decrypts
 * the RSA-encrypted dorm text with the configured private key and strips the floor segment from
 * it. It then queries the service and copies payer data from the matching order onto paid records.
 * Status changes only go through when the card_number header matches the card number being
 * written.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterDeleteService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.service.SchoolUserService;
import com.zentenor.smartschool.tuitionpayment.utils.RSAUtils;
import com.zentenor.smartschool.tuitionpayment.vo.DormVO;
import com.zentenor.smartschool.tuitionpayment.vo.YearVo;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.formula.functions.T;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 水电费应缴信息表
 * <p>
 * 提供水电费应缴信息的Excel解析导入、查询和状态修改功能
 *
 */
@RestController
@RequestMapping("tuitionpayment/payableinfowater")
public class PayableInfoWaterController {
    
    @Autowired
    private PayableInfoWaterService payableInfoWaterService;
    
    @Autowired
    private PayOrderService payOrderService;
    
    @Autowired
    private PayableInfoWaterDeleteService payableInfoWaterDeleteService;
    
    @Autowired
    private SchoolUserService schoolUserService;
    
    /**
     * Key text that RSAUtils.getPrivateKey turns into the key used to decrypt the dorm field in
     * queryWaterInfo.
     */
    @Value("${my-security.private-key}")
    private String privateKey;
    
    /**
     * 根据Excel解析导入数据
     * @param file
     * @return
     * @throws IOException
     */
    @PostMapping("importWaterByExcel")
    @AdminLoginCheck
    public CommonResult<String> importWaterByExcel(@RequestHeader("admin_token") String adminToken, @RequestParam MultipartFile file) throws IOException {
        // An empty upload is rejected as PARAMETER_ERROR before the service tries to parse it.
        if (file.isEmpty()) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "文件不能为空");
        }
        payableInfoWaterService.importByExcel(file);
        return CommonResult.ok();
    }
    
    /**
     * 在缴费信息上补充字段信息
     * @return
     */
    @PutMapping("updatePayInfoWater")
    @AdminLoginCheck
    public CommonResult<T> updatePayInfoWater() {
        // Only rows whose pay_item_type is still null are selected, so running this again touches
        // only rows added since the last run.
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.isNull("pay_item_type");
        List<PayableInfoWaterEntity> waterEntityList = payableInfoWaterService.list(wrapper);
        List<PayableInfoWaterEntity> objectList = new ArrayList<>();
        waterEntityList.forEach(payableInfoWaterEntity -> {
            // Each selected row gets the current time, the unpaid status code and notice type "1".
            payableInfoWaterEntity.setPayCreateTime(LocalDateTime.now());
            payableInfoWaterEntity.setPayItemType(PayStatus.NON_PAY.getCode());
            payableInfoWaterEntity.setPayNoticeType("1");
            objectList.add(payableInfoWaterEntity);
        });
        payableInfoWaterService.updateBatchById(objectList);
        return CommonResult.ok();
    }
    
    /**
     * 前端查询水电费应缴信息
     * @return
     */
    @PostMapping("queryWaterInfo")
    public CommonResult queryWaterInfo(@RequestBody DormVO dormVO){
        // 对传递的宿舍号进行解密
        String dorm = null;
        // Any decryption or key-parsing failure is reported to the caller as PARAMETER_ERROR after
        // the stack trace is printed.
        try {
            dorm = RSAUtils.decrypt(dormVO.getDorm(), RSAUtils.getPrivateKey(privateKey));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "密码解密失败");
        }
        // Names containing 副, or lacking 层, pass through unchanged. Otherwise the text between the
        // unit or building marker and 层 is dropped: "3栋2层201" keeps "3栋" and appends "201" to give
        // "3栋201", and "5栋1单元3层302" becomes "5栋1单元302".
        if(!dorm.contains("副")){
            if(dorm.contains("单元") && dorm.contains("层")){
                int indexD = dorm.indexOf("元");
                dorm =dorm.substring(0,indexD + 1)+dorm.split("层", -1)[1];
            }else if(dorm.contains("层")){
                int indexD = dorm.indexOf("栋");
                dorm =dorm.substring(0,indexD + 1)+dorm.split("层", -1)[1];
            }
        }
        // Year and payStatu are passed to the service exactly as they arrive in the request body.
        List<PayableInfoWaterEntity> payableInfoWaterList = payableInfoWaterService.queryWaterInfo(dorm, dormVO.getYear(), dormVO.getPayStatu());
        System.out.println("payableInfoWaterList = " + payableInfoWaterList);
        payableInfoWaterList.forEach(payableInfoWaterEntity -> {
            // 缴费状态为"2"且不是毕业生时，补充对应订单的缴费人信息
            if(payableInfoWaterEntity.getPayItemType().equals(PayStatus.ALREADY_PAY.getCode())){
                if(!"毕业生".equals(payableInfoWaterEntity.getOrderNotice())){
                    // 查询该费用信息对应的订单
                    final PayOrderEntity payOrderEntity = payOrderService.queryOrder(payableInfoWaterEntity.getId());
                    payableInfoWaterEntity.setPayerName(payOrderEntity.getPayerName());
                    payableInfoWaterEntity.setOrderNo(payOrderEntity.getOrderNo());
                    payableInfoWaterEntity.setPayerCardNumber(payOrderEntity.getPayerCardNumber());
                }
            }
            // Every returned entry is written back, whether or not payer fields were copied, so
            // the copied order data is stored on the payable row.
            payableInfoWaterService.updateById(payableInfoWaterEntity);
        });
        return CommonResult.ok().setResult(payableInfoWaterList);
    }

    /**
     * 根据学号和学生姓名查询水电费应缴信息
     */
    public List<PayableInfoWaterEntity> getPayableInfoByCardNumber(@RequestHeader("card_number") String cardNumber, String studentName){
        // This method has no mapping annotation, so Spring does not expose it as an endpoint; it
        // only delegates the card number and name to the service.
        return payableInfoWaterService.getPayableInfoWaterByCardNumber(cardNumber, studentName);
    }
    
    /**
     * 查询宿舍对应的所有缴费信息年份
     * @return
     */
    @GetMapping("queryAllYear")
    public CommonResult queryAllYear(String dorm , String payStatu){
        // Applies the same floor-stripping rule as queryWaterInfo, but here dorm arrives as a
        // plain query parameter, not encrypted.
        if(!dorm.contains("副")){
            if(dorm.contains("单元") && dorm.contains("层")){
                int indexD = dorm.indexOf("元");
                dorm =dorm.substring(0,indexD + 1)+dorm.split("层", -1)[1];
            }else if(dorm.contains("层")){
                int indexD = dorm.indexOf("栋");
                dorm =dorm.substring(0,indexD + 1)+dorm.split("层", -1)[1];
            }
        }
        List<YearVo> allYearlist = payableInfoWaterService.queryAllYear(dorm , payStatu);
        return CommonResult.ok().setResult(allYearlist);
    }

    /**
     * 不做任何修改，直接返回true
     * @param id
     * @param dorm
     * @param payMonth
     * @return
     */
    @GetMapping ("updateDormById")
    public CommonResult<T> updateDormById(@RequestParam("id")String id,
                                             @RequestParam("dorm")String dorm,
                                             @RequestParam("payMonth")String payMonth){
        return CommonResult.ok().setResult(true);
    }

    /**
     * 查询水电费类别
     * @return
     */
    @GetMapping("queryWaterType")
    public CommonResult queryWaterType(){
        List<String> waterList = payableInfoWaterService.queryWaterType();
        return CommonResult.ok().setResult(waterList);
    }
    
    
    /**
     * 确认缴费之后需要修改对应水电费缴费信息状态
     * @param payInfoId         支付表信息Id
     * @param payStatu          缴费信息状态
     * @param cardNumber        缴费学生学号
     * @param orderNo           订单号
     * @return
     */
    @GetMapping("updateWaterStatu")
    public CommonResult updateWaterStatu(@RequestHeader("card_number") String callerCardNumber, Long payInfoId, String payStatu, String cardNumber, String orderNo){
        // 只能以调用者本人的卡号锁定账单
        if (!callerCardNumber.equals(cardNumber)) {
            // A mismatch is rejected before anything is written.
            throw new RRException(BizCodeEnume.NO_PERMISSION);
        }
        // A fresh entity carries only the id and the four fields set below; under MyBatis-Plus's
        // default field strategy, updateById leaves null fields out, so the record's other columns
        // keep their values.
        PayableInfoWaterEntity waterInfo = new PayableInfoWaterEntity();
        waterInfo.setId(payInfoId);
        waterInfo.setPayItemType(payStatu);
        waterInfo.setPayerCardNumber(cardNumber);
        waterInfo.setOrderNo(orderNo);
        payableInfoWaterService.updateById(waterInfo);
        return CommonResult.ok();
    }
    
    
    
    @GetMapping("testss")
    public CommonResult testette(){
        System.out.println("sdkjfhisafjjkkdbbfksdf-------------sdkfnkjsndkfnsdf ");
        System.out.println("sdkjfhisafjjkkdbbfksdf-------------sdkfnkjsndkfnsdf ");
        System.out.println("sdkjfhisafjjkkdbbfksdf-------------sdkfnkjsndkfnsdf ");
        System.out.println("sdkjfhisafjjkkdbbfksdf-------------sdkfnkjsndkfnsdf ");
        return CommonResult.ok();
    }

    @GetMapping("unlock")
    public CommonResult unlock(Long payInfoId) {
    
        // Delegates to the service using only the payable record id.
        payableInfoWaterService.unlock(payInfoId);
        return CommonResult.ok();
    }
    
}
