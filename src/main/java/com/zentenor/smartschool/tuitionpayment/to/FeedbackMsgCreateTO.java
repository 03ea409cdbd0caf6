/*
 * Request body for a student feedback submission. When it is validated, the javax.validation rules
 * reject a blank name, phone, content or category.
 */
package com.zentenor.smartschool.tuitionpayment.to;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

/**
 * 学生提交反馈信息的传输对象
 */
@Data
public class FeedbackMsgCreateTO {

    @NotBlank(message = "反馈人姓名不能为空")
    private String feedbackPersonName;

    @NotBlank(message = "联系电话不能为空")
    private String feedbackPersonPhone;

    @NotBlank(message = "反馈内容不能为空")
    @Size(max = 2000, message = "反馈内容超长")
    private String feedbackInfo;

    @NotBlank(message = "反馈类别不能为空")
    private String feedbackItemName;

    private String feedbackRoom;

    private String image;

    /**
     * 反馈通知类型，不入库
     */
    private String feedbackNoticeType;
}
