/*
 * Carries one application record as a serializable bean: identifying codes, dates, category and
 * status codes, applicant and insured details, main product, review flags, verification results
 * and the timing of the sign step, plus an attached ApplyDetailBO. Nearly every member is a plain
 * getter or setter that stores or returns its field unchanged, without validation, so the codes
 * listed in the field comments are not enforced here. isMqException is the only derived value, and
 * it reads mqPagePoint to tell whether that field records an error. toString prints every scalar
 * field but leaves out detail.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * t_apply表对应的BO
 *
 */

public class ApplyBO implements Serializable {
	/**
	 * Declared explicitly so that compatible field changes do not break deserialization of earlier
	 * streams; altering it causes InvalidClassException on old data.
	 */
	private static final long serialVersionUID = -9021798437718709106L;
	/**
	 * 前端唯一号
	 */
	private Long applyId;
	/**
	 * 投保单号
	 */
	private String applyCode;
	/**
	 * 保单号
	 */
	private String policyCode;
	private Date applyDate;
	/**
	 * 1-正常件，2-暂存件，3-结案件，4-业务员代录件，5-中介代录件， 6-通过外部接口导入，7-电工，8-重复单，9-智能收录， 10-通过内部接口导入资料，11-电子部代录
	 */
	private Integer applyCate;
	/**
	 * 1-人民币件，2-外币件，4-集团件，5-银代件，6-个险
	 */
	private Integer moneyId;
	/**
	 * 投保单状态
	 */
	private Integer applyStatus;
	/**
	 * 保单状态
	 */
	private Integer pStatusId;
	/**
	 * 投保人姓名
	 */
	private String applyName;
	/**
	 * 1-男，2-女，3-其他
	 */
	private Integer applyGender;
	/**
	 * 投保人出生日期
	 */
	private Date applyBirth;
	/**
	 * 被保人姓名
	 */
	private String insuredName;
	/**
	 * 1-男，2-女，3-其他
	 */
	private Integer insuredGender;
	/**
	 * 被保人出生日期
	 */
	private Date insuredBirth;
	/**
	 * 主险产品名称
	 */
	private String productName;
	/**
	 * 主险产品代码
	 */
	private String productCode;
	/**
	 * 记录创建时间
	 */
	private Date createTime;
	/**
	 * 记录更新时间
	 */
	private Date updateTime;
	/**
	 * 品质检查标志位
	 */
	private String qualityTestFlag;
	/**
	 * 双录补录标志位
	 */
	private String twoRecordFlag;
	/**
	 * 核保补录标志位
	 */
	private String underWriteFlag;

	/**
	 * MqPagePoint标志位
	 */
	private String mqPagePoint;
	/**
	 * 保单有效生效日期
	 */
	private Date validateDate;
	/**
	 * 申请生效日期方式
	 */
	private Integer applyDateMode;
	/**
	 * 是否保证核保
	 */
	private String productAssumpsit;
	/**
	 * 核保决定
	 */
	private String uwDecision;
	/**
	 * 核流水号
	 */
	private String serialNumber;
	/**
	 * 暂存件原因:0-未暂存 1-待定
	 */
	private Integer suspendCase;
	/**
	 * 缴费状态，0-未缴费 1-已缴费 2-不需收费
	 */
	private Integer feeStatus;
	/**
	 * 验证码验证方式
	 */
	private Integer verifyWay;
	/**
	 * 验证码验证结果
	 */
	private Integer verifyResult;

	/**
	 * 前端验证空所标识 要求：前端可以对后端传来的空所信息进行存储，后续可以作为空所判断条件跳过进入验证码页面
	 */
	private Integer airSign;

	/**
	 * 前端导航进入空所时间
	 */
	private Date signStartTime;
	/**
	 * 前端离开空所时间
	 */
	private Date signEndTime;

	/**
	 * 前端验证空所超时时间<br>
	 * S0：<br>
	 * 1. 进入空所总超时时间=office导航进入空所时长（C1）+空所影像检查超时时长（C0）
	 * 
	 * F0：
	 * 1. 进入空所总超时时间=（通讯系统调用开始检查时间-以CTI开始外拨时间，如果存在录音文件则用文件最后修改时间）+空所影像检查超时时长（C0） <br>
	 * 
	 * C0：空所检查最大耗时间<br>
	 */
	private Integer airSignTimeout;

	/**
	 * Holds a reference to the detail bean, which setDetail replaces and getDetail returns
	 * directly; it is not part of toString, so printing this bean never prints or walks the
	 * detail.
	 */
	private ApplyDetailBO detail;

