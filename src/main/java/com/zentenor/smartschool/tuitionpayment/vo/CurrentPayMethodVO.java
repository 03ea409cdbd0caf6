/*
 * Carries one payment-method string, built through the Lombok-generated builder.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class CurrentPayMethodVO {

    private String currentPayMethod;

}
