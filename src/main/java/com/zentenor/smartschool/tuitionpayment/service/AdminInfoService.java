package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.AdminInfoEntity;
import com.zentenor.smartschool.tuitionpayment.vo.UserTokenVO;

/**
 * <p>
 * 管理人员信息表 服务类
 * </p>
 *
 */
public interface AdminInfoService extends IService<AdminInfoEntity> {

    /**
     * 分页页面展示
     *
     * @param params
     * @return
     */
    PageUtils queryPage(PageParam params);

    /**
     * 校验登录
     *
     * @param username 姓名
     * @param password 密码
     * @return UserTokenVO 用户信息
     */
    UserTokenVO login(String username, String password);
}
