package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.SchoolUserDao;
import com.zentenor.smartschool.tuitionpayment.entity.SchoolUser;
import com.zentenor.smartschool.tuitionpayment.service.SchoolUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 校内正式用户信息表 服务实现类
 * </p>
 */
@Service("schoolUserService")
public class SchoolUserServiceImpl extends ServiceImpl<SchoolUserDao, SchoolUser> implements SchoolUserService {

}
