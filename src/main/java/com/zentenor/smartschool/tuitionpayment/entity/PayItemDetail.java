/*
 * Carries a numeric id with a detailName and detailCode pair as a plain mutable bean with no
 * persistence or validation annotations. Equality and hashing use all three fields by value, so
 * two details with the same name and code but different ids are not equal.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

public class PayItemDetail {
    private Integer id;
    private String detailName;
    private String detailCode;

    public PayItemDetail() {
    }

    public Integer getId() {
        return this.id;
    }

    public String getDetailName() {
        return this.detailName;
    }

    public String getDetailCode() {
        return this.detailCode;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setDetailName(final String detailName) {
        this.detailName = detailName;
    }

    public void setDetailCode(final String detailCode) {
        this.detailCode = detailCode;
    }

    /**
     * Compares id, detailName and detailCode in that order, null-safely, ending at the first
     * mismatch. Two fresh instances with every field null are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PayItemDetail)) return false;
        final PayItemDetail other = (PayItemDetail) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$detailName = this.getDetailName();
        final Object other$detailName = other.getDetailName();
        if (this$detailName == null ? other$detailName != null : !this$detailName.equals(other$detailName))
            return false;
        final Object this$detailCode = this.getDetailCode();
        final Object other$detailCode = other.getDetailCode();
        return this$detailCode == null ? other$detailCode == null : this$detailCode.equals(other$detailCode);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PayItemDetail;
    }

    /**
     * For an all-null detail the hash runs 1, 102, 6061, then 6061*59+43 = 357642. Any int
     * overflow in the multiply simply wraps, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $detailName = this.getDetailName();
        result = result * PRIME + ($detailName == null ? 43 : $detailName.hashCode());
        final Object $detailCode = this.getDetailCode();
        result = result * PRIME + ($detailCode == null ? 43 : $detailCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PayItemDetail(id=" + this.getId() + ", detailName=" + this.getDetailName() + ", detailCode=" + this.getDetailCode() + ")";
    }
}
