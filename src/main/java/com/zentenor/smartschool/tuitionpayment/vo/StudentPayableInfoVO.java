/*
 * Adds a paid flag to the payable entity; Lombok equals and hashCode ignore the inherited fields.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class StudentPayableInfoVO extends PayableInfoEntity {
    /**
     * Serialized under the JSON key "pay".
     */
    @JsonProperty("pay")
    private boolean isPay;
}
