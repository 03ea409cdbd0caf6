package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.vo.YearVo;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * 应缴水费信息
 *
 */
public interface PayableInfoWaterService extends IService<PayableInfoWaterEntity> {

    /**
     * excel导入,泛型对应一个Entiry,从而转换成列表信息
     *
     * @param file excel文件
     * @throws IOException 异常
     */
    void importByExcel(MultipartFile file) throws IOException;

    /**
     * 根据条件分页查询表格内容
     *
     * @param queryTO  请求查询体
     * @param pageParam 提交分页参数
     * @return PageUtils 页面展示信息
     */
    PageUtils queryPage(PayOrderQueryTO queryTO, PageParam pageParam);

    /**
     * 查询已缴水费总金额
     *
     * @param queryTO 请求查询体
     * @return 金额合计
     */
    String queryAmountWater(PayOrderQueryTO queryTO);

    /**
     * 导出EXCEL文件
     *
     * @param response 请求体
     * @param payInfoIds 应缴费水费id集合
     * @throws IOException 异常
     */
    void downloadResult(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> payInfoIds) throws IOException;

    /**
     * 导出txt文件
     *
     * @param response       请求体
     * @param queryTO 请求查询体
     * @param payInfoIds 应缴费水费id集合
     * @throws IOException 异常
     */
    void exportTxt(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> payInfoIds) throws IOException;

    /**
     * 根据一卡通id查询学生信息
     *
     * @param cardNumber 一卡通id
     * @param studentName  学生姓名
     * @return List 缴费信息列表
     */
    List<PayableInfoWaterEntity> getPayableInfoWaterByCardNumber(String cardNumber, String studentName);

    /**
     * 根据宿舍查询应缴费信息
     *
     * @param dorm 宿舍
     * @param itemName 缴费项目
     * @param payYear 缴费月份
     * @return PayableInfoWaterEntity 返回结果
     */
    PayableInfoWaterEntity getByDorm(String dorm, String itemName, String payYear);

    /**
     * 查询宿舍的水费缴费信息
     *
     * @param dorm 宿舍
     * @param year    年份
     * @param payStatu 缴费状态
     * @return List 缴费信息列表
     */
    List<PayableInfoWaterEntity> queryWaterInfo(String dorm, String year, String payStatu);

    /**
     * 根据宿舍查询宿舍缴费信息
     *
     * @param dorm 宿舍
     * @param payStatu 缴费状态
     * @return List<YearVo> 缴费月信息列表
     */
    List<YearVo> queryAllYear(String dorm,String payStatu);

    /**
     * 查询所有水费项目
     *
     * @return List 缴费项目列表
     */
    List<String> queryWaterType();

    /**
     * 查询账单是否被其它人锁定
     *
     * @param payWaterInfoId 账单id
     * @param cardNumber  校园一卡通卡号
     * @return boolean 是否被其它人锁定
     */
    Boolean queryWaterPay(Long payWaterInfoId, String cardNumber);

    /**
     * 更新水费信息
     *
     * @param payWaterInfoId
     * @param payStatu
     * @param cardNumber
     * @param orderNo
     * @return boolean 是否更新成功
     */
    Boolean updateWaterInfoStatu(Long payWaterInfoId, String payStatu, String cardNumber, String orderNo);

    /**
     * Same signature as PayableInfoService.unlock, but it applies to water-fee records. Calling
     * one does not touch the other service's records.
     */
    void unlock(Long payInfoId);

    /**
     * Takes a Long info ID and returns a String, unlike the Boolean-returning queryWaterPay and
     * updateWaterInfoStatu that share the same key.
     */
    String queryByPayInfoId(Long infoId);

}
