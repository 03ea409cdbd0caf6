/*
 * Streams a given text to an HTTP servlet response as a downloadable UTF-8 .txt attachment. The
 * two download methods differ only in the base name they pass to FileUtilss.genAttachmentFileName,
 * with 缴费名单 or 水费缴费名单 and the shared JSON_FOR_UCC_ prefix. Each method sets the encoding, content
 * type and Content-Disposition header before opening the output stream. It then writes the text's
 * UTF-8 bytes through a BufferedOutputStream, flushes and closes, and rethrows any write failure
 * as an RRException carrying UNKNOW_EXCEPTION.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;

import java.io.BufferedOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class OutputTxt {
    public static void main(String[] args) {
        String json = "[{\"studentNo\": \"200105030708\",\"studentName\": \"的身上的\",\"grade\":\"2017\",\"years\":\"2017-2018\",\"collegeName\":\"士大夫顺丰速递\",\"majorName\":\"士大夫十分\",\"className\":\"色打发士大夫\",\"realPayAmount\":1200.00,\"payItemDetail\":\"ˮ士大夫发\",\"payItemNote\":\"sdgbus\",\"studentCampus\":\"色的发顺丰的\"},{\"studentNo\": \"200105030708\",\"studentName\": \"撒旦发射点\",\"grade\":\"2017\",\"years\":\"2017-2018\",\"collegeName\":\"士大夫十\",\"majorName\":\"而我无法\",\"className\":\"威威\",\"realPayAmount\":1200.00,\"payItemDetail\":\"ˮ威威\",\"payItemNote\":\"sdgbus\",\"studentCampus\":\"威威热热\"}]\n";
    }

    /**
     * @Description 输出txt文本
     *
     */
    public void outTxt(HttpServletResponse response, String text) {
        // 1.设置编码，文件的mime类型
        response.setCharacterEncoding("utf-8");
        // The encoding, type and download header are set before getOutputStream so that they reach
        // the client before any body bytes commit the response.
        response.setContentType("text/plain");
        response.addHeader("Content-Disposition", "attachment;filename=" + FileUtilss.genAttachmentFileName("缴费名单", "JSON_FOR_UCC_") + ".txt");
        BufferedOutputStream buff = null;
        ServletOutputStream outStr = null;
        // A failure while writing reaches the caller as an RRException; only closing errors are
        // swallowed.
        try {
            outStr = response.getOutputStream();
            buff = new BufferedOutputStream(outStr);
            // The bytes are encoded explicitly as UTF-8 to match the declared character encoding,
            // because writing to the raw stream bypasses the response's writer.
            buff.write(text.getBytes("UTF-8"));
            buff.flush();
            buff.close();
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "导出TXT文件失败");
        } finally {
            try {
                // Close failures are ignored so that the exception thrown from the try block is
                // the one that propagates to the caller.
                buff.close();
                outStr.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Follows the same step order and error handling as outTxt, so a change to one method should
     * be mirrored in the other.
     */
    public void outTxtWater(HttpServletResponse response, String text) {
        // 1.设置编码，文件的mime类型
        response.setCharacterEncoding("utf-8");
        response.setContentType("text/plain");
        response.addHeader("Content-Disposition", "attachment;filename=" + FileUtilss.genAttachmentFileName("水费缴费名单", "JSON_FOR_UCC_") + ".txt");
        BufferedOutputStream buff = null;
        ServletOutputStream outStr = null;
        try {
            outStr = response.getOutputStream();
            buff = new BufferedOutputStream(outStr);
            buff.write(text.getBytes("UTF-8"));
            buff.flush();
            buff.close();
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "导出TXT文件失败");
        } finally {
            try {
                buff.close();
                outStr.close();
            } catch (Exception e) {
            }
        }
    }
}
