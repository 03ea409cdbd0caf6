/*
 * Holds shared payment settings that Spring Boot binds from properties under the ccb prefix.
 * Lombok's @Data generates the setters the binder calls and the getters other beans read. Any key
 * missing from configuration leaves its field null.
 */
package com.zentenor.smartschool.tuitionpayment.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 公用的建行支付配置信息
 * @Description: CCBPayConfig
 **/
@Configuration
@ConfigurationProperties(prefix = "ccb")
@Data
public class CCBPayConfig {
    
    private String merchantid;
    
    private String posid;
    
    private String branchid;
    
    private String qupwd;
    
    private String pubShort;
    
    private String pub;
    
    private String wxAppId;

    /**
     * 建行接口的协议和主机，如 https://ibsbjstar.ccb.com.cn
     */
    private String apiBase;
}
