/*
 * Collects every student-number row that EasyExcel reads into a list, which the caller takes
 * afterwards with getStudentNoList.
 */
package com.zentenor.smartschool.tuitionpayment.listener.aliexcel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.zentenor.smartschool.tuitionpayment.vo.StudentNoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 基于EasyExcel监听非lambda表达式实现,收集导入Excel中的学号
 */
public class MyStudentNoImportListener extends AnalysisEventListener<StudentNoVO> {
    private List<StudentNoVO> studentNoList = new ArrayList<>();

    @Override
    public void invoke(StudentNoVO studentNo, AnalysisContext context) {
        // Rows are kept in read order, with no batching, validation or duplicate check.
        this.studentNoList.add(studentNo);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
    }

    /**
     * Returns the listener's own list, so read it after the import finishes.
     */
    public List<StudentNoVO> getStudentNoList() {
        return studentNoList;
    }
}
