package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import javax.validation.constraints.Size;

public class PayItem {
    /**
     * IdType.AUTO leaves key generation to the database's auto-increment. itemId stays null until
     * insert, and MyBatis-Plus then writes the generated value back into this field.
     */
    @TableId(type = IdType.AUTO)
    private Integer itemId;
    @Size(max = 126, message = "项目名称超长")
    private String itemName;
    private String itemStatus;
    private String itemGrade;
    /**
     * These are Boolean wrappers rather than primitives, so each flag has three states, and an
     * unset column reads back as null rather than false.
     */
    private Boolean itemAsk;
    private Boolean itemExcept;
    /**
     * itemAskDay, itemAskCount and requestCount are strings, so any numeric meaning must be parsed
     * by the caller. The bean itself accepts any text, including empty or non-numeric values.
     */
    private String itemAskDay;
    private String itemAskCount;
    private String requestCount;

    /**
     * Every field starts null, including itemId, which stays null until the database assigns it.
     */
    public PayItem() {
    }

    public Integer getItemId() {
        return this.itemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getItemStatus() {
        return this.itemStatus;
    }

    public String getItemGrade() {
        return this.itemGrade;
    }

    public Boolean getItemAsk() {
        return this.itemAsk;
    }

    public Boolean getItemExcept() {
        return this.itemExcept;
    }

    public String getItemAskDay() {
        return this.itemAskDay;
    }

    public String getItemAskCount() {
        return this.itemAskCount;
    }

    public String getRequestCount() {
        return this.requestCount;
    }

    public void setItemId(final Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    public void setItemStatus(final String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setItemGrade(final String itemGrade) {
        this.itemGrade = itemGrade;
    }

    public void setItemAsk(final Boolean itemAsk) {
        this.itemAsk = itemAsk;
    }

    public void setItemExcept(final Boolean itemExcept) {
        this.itemExcept = itemExcept;
    }

    public void setItemAskDay(final String itemAskDay) {
        this.itemAskDay = itemAskDay;
    }

    public void setItemAskCount(final String itemAskCount) {
        this.itemAskCount = itemAskCount;
    }

    public void setRequestCount(final String requestCount) {
        this.requestCount = requestCount;
    }

    /**
     * Checks itemId and the two Boolean flags before the string fields. This order differs from
     * the declarations, but it only changes which mismatch ends the comparison first, not the
     * result. Two unsaved items with null ids and matching other fields compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PayItem)) return false;
        final PayItem other = (PayItem) o;
        if (!other.canEqual(this)) return false;
        final Object this$itemId = this.getItemId();
        final Object other$itemId = other.getItemId();
        if (this$itemId == null ? other$itemId != null : !this$itemId.equals(other$itemId)) return false;
        final Object this$itemAsk = this.getItemAsk();
        final Object other$itemAsk = other.getItemAsk();
        if (this$itemAsk == null ? other$itemAsk != null : !this$itemAsk.equals(other$itemAsk)) return false;
        final Object this$itemExcept = this.getItemExcept();
        final Object other$itemExcept = other.getItemExcept();
        if (this$itemExcept == null ? other$itemExcept != null : !this$itemExcept.equals(other$itemExcept))
            return false;
        final Object this$itemName = this.getItemName();
        final Object other$itemName = other.getItemName();
        if (this$itemName == null ? other$itemName != null : !this$itemName.equals(other$itemName)) return false;
        final Object this$itemStatus = this.getItemStatus();
        final Object other$itemStatus = other.getItemStatus();
        if (this$itemStatus == null ? other$itemStatus != null : !this$itemStatus.equals(other$itemStatus))
            return false;
        final Object this$itemGrade = this.getItemGrade();
        final Object other$itemGrade = other.getItemGrade();
        if (this$itemGrade == null ? other$itemGrade != null : !this$itemGrade.equals(other$itemGrade)) return false;
        final Object this$itemAskDay = this.getItemAskDay();
        final Object other$itemAskDay = other.getItemAskDay();
        if (this$itemAskDay == null ? other$itemAskDay != null : !this$itemAskDay.equals(other$itemAskDay))
            return false;
        final Object this$itemAskCount = this.getItemAskCount();
        final Object other$itemAskCount = other.getItemAskCount();
        if (this$itemAskCount == null ? other$itemAskCount != null : !this$itemAskCount.equals(other$itemAskCount))
            return false;
        final Object this$requestCount = this.getRequestCount();
        final Object other$requestCount = other.getRequestCount();
        return this$requestCount == null ? other$requestCount == null : this$requestCount.equals(other$requestCount);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PayItem;
    }

    /**
     * Uses the multiplier 59, with 43 standing for a null field. For example, with itemId 1,
     * itemAsk true and the rest null, the hash starts at 1*59+1 = 60, then becomes 60*59+1231 =
     * 4771, since Boolean.TRUE hashes to 1231, and continues with 43 for each remaining field.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $itemId = this.getItemId();
        result = result * PRIME + ($itemId == null ? 43 : $itemId.hashCode());
        final Object $itemAsk = this.getItemAsk();
        result = result * PRIME + ($itemAsk == null ? 43 : $itemAsk.hashCode());
        final Object $itemExcept = this.getItemExcept();
        result = result * PRIME + ($itemExcept == null ? 43 : $itemExcept.hashCode());
        final Object $itemName = this.getItemName();
        result = result * PRIME + ($itemName == null ? 43 : $itemName.hashCode());
        final Object $itemStatus = this.getItemStatus();
        result = result * PRIME + ($itemStatus == null ? 43 : $itemStatus.hashCode());
        final Object $itemGrade = this.getItemGrade();
        result = result * PRIME + ($itemGrade == null ? 43 : $itemGrade.hashCode());
        final Object $itemAskDay = this.getItemAskDay();
        result = result * PRIME + ($itemAskDay == null ? 43 : $itemAskDay.hashCode());
        final Object $itemAskCount = this.getItemAskCount();
        result = result * PRIME + ($itemAskCount == null ? 43 : $itemAskCount.hashCode());
        final Object $requestCount = this.getRequestCount();
        result = result * PRIME + ($requestCount == null ? 43 : $requestCount.hashCode());
        return result;
    }

    /**
     * Lists the fields in declaration order, unlike equals and hashCode, which check the id and
     * flags first.
     */
    @Override
    public String toString() {
        return "PayItem(itemId=" + this.getItemId() + ", itemName=" + this.getItemName() + ", itemStatus=" + this.getItemStatus() + ", itemGrade=" + this.getItemGrade() + ", itemAsk=" + this.getItemAsk() + ", itemExcept=" + this.getItemExcept() + ", itemAskDay=" + this.getItemAskDay() + ", itemAskCount=" + this.getItemAskCount() + ", requestCount=" + this.getRequestCount() + ")";
    }
}
