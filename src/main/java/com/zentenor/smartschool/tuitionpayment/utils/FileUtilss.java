/*
 * Builds a URL-encoded file name for download headers.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>描述：文件工具类</p>:
 **/
public class FileUtilss {

    /**
     * 生成下载附件的文件名：UTF-8 URL 编码（空格为 %20），编码失败或名称为空时返回 defaultName
     */
    public static String genAttachmentFileName(String cnName, String defaultName) {
        if (cnName == null || cnName.isEmpty()) {
            return defaultName;
        }
        try {
            // URLEncoder writes a space as + and a literal + as %2B, so the replace touches only
            // spaces: a b.xlsx becomes a%20b.xlsx.
            return URLEncoder.encode(cnName, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return defaultName;
        }
    }
}
