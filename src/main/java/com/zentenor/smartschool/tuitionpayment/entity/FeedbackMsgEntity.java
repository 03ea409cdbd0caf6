/*
 * Holds one feedback message in three forms at once: a row of the feedback_msg table, a JSON
 * payload and a spreadsheet row. MyBatis-Plus maps the fields to table columns. Jackson formats
 * the two timestamps with the yyyy-MM-dd HH:mm:ss pattern. EasyExcel turns each field not marked
 * @ExcelIgnore into a titled column of fixed width. The object is a mutable bean, built empty by
 * the no-argument constructor and filled field by field through the setters. equals, hashCode and
 * toString read the fields through the getters, so two instances are equal only when every field,
 * id included, matches.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.LocalDateTimeConverter;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.MsgStatuConverter;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

@TableName("feedback_msg")
public class FeedbackMsgEntity implements Serializable {
    /**
     * Compares the fields one by one in declaration order and returns false at the first mismatch.
     * Each check is null-safe: two nulls count as equal, but a null against a non-null value does
     * not. The canEqual call on the other object keeps the test symmetric if a subclass overrides
     * canEqual to refuse plain instances.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FeedbackMsgEntity)) return false;
        final FeedbackMsgEntity other = (FeedbackMsgEntity) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$feedbackPersonIdentify = this.getFeedbackPersonIdentify();
        final Object other$feedbackPersonIdentify = other.getFeedbackPersonIdentify();
        if (this$feedbackPersonIdentify == null ? other$feedbackPersonIdentify != null : !this$feedbackPersonIdentify.equals(other$feedbackPersonIdentify))
            return false;
        final Object this$feedbackPersonName = this.getFeedbackPersonName();
        final Object other$feedbackPersonName = other.getFeedbackPersonName();
        if (this$feedbackPersonName == null ? other$feedbackPersonName != null : !this$feedbackPersonName.equals(other$feedbackPersonName))
            return false;
        final Object this$feedbackPersonPhone = this.getFeedbackPersonPhone();
        final Object other$feedbackPersonPhone = other.getFeedbackPersonPhone();
        if (this$feedbackPersonPhone == null ? other$feedbackPersonPhone != null : !this$feedbackPersonPhone.equals(other$feedbackPersonPhone))
            return false;
        final Object this$feedbackInfo = this.getFeedbackInfo();
        final Object other$feedbackInfo = other.getFeedbackInfo();
        if (this$feedbackInfo == null ? other$feedbackInfo != null : !this$feedbackInfo.equals(other$feedbackInfo))
            return false;
        // statu is compared as the stored string, not as the cell text that MsgStatuConverter
        // produces for a sheet.
        final Object this$statu = this.getStatu();
        final Object other$statu = other.getStatu();
        if (this$statu == null ? other$statu != null : !this$statu.equals(other$statu)) return false;
        final Object this$feedbackItemName = this.getFeedbackItemName();
        final Object other$feedbackItemName = other.getFeedbackItemName();
        if (this$feedbackItemName == null ? other$feedbackItemName != null : !this$feedbackItemName.equals(other$feedbackItemName))
            return false;
        final Object this$feedbackRoom = this.getFeedbackRoom();
        final Object other$feedbackRoom = other.getFeedbackRoom();
        if (this$feedbackRoom == null ? other$feedbackRoom != null : !this$feedbackRoom.equals(other$feedbackRoom))
            return false;
        final Object this$feedbackDispose = this.getFeedbackDispose();
        final Object other$feedbackDispose = other.getFeedbackDispose();
        if (this$feedbackDispose == null ? other$feedbackDispose != null : !this$feedbackDispose.equals(other$feedbackDispose))
            return false;
        final Object this$publishTime = this.getPublishTime();
        final Object other$publishTime = other.getPublishTime();
        if (this$publishTime == null ? other$publishTime != null : !this$publishTime.equals(other$publishTime))
            return false;
        final Object this$handleTime = this.getHandleTime();
        final Object other$handleTime = other.getHandleTime();
        if (this$handleTime == null ? other$handleTime != null : !this$handleTime.equals(other$handleTime))
            return false;
        final Object this$image = this.getImage();
        final Object other$image = other.getImage();
        // The last field decides the result directly, so reaching here means every earlier field
        // already matched.
        return this$image == null ? other$image == null : this$image.equals(other$image);
    }

    /**
     * Returns true for this class and for any subclass, unless the subclass overrides it. A
     * subclass that adds fields can override it so that equals stays symmetric in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FeedbackMsgEntity;
    }

    /**
     * Folds each field's hash into result with the multiplier 59, using 43 for a null field. It
     * hashes exactly the fields that equals compares, so equal entities get equal hashes. With
     * every field null the result runs 1, then 1*59+43 = 102, then 102*59+43 = 6061, and so on
     * through all twelve fields, with int overflow simply wrapping. Every field is mutable, so
     * changing one after the object is stored in a hash-based set or map changes its hash and the
     * entry can no longer be found.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $feedbackPersonIdentify = this.getFeedbackPersonIdentify();
        result = result * PRIME + ($feedbackPersonIdentify == null ? 43 : $feedbackPersonIdentify.hashCode());
        final Object $feedbackPersonName = this.getFeedbackPersonName();
        result = result * PRIME + ($feedbackPersonName == null ? 43 : $feedbackPersonName.hashCode());
        final Object $feedbackPersonPhone = this.getFeedbackPersonPhone();
        result = result * PRIME + ($feedbackPersonPhone == null ? 43 : $feedbackPersonPhone.hashCode());
        final Object $feedbackInfo = this.getFeedbackInfo();
        result = result * PRIME + ($feedbackInfo == null ? 43 : $feedbackInfo.hashCode());
        final Object $statu = this.getStatu();
        result = result * PRIME + ($statu == null ? 43 : $statu.hashCode());
        final Object $feedbackItemName = this.getFeedbackItemName();
        result = result * PRIME + ($feedbackItemName == null ? 43 : $feedbackItemName.hashCode());
        final Object $feedbackRoom = this.getFeedbackRoom();
        result = result * PRIME + ($feedbackRoom == null ? 43 : $feedbackRoom.hashCode());
        final Object $feedbackDispose = this.getFeedbackDispose();
        result = result * PRIME + ($feedbackDispose == null ? 43 : $feedbackDispose.hashCode());
        final Object $publishTime = this.getPublishTime();
        result = result * PRIME + ($publishTime == null ? 43 : $publishTime.hashCode());
        final Object $handleTime = this.getHandleTime();
        result = result * PRIME + ($handleTime == null ? 43 : $handleTime.hashCode());
        final Object $image = this.getImage();
        result = result * PRIME + ($image == null ? 43 : $image.hashCode());
        return result;
    }

    /**
     * Prints every field, including the identity number and phone values, so anything that logs
     * this object writes those values too.
     */
    @Override
    public String toString() {
        return "FeedbackMsgEntity(id=" + this.getId() + ", feedbackPersonIdentify=" + this.getFeedbackPersonIdentify() + ", feedbackPersonName=" + this.getFeedbackPersonName() + ", feedbackPersonPhone=" + this.getFeedbackPersonPhone() + ", feedbackInfo=" + this.getFeedbackInfo() + ", statu=" + this.getStatu() + ", feedbackItemName=" + this.getFeedbackItemName() + ", feedbackRoom=" + this.getFeedbackRoom() + ", feedbackDispose=" + this.getFeedbackDispose() + ", publishTime=" + this.getPublishTime() + ", handleTime=" + this.getHandleTime() + ", image=" + this.getImage() + ")";
    }

    /**
     * Fixed serial id, so Java serialization treats later compatible field changes as the same
     * class rather than rejecting older serialized forms.
     */
    private static final long serialVersionUID = 1540570041000020629L;
    @TableId
    @ExcelIgnore
    private Long id;
    /**
     * Column widths and header titles apply only to EasyExcel output; they have no effect on the
     * table or on JSON.
     */
    @ColumnWidth(30)
    @ExcelProperty("身份证号")
    private String feedbackPersonIdentify;
    @ColumnWidth(15)
    @ExcelProperty("姓名")
    private String feedbackPersonName;
    @ColumnWidth(15)
    @ExcelProperty("联系电话")
    private String feedbackPersonPhone;
    @ColumnWidth(35)
    @ExcelProperty("反馈问题")
    private String feedbackInfo;
    /**
     * The status string passes through MsgStatuConverter when it is written to or read from a
     * sheet, so the cell text can differ from the stored value.
     */
    @ColumnWidth(10)
    @ExcelProperty(value = "反馈状态",converter = MsgStatuConverter.class)
    private String statu;
    @ColumnWidth(15)
    @ExcelProperty("反馈类别")
    private String feedbackItemName;
    @ColumnWidth(15)
    @ExcelProperty("宿舍号")
    private String feedbackRoom;
    @ColumnWidth(35)
    @ExcelProperty("反馈处理内容")
    private String feedbackDispose;
    /**
     * On the JSON side the pattern carries no zone or fraction, so the value travels as a local
     * time to the second. On the sheet side LocalDateTimeConverter handles it separately, so the
     * two formats are set independently.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(35)
    @ExcelProperty(value = "反馈发布时间",converter = LocalDateTimeConverter.class)
    private LocalDateTime publishTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(35)
    @ExcelProperty(value = "反馈处理时间",converter = LocalDateTimeConverter.class)
    private LocalDateTime handleTime;
    /**
     * Excluded from sheets, like id, so image reaches JSON and the table but never a spreadsheet
     * cell.
     */
    @ExcelIgnore
    private String image;

    /**
     * Every field starts null, including id, until a setter or a mapping library fills it.
     */
    public FeedbackMsgEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public String getFeedbackPersonIdentify() {
        return this.feedbackPersonIdentify;
    }

    public String getFeedbackPersonName() {
        return this.feedbackPersonName;
    }

    public String getFeedbackPersonPhone() {
        return this.feedbackPersonPhone;
    }

    public String getFeedbackInfo() {
        return this.feedbackInfo;
    }

    public String getStatu() {
        return this.statu;
    }

    public String getFeedbackItemName() {
        return this.feedbackItemName;
    }

    public String getFeedbackRoom() {
        return this.feedbackRoom;
    }

    public String getFeedbackDispose() {
        return this.feedbackDispose;
    }

    public LocalDateTime getPublishTime() {
        return this.publishTime;
    }

    public LocalDateTime getHandleTime() {
        return this.handleTime;
    }

    public String getImage() {
        return this.image;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setFeedbackPersonIdentify(final String feedbackPersonIdentify) {
        this.feedbackPersonIdentify = feedbackPersonIdentify;
    }

    public void setFeedbackPersonName(final String feedbackPersonName) {
        this.feedbackPersonName = feedbackPersonName;
    }

    public void setFeedbackPersonPhone(final String feedbackPersonPhone) {
        this.feedbackPersonPhone = feedbackPersonPhone;
    }

    public void setFeedbackInfo(final String feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public void setStatu(final String statu) {
        this.statu = statu;
    }

    public void setFeedbackItemName(final String feedbackItemName) {
        this.feedbackItemName = feedbackItemName;
    }

    public void setFeedbackRoom(final String feedbackRoom) {
        this.feedbackRoom = feedbackRoom;
    }

    public void setFeedbackDispose(final String feedbackDispose) {
        this.feedbackDispose = feedbackDispose;
    }

    /**
     * The pattern is repeated on the setter, which Jackson uses when reading JSON into this field.
     * Incoming text must match yyyy-MM-dd HH:mm:ss exactly, or parsing fails.
     */
    @JsonFormat(
            pattern = "yyyy-MM-dd HH:mm:ss"
    )
    public void setPublishTime(final LocalDateTime publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Same rule as for publishTime: handleTime text in JSON input must match the pattern exactly.
     */
    @JsonFormat(
            pattern = "yyyy-MM-dd HH:mm:ss"
    )
    public void setHandleTime(final LocalDateTime handleTime) {
        this.handleTime = handleTime;
    }

    public void setImage(final String image) {
        this.image = image;
    }
}
