/*
 * Guards each method carrying the admin login marker. Before the method runs, the current servlet
 * request's admin_token header must be non-blank and pass the JWT operator's check. Otherwise a
 * business exception with the invalid-token code is thrown and the method is never called.
 */
package com.zentenor.smartschool.tuitionpayment.aop;

import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.JwtOperator;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>描述：登录校验切面</p>:
 **/
@Aspect
@Component
public class LoginCheckAspect {

    @Autowired
    private JwtOperator jwtOperator;

    /**
     * Around advice, so the check runs first and the target proceeds only if validation returns
     * normally; the returned token is discarded.
     */
    @Around("@annotation(com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck)")
    public Object userLoginCheck(ProceedingJoinPoint point) throws Throwable {
        // 校验admin_token是否有效
        validateToken("admin_token");
        return point.proceed();
    }

    /**
     * 校验token是否存在，并且有效
     */
    private String validateToken(String headName) {
        HttpServletRequest request = getHttpServletRequest();
        String token = request.getHeader(headName);
        // Blank or whitespace-only headers fail before the JWT check, so the operator never sees
        // them.
        if (StringUtils.hasText(token) && jwtOperator.validateToken(token)) {
            return token;
        }
        throw new RRException(BizCodeEnume.TOKET_INVALID);
    }

    private HttpServletRequest getHttpServletRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // Requires a servlet request bound to the current thread, as during normal web request
        // handling.
        ServletRequestAttributes attributes = (ServletRequestAttributes) requestAttributes;
        return attributes.getRequest();
    }
}