	/**
	 * @return the airSign
	 */
	public Integer getAirSign() {
		// Returns null when no airSign has been stored, so callers that unbox it into an int must
		// check first.
		return airSign;
	}

	/**
	 * @return the signStartTime
	 */
	public Date getSignStartTime() {
		return signStartTime;
	}

	/**
	 * @return the signEndTime
	 */
	public Date getSignEndTime() {
		return signEndTime;
	}

	/**
	 * Treats mqPagePoint as an error marker when it begins with the exact, case-sensitive prefix
	 * [error]: at position zero. For example, [error]:timeout gives true, while null, an empty
	 * string, [ERROR]:timeout or a value with a leading space give false.
	 */
	public boolean isMqException() {
		// The null check must come first, because startsWith on a null field would throw a
		// NullPointerException.
		return mqPagePoint != null && mqPagePoint.startsWith("[error]:");
	}

	/**
	 * @return the twoRecordFlag
	 */
	public String getTwoRecordFlag() {
		return twoRecordFlag;
	}

	/**
	 * @param twoRecordFlag
	 */
	public void setTwoRecordFlag(String twoRecordFlag) {
		this.twoRecordFlag = twoRecordFlag;
	}

	/**
	 * @return the underWriteFlag
	 */
	public String getUnderWriteFlag() {
		return underWriteFlag;
	}

	/**
	 * @param underWriteFlag
	 */
	public void setUnderWriteFlag(String underWriteFlag) {
		this.underWriteFlag = underWriteFlag;
	}

	/**
	 * @return the qualityTestFlag
	 */
	public String getQualityTestFlag() {
		return qualityTestFlag;
	}

	/**
	 * @param qualityTestFlag
	 *            the qualityTestFlag to set
	 */
	public void setQualityTestFlag(String qualityTestFlag) {
		this.qualityTestFlag = qualityTestFlag;
	}

	/**
	 * @return the mqPagePoint
	 */
	public String getMqPagePoint() {
		return mqPagePoint;
	}

	/**
	 * @param mqPagePoint
	 *            the mqPagePoint to set
	 */
	public void setMqPagePoint(String mqPagePoint) {
		// Setting this field is what changes the result of isMqException, since that method keeps
		// no state of its own.
		this.mqPagePoint = mqPagePoint;
	}

	/**
	 * @return the verifyResult
	 */
	public Integer getVerifyResult() {
		return verifyResult;
	}

	/**
	 * @param verifyResult
	 *            the verifyResult to set
	 */
	public void setVerifyResult(Integer verifyResult) {
		this.verifyResult = verifyResult;
	}

	/**
	 * @return the verifyWay
	 */
	public Integer getVerifyWay() {
		return verifyWay;
	}

