/*
 * Binds the app credentials, front-end addresses and API base address from properties under the
 * wechat prefix into a Spring bean. Other beans read the values through the getters Lombok
 * generates.
 */
package com.zentenor.smartschool.tuitionpayment.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 微信配置信息
 * @Description: WechatConfig
 **/
@Configuration
@ConfigurationProperties(prefix = "wechat")
@Data
public class WechatConfig {
    
    private String appid;
    
    private String secret;
    
    private String fontendUrl;
    
    private String fontendUrlHJH;

    /**
     * 微信接口的协议和主机，如 https://api.weixin.qq.com
     */
    private String apiBase;
}
