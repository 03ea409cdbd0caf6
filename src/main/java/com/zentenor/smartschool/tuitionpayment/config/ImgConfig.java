/*
 * Binds the image save location and display host from properties under the img prefix into an
 * injectable bean. Unset keys stay null.
 */
package com.zentenor.smartschool.tuitionpayment.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 图片路径配置
 * @Description: ImgConfig
 **/
@Configuration
@ConfigurationProperties(prefix = "img")
@Data
public class ImgConfig {
    
    private String saveLocation;
    
    private String showHost;
}
