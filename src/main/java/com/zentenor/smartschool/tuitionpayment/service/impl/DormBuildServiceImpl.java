/*
 * Lists dormitory buildings on top of the generic MyBatis-Plus service operations for DormBuild.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.dao.DormBuildDao;
import com.zentenor.smartschool.tuitionpayment.entity.DormBuild;
import com.zentenor.smartschool.tuitionpayment.service.DormBuildService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("dormBuildService")
public class DormBuildServiceImpl extends ServiceImpl<DormBuildDao, DormBuild> implements DormBuildService {

    @Override
    public List<DormBuild> queryAllBuild() throws Exception {
        // list() with no wrapper returns every row, unfiltered and unpaged.
        return list();
    }

}
