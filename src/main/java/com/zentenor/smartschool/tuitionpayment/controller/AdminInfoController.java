/*
 * REST endpoints under tuitionpayment/admininfo for administrator sign-in and a paged
 * administrator list. Both delegate to AdminInfoService and wrap its result in a CommonResult with
 * code 200. Exceptions thrown by the service are not caught here.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.service.AdminInfoService;
import com.zentenor.smartschool.tuitionpayment.vo.UserTokenVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理员登录与管理员列表
 */
@RestController
@RequestMapping("tuitionpayment/admininfo")
public class AdminInfoController {

    @Autowired
    private AdminInfoService adminInfoService;

    /**
     * 管理员登录，返回 admin_token
     */
    @PostMapping("/login")
    public CommonResult<UserTokenVO> login(@RequestParam("userName") String userName,
                                           @RequestParam("password") String password) {
        // userName and password are required request parameters. Spring rejects a request that
        // lacks either with a 400 before the service is called.
        return CommonResult.ok().setResult(adminInfoService.login(userName, password));
    }

    /**
     * 分页查询管理员
     */
    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils> list(@RequestHeader("admin_token") String adminToken, PageParam pageParam) {
        // The admin_token header is likewise required, and the paging fields bind from query
        // parameters into PageParam.
        return CommonResult.ok().setResult(adminInfoService.queryPage(pageParam));
    }
}
