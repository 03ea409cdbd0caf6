package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * 应缴费信息
 *
 */
public interface PayableInfoService extends IService<PayableInfoEntity> {

    /**
     * 根据条件分页查询表格内容
     *
     * @param queryTO  请求查询体
     * @param params 提交分页参数
     * @return PageUtils 页面展示信息
     */
    PageUtils queryPage(PayOrderQueryTO queryTO, PageParam params);

    /**
     * 查询已缴总金额
     *
     * @param queryTO 请求查询体
     * @return 金额合计
     */
    String queryAmount(PayOrderQueryTO queryTO);

    /**
     * 根据一卡通id查询学生信息
     *
     * @param cardNumber 一卡通id
     * @param studentName 学生姓名
     * @return List 缴费信息列表
     */
    List<PayableInfoEntity> getPayableInfoByCardNumber(String cardNumber, String studentName);

    /**
     * 根据学号查询应缴费信息
     *
     * @param studentNo 学号
     * @param years 年份
     * @param paymentItem 缴费项目
     * @return PayableInfoEntity 返回结果
     */
    PayableInfoEntity getByStudentNo(String studentNo, String paymentItem, String years);

    /**
     * excel导入,泛型对应一个Entiry,从而转换成列表信息
     *
     * @param file excel文件
     * @throws IOException 异常
     */
    void importByExcel(MultipartFile file) throws IOException;

    /**
     * 导出EXCEL文件
     *
     * @param response 请求体
     * @param orderIds 订单id集合
     * @throws IOException 异常
     */
    void downloadResult(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> orderIds) throws IOException;

    /**
     * 清空缴费信息数据表
     */
    void truncateTable();

    /**
     * 导出txt文件
     *
     * @param response  请求体
     * @param queryTO 请求查询体
     * @param orderIds 订单id集合
     * @throws IOException 异常
     */
    void exportTxt(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> orderIds) throws IOException;

    /**
     * 获取批次号后十位顺序码
     *
     * @return String 后十位顺序码
     */
    String getSerialNumber(String studentNo);

    //修改缴费条信息状态
    Boolean updatePayInfoStatu(Long payInfoId, String payStatu, String cardNumber, String orderNo);

    //查询缴费信息
    Boolean queryInforPay(Long payInfoId, String cardNumber);

    /**
     * Returns a list although keyed by one info ID, so callers should handle zero or several
     * entries.
     */
    List<PayableInfoEntity> queryPayInfoById(Long infoId);

    /**
     * Takes the bill ID as a Long, like the other bill IDs in this interface.
     * PayableInfoWaterService declares the same unlock for water-fee records.
     */
    void unlock(Long payInfoId);
}
