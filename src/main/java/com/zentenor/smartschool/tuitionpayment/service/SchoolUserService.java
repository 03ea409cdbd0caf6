package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.entity.SchoolUser;

/**
 * <p>
 * 学生系统用户 服务类
 * </p>
 *
 */
public interface SchoolUserService extends IService<SchoolUser> {

}
