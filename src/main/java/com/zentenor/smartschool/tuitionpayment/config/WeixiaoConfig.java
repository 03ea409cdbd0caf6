/*
 * Binds the app key and secret, front-end addresses and API base address from properties under the
 * weixiao prefix into a Spring bean. Any key absent from configuration leaves its field null.
 */
package com.zentenor.smartschool.tuitionpayment.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 微校平台配置信息
 * @Description: WeixiaoConfig
 **/
@Configuration
@ConfigurationProperties(prefix = "weixiao")
@Data
public class WeixiaoConfig {
    
    private String appKey;
    
    private String appSecret;
    
    private String fontendUrl;
    
    private String fontendUrlHJH;

    /**
     * 微校接口的协议和主机，如 https://open.wecard.qq.com
     */
    private String apiBase;
}
