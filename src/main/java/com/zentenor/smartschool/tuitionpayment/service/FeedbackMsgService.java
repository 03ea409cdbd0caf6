package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.FeedbackMsgEntity;
import com.zentenor.smartschool.tuitionpayment.to.FeedbackMsgCreateTO;
import com.zentenor.smartschool.tuitionpayment.vo.FeedbackMsgQueryVO;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * 学生反馈信息
 *
 */
public interface FeedbackMsgService extends IService<FeedbackMsgEntity> {
    /**
     * Filters by status and keyword, unlike the cardNumber-based queryPage below.
     */
    PageUtils queryPageByStatus(String status, String keyword, PageParam pageParam);

    PageUtils queryPageVO(FeedbackMsgQueryVO vo);

    /**
     * Keyed by cardNumber, matched against feedback_person_identify.
     */
    PageUtils queryPage(String cardNumber, PageParam pageParam);

    /**
     * This overloads IService.save(entity) by argument count. A one-argument call still reaches
     * the inherited single-entity insert.
     */
    void save(String cardNumber, FeedbackMsgCreateTO to);

    /**
     * 导出EXCEL文件
     *
     * @param response 请求体
     * @throws IOException 异常
     */
    void downloadResultMsg(HttpServletResponse response, FeedbackMsgQueryVO vo) throws IOException;
}
