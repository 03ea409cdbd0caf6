/*
 * Queries, saves and exports student feedback messages. queryPageVO and downloadResultMsg build
 * the same filter from a FeedbackMsgQueryVO; the first pages and sorts it, the second writes every
 * match to an Excel download. queryPageByStatus uses fuzzy matching on name or phone instead. save
 * stamps identity, publish time and an unhandled status onto a copied TO.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.common.utils.MyQuery;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.dao.FeedbackMsgDao;
import com.zentenor.smartschool.tuitionpayment.entity.FeedbackMsgEntity;
import com.zentenor.smartschool.tuitionpayment.enume.FeedbackMsgStatus;
import com.zentenor.smartschool.tuitionpayment.service.FeedbackMsgService;
import com.zentenor.smartschool.tuitionpayment.to.FeedbackMsgCreateTO;
import com.zentenor.smartschool.tuitionpayment.vo.FeedbackMsgQueryVO;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("feedbackMsgService")
public class FeedbackMsgServiceImpl extends ServiceImpl<FeedbackMsgDao, FeedbackMsgEntity> implements FeedbackMsgService {


    @Override
    public PageUtils queryPageVO(FeedbackMsgQueryVO feedbackMsgQueryVO) {

        QueryWrapper<FeedbackMsgEntity> wrapper = new QueryWrapper<>();
        //用户姓名 获取缴费学生用户名、身份证号
        if (StringUtils.hasText(feedbackMsgQueryVO.getKeyword())){
            // The lambda wraps the two OR conditions in one bracket, so the OR does not loosen the
            // item, status and date filters ANDed after it.
            wrapper.and(w -> {
                w.eq("feedback_person_name", feedbackMsgQueryVO.getKeyword())
                        .or()
                        .eq("feedback_person_identify", feedbackMsgQueryVO.getKeyword());
            });
        }
        //根据缴费项目名称查询反馈记录
        if (StringUtils.hasText(feedbackMsgQueryVO.getItemName())){
            wrapper.eq("feedback_item_name", feedbackMsgQueryVO.getItemName());
        }
        //用户反馈处理状态
        if (StringUtils.hasText(feedbackMsgQueryVO.getStatus())){
            wrapper.eq("statu", feedbackMsgQueryVO.getStatus());
        }
        //根据反馈时间
        wrapper.apply(StringUtils.hasText(feedbackMsgQueryVO.getCreateTime()), "date_format(publish_time, '%Y-%m-%d') = {0}", feedbackMsgQueryVO.getCreateTime());
        //设置排序：处理状态升序，发布时间、处理时间降序
        wrapper.orderByAsc("statu").orderByDesc("publish_time").orderByDesc("handle_time");

        // A default PageParam stands in when the VO carries none, so MyQuery always receives a
        // non-null value.
        PageParam pageParam = new PageParam();
        if (feedbackMsgQueryVO.getPageParam() != null){
            // 添加vo里面的分页数据
            pageParam = feedbackMsgQueryVO.getPageParam();
        }
        IPage<FeedbackMsgEntity> page = this.page(new MyQuery<FeedbackMsgEntity>().getPage(pageParam), wrapper);

        return new PageUtils<FeedbackMsgEntity>(page);
    }

    @Override
    public PageUtils queryPageByStatus(String status, String keyword , PageParam pageParam) {
        QueryWrapper<FeedbackMsgEntity> wrapper = new QueryWrapper<>();
        //按处理状态筛选反馈列表，关键字匹配姓名或电话
        wrapper.eq(StringUtils.hasText(status), "statu", status);
        if (StringUtils.hasText(keyword)){
            // like wraps the keyword in wildcards on both sides, unlike queryPageVO's exact match,
            // and searches phone rather than identity.
            wrapper.and(w -> {
                w.like("feedback_person_name", keyword).or()
                .like("feedback_person_phone", keyword);
            });
        }


        IPage<FeedbackMsgEntity> page = this.page(new MyQuery<FeedbackMsgEntity>().getPage(pageParam), wrapper);
        return new PageUtils<>(page);
    }

    /**
     * 根据学号查询反馈信息
     * @param cardNumber
     * @return
     */
    @Override
    public PageUtils queryPage(String cardNumber, PageParam pageParam) {

        // Filters only by feedback_person_identify, with no ordering, so row order is left to the
        // database.
        IPage<FeedbackMsgEntity> page = this.page(
                //分页信息
                new MyQuery<FeedbackMsgEntity>().getPage(pageParam),
                //查询条件
                new QueryWrapper<FeedbackMsgEntity>()
                .eq("feedback_person_identify", cardNumber)
        );

        return new PageUtils<FeedbackMsgEntity>(page);
    }

    /**
     * 保存反馈消息
     * @param cardNumber 反馈人身份标识
     * @param feedbackMsgCreateTO
     */
    @Override
    public void save(String cardNumber, FeedbackMsgCreateTO feedbackMsgCreateTO) {
        FeedbackMsgEntity feedbackMsgEntity = new FeedbackMsgEntity();

        // Copies same-named properties from the TO; the setters after it overwrite any identity,
        // publish time or status the TO carried.
        BeanUtils.copyProperties(feedbackMsgCreateTO, feedbackMsgEntity);
        //身份证号码
        feedbackMsgEntity.setFeedbackPersonIdentify(cardNumber);
        //反馈发布时间
        feedbackMsgEntity.setPublishTime(LocalDateTime.now());
        //反馈信息处理状态，默认未处理状态
        feedbackMsgEntity.setStatu(FeedbackMsgStatus.NON_HANDLE.getCode());
        // This one-argument call resolves to the inherited ServiceImpl save, not back to this
        // method.
        this.save(feedbackMsgEntity);
    }

    /**
     * 下载反馈消息
     * @param response
     * @param feedbackMsgQueryVO
     * @throws IOException
     */
    @Override
    public void downloadResultMsg(HttpServletResponse response, FeedbackMsgQueryVO feedbackMsgQueryVO) throws IOException {
        // Same filter as queryPageVO but without ordering or paging, so every matching row is
        // exported.
        QueryWrapper<FeedbackMsgEntity> wrapper = new QueryWrapper<>();
        //用户姓名 获取缴费学生用户名、身份证号
        if (StringUtils.hasText(feedbackMsgQueryVO.getKeyword())){
            wrapper.and(w -> {
                w.eq("feedback_person_name", feedbackMsgQueryVO.getKeyword())
                        .or()
                        .eq("feedback_person_identify", feedbackMsgQueryVO.getKeyword());
            });
        }
        //根据缴费项目名称查询反馈记录
        if (StringUtils.hasText(feedbackMsgQueryVO.getItemName())){
            wrapper.eq("feedback_item_name", feedbackMsgQueryVO.getItemName());
        }
        //用户反馈处理状态
        if (StringUtils.hasText(feedbackMsgQueryVO.getStatus())){
            wrapper.eq("statu", feedbackMsgQueryVO.getStatus());
        }
        //根据反馈时间
        wrapper.apply(StringUtils.hasText(feedbackMsgQueryVO.getCreateTime()), "date_format(publish_time, '%Y-%m-%d') = {0}", feedbackMsgQueryVO.getCreateTime());

        List<FeedbackMsgEntity> feedbackMsgList = this.list(wrapper);

        // The millisecond timestamp keeps each file name distinct; URLEncoder percent-encodes the
        // Chinese title so it survives in the header.
        String fileName = URLEncoder.encode("学生反馈列表"+ new Date().getTime(), "UTF-8");
        // The headers must be set before the output stream is written, or they cannot take effect.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        // Columns come from FeedbackMsgEntity's fields.
        EasyExcel.write(response.getOutputStream(), FeedbackMsgEntity.class).sheet("学生反馈列表").doWrite(feedbackMsgList);
    }

}
