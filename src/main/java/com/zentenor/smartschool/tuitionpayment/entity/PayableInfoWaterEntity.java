/*
 * A MyBatis-Plus entity for the payable_info_water table that doubles as an EasyExcel row model
 * for one water-bill payment record. It holds meter readings, tonnage, subsidy, the amount due,
 * pay status and payer and bank details. Fields marked ExcelProperty become sheet columns under
 * the given Chinese headers and widths. Fields marked ExcelIgnore stay out of sheets, and
 * payItemType passes through PayStatuConverter on the way in and out. Equality, hashing and
 * toString all cover every field in declaration order, with no subset acting as a business key.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.PayStatuConverter;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Binds the class to the payable_info_water table, and the field marked TableId is the row key
 * used by MyBatis-Plus id-based operations.
 */
@TableName("payable_info_water")
public class PayableInfoWaterEntity implements Serializable {

    /**
     * Fixed so that Java-serialized instances stay readable while this value is unchanged;
     * changing it makes earlier serialized forms fail with InvalidClassException on read.
     */
    private static final long serialVersionUID = -8352390115575200250L;

    /**
     * 主键id
     */
    @ExcelIgnore
    @TableId
    private Long id;

    /**
     * 寝室
     */
    @ColumnWidth(20)
    @ExcelProperty("寝室号")
    private String dorm;

    /**
     * 学院
     */
    @ColumnWidth(30)
    @ExcelProperty("学院名称")
    private String collegeName;

    /**
     * 入住信息
     */
    @ColumnWidth(20)
    @ExcelProperty("入住信息")
    private String checkInfo;

    /**
     * 上月表数
     */
    @ColumnWidth(30)
    @ExcelProperty("上月表数")
    private String lastElectry;

    /**
     * 本月表数
     */
    @ColumnWidth(30)
    @ExcelProperty("本月表数")
    private String nowElectry;

    /**
     * 本月吨数
     */
    @ColumnWidth(20)
    @ExcelProperty("本月吨数")
    private String nowTonnage;

    /**
     * 补助吨数
     */
    @ColumnWidth(35)
    @ExcelProperty("补助吨数")
    private String subsidiesTonnage;

    /**
     * 缴费状态
     */
    @ExcelProperty(value = "支付状态", converter = PayStatuConverter.class)
    @ColumnWidth(15)
    private String payItemType;

    /**
     * 应付金额
     */
    @ColumnWidth(20)
    @ExcelProperty("应付金额")
    private BigDecimal realPayAmount;

    /**
     * 缴费详情
     */
    @ColumnWidth(50)
    @ExcelProperty("缴费详情")
    private String payAmountDetail;

    /**
     * 缴费月度
     */
    @ColumnWidth(20)
    @ExcelProperty("缴费月度")
    private String payMonth;

    /**
     * 年级
     */
    @ExcelProperty("年级")
    private String grade;

    /**
     * 备注
     */
    @ColumnWidth(50)
    @ExcelProperty("备注")
    private String orderNotice;

    /**
     * 项目
     */
    @ColumnWidth(20)
    @ExcelProperty("缴费项目")
    private String paymentItem;

    /**
     * 支付开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ExcelIgnore
    private LocalDateTime payCreateTime;

    /**
     * 支付完成时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ExcelIgnore
    private LocalDateTime payFinishTime;

    /**
     * 付款账户
     */
    @ColumnWidth(35)
    @ExcelProperty("银行账户")
    @ExcelIgnore
    private String payableAccount;

    /**
     * 通知类型
     */
    @ExcelIgnore
    private String payNoticeType;

    /**
     * 银行卡号
     */
    @ExcelIgnore
    private String cardNumber;

    /**
     * 流水号
     */
    @ExcelIgnore
    private String serialNumber;

    /**
     * 付款人姓名
     */
    @ExcelIgnore
    private String payerName;

    /**
     * 支付账户
     */
    @ExcelIgnore
    private String payerCardNumber;

    /**
     * 订单号
     */
    @ExcelIgnore
    private String orderNo;

    /**
     * Getters return the stored references unchanged, with no copies; every field type here is
     * immutable (String, Long, BigDecimal, LocalDateTime), so a caller holding a returned value
     * cannot alter this entity through it.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * Dorm, college and check-in info are free text with no format enforced here; equals compares
     * them exactly, so "A101" and "a101 " make two records unequal.
     */
    public String getDorm() {
        return this.dorm;
    }