	/**
	 * @param verifyWay
	 *            the verifyWay to set
	 */
	public void setVerifyWay(Integer verifyWay) {
		this.verifyWay = verifyWay;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the uwDecision
	 */
	public String getUwDecision() {
		return uwDecision;
	}

	/**
	 * @param uwDecision
	 *            the uwDecision to set
	 */
	public void setUwDecision(String uwDecision) {
		this.uwDecision = uwDecision;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public String getApplyCode() {
		return applyCode;
	}

	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	/**
	 * Date is mutable and the setters keep the caller's reference rather than a copy, so changing
	 * a Date after passing it in also changes this bean; the getters hand out that same reference
	 * in the same way.
	 */
	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Integer getApplyCate() {
		return applyCate;
	}

	public void setApplyCate(Integer applyCate) {
		this.applyCate = applyCate;
	}

	public Integer getMoneyId() {
		return moneyId;
	}

	public void setMoneyId(Integer moneyId) {
		this.moneyId = moneyId;
	}

	public Integer getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(Integer applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public Integer getApplyGender() {
		return applyGender;
	}

	public void setApplyGender(Integer applyGender) {
		this.applyGender = applyGender;
	}

	public Date getApplyBirth() {
		return applyBirth;
	}

	public void setApplyBirth(Date applyBirth) {
		this.applyBirth = applyBirth;
	}

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public Integer getInsuredGender() {
		return insuredGender;
	}

	public void setInsuredGender(Integer insuredGender) {
		this.insuredGender = insuredGender;
	}

	public Date getInsuredBirth() {
		return insuredBirth;
	}

	public void setInsuredBirth(Date insuredBirth) {
		this.insuredBirth = insuredBirth;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * createTime and updateTime are only stored here; this class never sets either of them itself,
	 * so they stay null until a caller fills them.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public ApplyDetailBO getDetail() {
		return detail;
	}

	public void setDetail(ApplyDetailBO detail) {
		this.detail = detail;
	}

	public void setValidateDate(Date validateDate) {
		this.validateDate = validateDate;
	}

	public Date getValidateDate() {
		return validateDate;
	}

	/**
	 * The accessors keep the lowercase p of pStatusId right after get and set, so they are not
	 * named getPStatusId; any rename must change the getter and setter together so they stay a
	 * matching pair.
	 */
	public Integer getpStatusId() {
		return pStatusId;
	}

	public void setpStatusId(Integer pStatusId) {
		this.pStatusId = pStatusId;
	}

	public Integer getApplyDateMode() {
		return applyDateMode;
	}

	public void setApplyDateMode(Integer applyDateMode) {
		this.applyDateMode = applyDateMode;
	}

	public String getProductAssumpsit() {
		return productAssumpsit;
	}

	public void setProductAssumpsit(String productAssumpsit) {
		this.productAssumpsit = productAssumpsit;
	}

	/**
	 * @return the suspendCase
	 */
	public Integer getSuspendCase() {
		return suspendCase;
	}

	/**
	 * @param suspendCase
	 *            the suspendCase to set
	 */
	public void setSuspendCase(Integer suspendCase) {
		// The codes named in the field comment are not checked; any Integer, including null, is
		// stored.
		this.suspendCase = suspendCase;
	}

	/**
	 * @return the feeStatus
	 */
	public Integer getFeeStatus() {
		return feeStatus;
	}

	/**
	 * @param feeStatus
	 *            the feeStatus to set
	 */
	public void setFeeStatus(Integer feeStatus) {
		this.feeStatus = feeStatus;
	}

	/**
	 * @return the airSignTimeout
	 */
	public Integer getAirSignTimeout() {
		return airSignTimeout;
	}

	/**
	 * @param airSignTimeout
	 *            the airSignTimeout to set
	 */
	public void setAirSignTimeout(Integer airSignTimeout) {
		// The timeout is an Integer with no unit, bound or null check here; the field comment
		// describes how it is composed, and this setter simply records whatever number it is
		// given.
		this.airSignTimeout = airSignTimeout;
	}

	/**
	 * @param airSign
	 *            the airSign to set
	 */
	public void setAirSign(Integer airSign) {
		this.airSign = airSign;
	}

	/**
	 * @param signStartTime
	 *            the signStartTime to set
	 */
	public void setSignStartTime(Date signStartTime) {
		// Start and end times are set independently, so nothing here ensures that signEndTime is
		// after signStartTime or that both are present.
		this.signStartTime = signStartTime;
	}

	/**
	 * @param signEndTime
	 *            the signEndTime to set
	 */
	public void setSignEndTime(Date signEndTime) {
		this.signEndTime = signEndTime;
	}

	/**
	 * Builds the text by concatenation, so null fields print as null and Date fields use
	 * Date.toString in the default time zone; the output includes applicant and insured names and
	 * birth dates.
	 */
	@Override
	public String toString() {
		return "ApplyBO [applyId=" + applyId + ", applyCode=" + applyCode + ", policyCode=" + policyCode
				+ ", applyDate=" + applyDate + ", applyCate=" + applyCate + ", moneyId=" + moneyId + ", applyStatus="
				+ applyStatus + ", pStatusId=" + pStatusId + ", applyName=" + applyName + ", applyGender="
				+ applyGender + ", applyBirth=" + applyBirth + ", insuredName=" + insuredName + ", insuredGender="
				+ insuredGender + ", insuredBirth=" + insuredBirth + ", productName=" + productName + ", productCode="
				+ productCode + ", createTime=" + createTime + ", updateTime=" + updateTime + ", validateDate="
				+ validateDate + ", applyDateMode=" + applyDateMode + ", productAssumpsit=" + productAssumpsit
				+ ", uwDecision=" + uwDecision + ", serialNumber=" + serialNumber + ", suspendCase=" + suspendCase
				+ ", feeStatus=" + feeStatus + ", verifyWay=" + verifyWay + ", verifyResult=" + verifyResult
				+ ", mqPagePoint=" + mqPagePoint + ", twoRecordFlag=" + twoRecordFlag + ", underWriteFlag="
				+ underWriteFlag + ", qualityTestFlag=" + qualityTestFlag + ", airSign=" + airSign + ", signStartTime="
				+ signStartTime + ", signEndTime=" + signEndTime + ", airSignTimeout=" + airSignTimeout + "]";
	}

}
