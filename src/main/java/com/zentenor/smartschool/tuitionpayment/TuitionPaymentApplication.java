/*
 * Boots the tuition payment service as a Spring Boot application with scheduled tasks switched on.
 * It also registers the MyBatis-Plus interceptor chain that adds paging to queries.
 */
package com.zentenor.smartschool.tuitionpayment;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * <p>描述：学费缴费服务启动类</p>:
 **/
@SpringBootApplication
@EnableScheduling
public class TuitionPaymentApplication {

    public static void main(String[] args) {
        SpringApplication.run(TuitionPaymentApplication.class, args);
    }

    /**
     * 分页插件，没有它 page() 会返回全部数据且 total 为 0
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The MariaDB dialect makes the paging interceptor write LIMIT-style SQL and a matching
        // count query.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }
}