    public String getCollegeName() {
        return this.collegeName;
    }

    public String getCheckInfo() {
        return this.checkInfo;
    }

    /**
     * Meter readings and tonnages are held as text, so this class does no numeric parsing or
     * arithmetic on them, and "12.5" versus "12.50" counts as different values in equals and
     * hashCode.
     */
    public String getLastElectry() {
        return this.lastElectry;
    }

    public String getNowElectry() {
        return this.nowElectry;
    }

    public String getNowTonnage() {
        return this.nowTonnage;
    }

    public String getSubsidiesTonnage() {
        return this.subsidiesTonnage;
    }

    /**
     * Returns the stored status string as is; only EasyExcel reads and writes pass it through
     * PayStatuConverter, so the sheet cell and this value can differ in form.
     */
    public String getPayItemType() {
        return this.payItemType;
    }

    /**
     * The amount is a BigDecimal, so its scale travels with it; callers comparing amounts
     * numerically should use compareTo rather than relying on this entity's equals.
     */
    public BigDecimal getRealPayAmount() {
        return this.realPayAmount;
    }

    public String getPayAmountDetail() {
        return this.payAmountDetail;
    }

    public String getPayMonth() {
        return this.payMonth;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getOrderNotice() {
        return this.orderNotice;
    }

    public String getPaymentItem() {
        return this.paymentItem;
    }

    /**
     * The JsonFormat pattern on the field and on the setter gives JSON output in whole seconds,
     * but the LocalDateTime kept here may still carry fractions that equals and hashCode see.
     */
    public LocalDateTime getPayCreateTime() {
        return this.payCreateTime;
    }

    public LocalDateTime getPayFinishTime() {
        return this.payFinishTime;
    }

    /**
     * The field behind this getter has both ExcelProperty and ExcelIgnore; EasyExcel skips ignored
     * fields, so its header and width of 35 never show in a sheet.
     */
    public String getPayableAccount() {
        return this.payableAccount;
    }

    public String getPayNoticeType() {
        return this.payNoticeType;
    }

    /**
     * Card numbers, serial number and order number are plain strings with no length or digit check
     * here, and all of them are marked ExcelIgnore, so they never reach a sheet.
     */
    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getPayerName() {
        return this.payerName;
    }

    public String getPayerCardNumber() {
        return this.payerCardNumber;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    /**
     * Setters assign directly with no validation, so null, blank or malformed values are all
     * accepted; any rules on these values have to hold before they are set.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setDorm(final String dorm) {
        this.dorm = dorm;
    }

    public void setCollegeName(final String collegeName) {
        this.collegeName = collegeName;
    }

    public void setCheckInfo(final String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setLastElectry(final String lastElectry) {
        this.lastElectry = lastElectry;
    }

    public void setNowElectry(final String nowElectry) {
        this.nowElectry = nowElectry;
    }

    public void setNowTonnage(final String nowTonnage) {
        this.nowTonnage = nowTonnage;
    }

    public void setSubsidiesTonnage(final String subsidiesTonnage) {
        this.subsidiesTonnage = subsidiesTonnage;
    }

    /**
     * The stored status is whatever the caller passes; the converter mapping applies only when a
     * sheet is read or written.
     */
    public void setPayItemType(final String payItemType) {
        this.payItemType = payItemType;
    }

    /**
     * Negative or zero amounts are not rejected here; the value is kept with the scale the caller
     * supplied.
     */
    public void setRealPayAmount(final BigDecimal realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public void setPayAmountDetail(final String payAmountDetail) {
        this.payAmountDetail = payAmountDetail;
    }

    public void setPayMonth(final String payMonth) {
        this.payMonth = payMonth;
    }

    public void setGrade(final String grade) {
        this.grade = grade;
    }

    public void setOrderNotice(final String orderNotice) {
        this.orderNotice = orderNotice;
    }

    public void setPaymentItem(final String paymentItem) {
        this.paymentItem = paymentItem;
    }

    /**
     * Repeating the field's pattern on the setter makes Jackson use the same layout whether it
     * binds through the field or the method; incoming text must match yyyy-MM-dd HH:mm:ss, seconds
     * included.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setPayCreateTime(final LocalDateTime payCreateTime) {
        this.payCreateTime = payCreateTime;
    }

    /**
     * Same pattern as the creation time, so both timestamps round-trip in JSON in the same text
     * form and without a zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setPayFinishTime(final LocalDateTime payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public void setPayableAccount(final String payableAccount) {
        this.payableAccount = payableAccount;
    }

    public void setPayNoticeType(final String payNoticeType) {
        this.payNoticeType = payNoticeType;
    }

    public void setCardNumber(final String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPayerName(final String payerName) {
        this.payerName = payerName;
    }

    public void setPayerCardNumber(final String payerCardNumber) {
        this.payerCardNumber = payerCardNumber;
    }

    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Checks identity, then type, then canEqual, then each field in declaration order, returning
     * false at the first mismatch; a null field equals only a null field.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PayableInfoWaterEntity)) {
            return false;
        }
        final PayableInfoWaterEntity other = (PayableInfoWaterEntity)o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain instance, which keeps equals symmetric across the class hierarchy.
        if (!other.canEqual(this)) {
            return false;
        }
        // The id is compared like any other field, so two rows with the same id but a changed
        // amount are unequal, and unsaved rows with null ids fall back to the remaining fields.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$dorm = this.getDorm();
        final Object other$dorm = other.getDorm();
        if (this$dorm == null ? other$dorm != null : !this$dorm.equals(other$dorm)) {
            return false;
        }
        final Object this$collegeName = this.getCollegeName();
        final Object other$collegeName = other.getCollegeName();
        if (this$collegeName == null ? other$collegeName != null : !this$collegeName.equals(other$collegeName)) {
            return false;
        }
        final Object this$checkInfo = this.getCheckInfo();
        final Object other$checkInfo = other.getCheckInfo();
        if (this$checkInfo == null ? other$checkInfo != null : !this$checkInfo.equals(other$checkInfo)) {
            return false;
        }
        final Object this$lastElectry = this.getLastElectry();
        final Object other$lastElectry = other.getLastElectry();
        if (this$lastElectry == null ? other$lastElectry != null : !this$lastElectry.equals(other$lastElectry)) {
            return false;
        }
        final Object this$nowElectry = this.getNowElectry();
        final Object other$nowElectry = other.getNowElectry();
        if (this$nowElectry == null ? other$nowElectry != null : !this$nowElectry.equals(other$nowElectry)) {
            return false;
        }
        final Object this$nowTonnage = this.getNowTonnage();
        final Object other$nowTonnage = other.getNowTonnage();
        if (this$nowTonnage == null ? other$nowTonnage != null : !this$nowTonnage.equals(other$nowTonnage)) {
            return false;
        }
        final Object this$subsidiesTonnage = this.getSubsidiesTonnage();
        final Object other$subsidiesTonnage = other.getSubsidiesTonnage();
        if (this$subsidiesTonnage == null ? other$subsidiesTonnage != null
                : !this$subsidiesTonnage.equals(other$subsidiesTonnage)) {
            return false;
        }
        final Object this$payItemType = this.getPayItemType();
        final Object other$payItemType = other.getPayItemType();
        if (this$payItemType == null ? other$payItemType != null : !this$payItemType.equals(other$payItemType)) {
            return false;
        }
        // BigDecimal.equals also compares scale, so amounts 10.0 and 10.00 make two otherwise
        // identical entities unequal.
        final Object this$realPayAmount = this.getRealPayAmount();
        final Object other$realPayAmount = other.getRealPayAmount();
        if (this$realPayAmount == null ? other$realPayAmount != null : !this$realPayAmount.equals(other$realPayAmount)) {
            return false;
        }
        final Object this$payAmountDetail = this.getPayAmountDetail();
        final Object other$payAmountDetail = other.getPayAmountDetail();
        if (this$payAmountDetail == null ? other$payAmountDetail != null
                : !this$payAmountDetail.equals(other$payAmountDetail)) {
            return false;
        }
        final Object this$payMonth = this.getPayMonth();
        final Object other$payMonth = other.getPayMonth();
        if (this$payMonth == null ? other$payMonth != null : !this$payMonth.equals(other$payMonth)) {
            return false;
        }
        final Object this$grade = this.getGrade();
        final Object other$grade = other.getGrade();
        if (this$grade == null ? other$grade != null : !this$grade.equals(other$grade)) {
            return false;
        }
        final Object this$orderNotice = this.getOrderNotice();
        final Object other$orderNotice = other.getOrderNotice();
        if (this$orderNotice == null ? other$orderNotice != null : !this$orderNotice.equals(other$orderNotice)) {
            return false;
        }
        final Object this$paymentItem = this.getPaymentItem();
        final Object other$paymentItem = other.getPaymentItem();
        if (this$paymentItem == null ? other$paymentItem != null : !this$paymentItem.equals(other$paymentItem)) {
            return false;
        }
        // LocalDateTime equality includes nanoseconds, so two times that print the same under the
        // JSON pattern can still compare unequal here.
        final Object this$payCreateTime = this.getPayCreateTime();
        final Object other$payCreateTime = other.getPayCreateTime();
        if (this$payCreateTime == null ? other$payCreateTime != null : !this$payCreateTime.equals(other$payCreateTime)) {
            return false;
        }
        final Object this$payFinishTime = this.getPayFinishTime();
        final Object other$payFinishTime = other.getPayFinishTime();
        if (this$payFinishTime == null ? other$payFinishTime != null : !this$payFinishTime.equals(other$payFinishTime)) {
            return false;
        }
        final Object this$payableAccount = this.getPayableAccount();
        final Object other$payableAccount = other.getPayableAccount();
        if (this$payableAccount == null ? other$payableAccount != null
                : !this$payableAccount.equals(other$payableAccount)) {
            return false;
        }
        final Object this$payNoticeType = this.getPayNoticeType();
        final Object other$payNoticeType = other.getPayNoticeType();
        if (this$payNoticeType == null ? other$payNoticeType != null : !this$payNoticeType.equals(other$payNoticeType)) {
            return false;
        }
        final Object this$cardNumber = this.getCardNumber();
        final Object other$cardNumber = other.getCardNumber();
        if (this$cardNumber == null ? other$cardNumber != null : !this$cardNumber.equals(other$cardNumber)) {
            return false;
        }
        final Object this$serialNumber = this.getSerialNumber();
        final Object other$serialNumber = other.getSerialNumber();
        if (this$serialNumber == null ? other$serialNumber != null : !this$serialNumber.equals(other$serialNumber)) {
            return false;
        }
        final Object this$payerName = this.getPayerName();
        final Object other$payerName = other.getPayerName();
        if (this$payerName == null ? other$payerName != null : !this$payerName.equals(other$payerName)) {
            return false;
        }
        final Object this$payerCardNumber = this.getPayerCardNumber();
        final Object other$payerCardNumber = other.getPayerCardNumber();
        if (this$payerCardNumber == null ? other$payerCardNumber != null
                : !this$payerCardNumber.equals(other$payerCardNumber)) {
            return false;
        }
        // The last field decides the result directly: true only when both are null or both are
        // equal, since every earlier field has already matched.
        final Object this$orderNo = this.getOrderNo();
        final Object other$orderNo = other.getOrderNo();
        if (this$orderNo == null) {
            if (other$orderNo == null) {
                return true;
            }
        }
        else if (this$orderNo.equals(other$orderNo)) {
            return true;
        }
        return false;
    }

    /**
     * Only instances of this class or a subclass qualify; a subclass adding its own fields should
     * override this together with equals and hashCode to keep the contract.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PayableInfoWaterEntity;
    }

    /**
     * Hashes the same fields equals compares, so equal entities always hash alike; changing any
     * field of an entity stored in a HashSet or as a HashMap key makes it unfindable under its new
     * hash.
     */
    @Override
    public int hashCode() {
        // Each step computes result * 59 + the field's hash, using 43 for null; with all fields
        // null, the first two steps give 1*59+43 = 102, then 102*59+43 = 6061.
        final int PRIME = 59;
        // The start value of 1 keeps an all-null entity from hashing to the bare sum of the null
        // constants; int overflow on later steps wraps silently, which is harmless for hashing.
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + (($id == null) ? 43 : $id.hashCode());
        final Object $dorm = this.getDorm();
        result = result * PRIME + (($dorm == null) ? 43 : $dorm.hashCode());
        final Object $collegeName = this.getCollegeName();
        result = result * PRIME + (($collegeName == null) ? 43 : $collegeName.hashCode());
        final Object $checkInfo = this.getCheckInfo();
        result = result * PRIME + (($checkInfo == null) ? 43 : $checkInfo.hashCode());
        final Object $lastElectry = this.getLastElectry();
        result = result * PRIME + (($lastElectry == null) ? 43 : $lastElectry.hashCode());
        final Object $nowElectry = this.getNowElectry();
        result = result * PRIME + (($nowElectry == null) ? 43 : $nowElectry.hashCode());
        final Object $nowTonnage = this.getNowTonnage();
        result = result * PRIME + (($nowTonnage == null) ? 43 : $nowTonnage.hashCode());
        final Object $subsidiesTonnage = this.getSubsidiesTonnage();
        result = result * PRIME + (($subsidiesTonnage == null) ? 43 : $subsidiesTonnage.hashCode());
        final Object $payItemType = this.getPayItemType();
        result = result * PRIME + (($payItemType == null) ? 43 : $payItemType.hashCode());
        // BigDecimal.hashCode also depends on scale, matching equals, so 10.0 and 10.00 usually
        // land in different buckets.
        final Object $realPayAmount = this.getRealPayAmount();
        result = result * PRIME + (($realPayAmount == null) ? 43 : $realPayAmount.hashCode());
        final Object $payAmountDetail = this.getPayAmountDetail();
        result = result * PRIME + (($payAmountDetail == null) ? 43 : $payAmountDetail.hashCode());
        final Object $payMonth = this.getPayMonth();
        result = result * PRIME + (($payMonth == null) ? 43 : $payMonth.hashCode());
        final Object $grade = this.getGrade();
        result = result * PRIME + (($grade == null) ? 43 : $grade.hashCode());
        final Object $orderNotice = this.getOrderNotice();
        result = result * PRIME + (($orderNotice == null) ? 43 : $orderNotice.hashCode());
        final Object $paymentItem = this.getPaymentItem();
        result = result * PRIME + (($paymentItem == null) ? 43 : $paymentItem.hashCode());
        final Object $payCreateTime = this.getPayCreateTime();
        result = result * PRIME + (($payCreateTime == null) ? 43 : $payCreateTime.hashCode());
        final Object $payFinishTime = this.getPayFinishTime();
        result = result * PRIME + (($payFinishTime == null) ? 43 : $payFinishTime.hashCode());
        final Object $payableAccount = this.getPayableAccount();
        result = result * PRIME + (($payableAccount == null) ? 43 : $payableAccount.hashCode());
        final Object $payNoticeType = this.getPayNoticeType();
        result = result * PRIME + (($payNoticeType == null) ? 43 : $payNoticeType.hashCode());
        final Object $cardNumber = this.getCardNumber();
        result = result * PRIME + (($cardNumber == null) ? 43 : $cardNumber.hashCode());
        final Object $serialNumber = this.getSerialNumber();
        result = result * PRIME + (($serialNumber == null) ? 43 : $serialNumber.hashCode());
        final Object $payerName = this.getPayerName();
        result = result * PRIME + (($payerName == null) ? 43 : $payerName.hashCode());
        final Object $payerCardNumber = this.getPayerCardNumber();
        result = result * PRIME + (($payerCardNumber == null) ? 43 : $payerCardNumber.hashCode());
        // The order number is mixed in last; because multiplication by 59 reorders the weight of
        // earlier fields, reordering these steps changes every hash value, though equal entities
        // still match.
        final Object $orderNo = this.getOrderNo();
        result = result * PRIME + (($orderNo == null) ? 43 : $orderNo.hashCode());
        return result;
    }

    /**
     * Builds the text through the getters in declaration order, printing null fields as "null",
     * and includes the payer name and both card numbers, so logging an instance writes them out in
     * full.
     */
    @Override
    public String toString() {
        return "PayableInfoWaterEntity(id=" + this.getId() + ", dorm=" + this.getDorm() + ", collegeName=" + this.getCollegeName() + ", checkInfo=" + this.getCheckInfo() + ", lastElectry=" + this.getLastElectry() + ", nowElectry=" + this.getNowElectry() + ", nowTonnage=" + this.getNowTonnage() + ", subsidiesTonnage=" + this.getSubsidiesTonnage() + ", payItemType=" + this.getPayItemType() + ", realPayAmount=" + this.getRealPayAmount() + ", payAmountDetail=" + this.getPayAmountDetail() + ", payMonth=" + this.getPayMonth() + ", grade=" + this.getGrade() + ", orderNotice=" + this.getOrderNotice() + ", paymentItem=" + this.getPaymentItem() + ", payCreateTime=" + this.getPayCreateTime() + ", payFinishTime=" + this.getPayFinishTime() + ", payableAccount=" + this.getPayableAccount() + ", payNoticeType=" + this.getPayNoticeType() + ", cardNumber=" + this.getCardNumber() + ", serialNumber=" + this.getSerialNumber() + ", payerName=" + this.getPayerName() + ", payerCardNumber=" + this.getPayerCardNumber() + ", orderNo=" + this.getOrderNo() + ")";
    }
}
