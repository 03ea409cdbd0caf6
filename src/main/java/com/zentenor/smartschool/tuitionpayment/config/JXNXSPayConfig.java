/*
 * Binds credentials and the API base address from properties under the jxnxs prefix into a Spring
 * bean. Lombok's @Data provides the accessors, and any absent key leaves its field null.
 */
package com.zentenor.smartschool.tuitionpayment.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * JXNXS支付配置
 * @Description: JXNXSPayConfig
 **/
@Configuration
@ConfigurationProperties(prefix = "jxnxs")
@Data
public class JXNXSPayConfig {
    
    private String openId;
    
    private String openKey;
    
    /**
     * 农商行接口的协议和主机，如 https://api.jxnxs.com
     */
    private String apiBase;
}
