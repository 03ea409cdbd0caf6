/*
 * Holds one row pairing an itemName with two string values, ccbStr and rcbStr, keyed by an Integer
 * that the table stores in its id column. The class carries no @TableName, so MyBatis-Plus
 * resolves its table from the class name according to its naming settings. It is a plain mutable
 * bean whose equals and hashCode cover all four fields by value.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;

public class PayDetailBank {
    /**
     * The Java field is bId, but MyBatis-Plus reads and writes it as the id primary-key column. No
     * IdType is given, so the key strategy falls back to the global MyBatis-Plus setting.
     */
    @TableId(value = "id")
    private Integer bId;
    private String itemName;
    private String ccbStr;
    private String rcbStr;

    public PayDetailBank() {
    }

    public Integer getBId() {
        return this.bId;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getCcbStr() {
        return this.ccbStr;
    }

    public String getRcbStr() {
        return this.rcbStr;
    }

    public void setBId(final Integer bId) {
        this.bId = bId;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    public void setCcbStr(final String ccbStr) {
        this.ccbStr = ccbStr;
    }

    public void setRcbStr(final String rcbStr) {
        this.rcbStr = rcbStr;
    }

    /**
     * Compares bId, itemName, ccbStr and rcbStr in that order, null-safely, stopping at the first
     * difference. canEqual keeps the comparison symmetric for subclasses.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PayDetailBank)) return false;
        final PayDetailBank other = (PayDetailBank) o;
        if (!other.canEqual(this)) return false;
        final Object this$bId = this.getBId();
        final Object other$bId = other.getBId();
        if (this$bId == null ? other$bId != null : !this$bId.equals(other$bId)) return false;
        final Object this$itemName = this.getItemName();
        final Object other$itemName = other.getItemName();
        if (this$itemName == null ? other$itemName != null : !this$itemName.equals(other$itemName)) return false;
        final Object this$ccbStr = this.getCcbStr();
        final Object other$ccbStr = other.getCcbStr();
        if (this$ccbStr == null ? other$ccbStr != null : !this$ccbStr.equals(other$ccbStr)) return false;
        final Object this$rcbStr = this.getRcbStr();
        final Object other$rcbStr = other.getRcbStr();
        return this$rcbStr == null ? other$rcbStr == null : this$rcbStr.equals(other$rcbStr);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PayDetailBank;
    }

    /**
     * With all four fields null the hash runs 1, 102, 6061, 357642 and finally 357642*59+43 =
     * 21100921. Each non-null field contributes its own hashCode in place of 43.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $bId = this.getBId();
        result = result * PRIME + ($bId == null ? 43 : $bId.hashCode());
        final Object $itemName = this.getItemName();
        result = result * PRIME + ($itemName == null ? 43 : $itemName.hashCode());
        final Object $ccbStr = this.getCcbStr();
        result = result * PRIME + ($ccbStr == null ? 43 : $ccbStr.hashCode());
        final Object $rcbStr = this.getRcbStr();
        result = result * PRIME + ($rcbStr == null ? 43 : $rcbStr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PayDetailBank(bId=" + this.getBId() + ", itemName=" + this.getItemName() + ", ccbStr=" + this.getCcbStr() + ", rcbStr=" + this.getRcbStr() + ")";
    }
}
