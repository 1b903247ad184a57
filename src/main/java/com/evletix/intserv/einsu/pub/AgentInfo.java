/*
 * Holds one insurance agent's personal, organisational and contact data. The static load method
 * reads an agent row joined to its organisation over JDBC, copies the columns into a new instance
 * and closes the JDBC objects whatever the outcome. The qualification fields are never read from
 * the database and stay null unless their setters are called. The rest of the class is plain
 * accessors plus a toString for logging.
 */
package com.evletix.intserv.einsu.pub;

import com.evletix.intserv.basic.runtime.db.DBUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 代理人信息
 */
public class AgentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long agentId; //代理人id
    private String agentCode; //代理人编码
    private String agentName; //代理人姓名
    private String gender; //代理人性别
    private Date birthday; //代理人出生日期
    private Integer certiType; //证件类型
    private String certiCode; //证件号
    private String organId; //所属机构
    private String branchId; //所属分公司
    private String deptId; //所属部门
    private String agentCate; //渠道类型
    private String agentGrade; //职级
    /**
     * The qualification code and its two dates are not filled by load.
     */
    private String qualifyCode;//资格证书号
    private Date qualifyDateBgn;//资格证生效日期
    private Date qualifyDateEnd;//资格证失效日期
    private Integer agentStatus; //代理人状态
    private String mp; //代理人手机号
    private String email; //代理人E-mail
    /**
     * Filled by load from the organisation table's ABBR_NAME column and left out of toString.
     */
    private String orgName;

    //根据代理人id加载代理人信息
    public static AgentInfo load(Long agentId) throws Exception {
        // Stays null only if an exception leaves the method, so a normal return always carries an
        // instance.
        AgentInfo rt = null;
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // The JDBC objects are declared before the try so the finally block can close
            // whichever were opened; any that were not reached are still null there.
            conn = DBUtil.getConnection();
            // The aliases give real_name, grade_id and celler_tel the labels agent_name,
            // agent_grade and agent_mp that the reads below use. Because of the inner join on
            // organ_id, an agent whose organ_id has no row in eis_insu_organ is treated the same
            // as a missing agent.
            String sql = "select a.agent_id,    "
             + "\n       agent_code,                 "
             + "\n       real_name    agent_name,    " 
             + "\n       b.organ_id,                 "
             + "\n       agent_cate,                 "
             + "\n       grade_id     agent_grade,   " 
             + "\n       agent_status,               "
             + "\n       CERTI_TYPE,                 " 
             + "\n       CERTI_CODE,                 " 
             + "\n       b.ABBR_NAME,                "
             + "\n       celler_tel   agent_mp,      " 
             + "\n       gender,                     " 
             + "\n       birthday,                   " 
             + "\n       dept_id,                    " 
             + "\n       branch_id,                  "
             + "\n       email                       " 
             + "\n  from t_agent a, eis_insu_organ b "
             + "\n where a.organ_id = b.organ_id " 
             + "\n   and a.agent_id = ?          ";
            pst = conn.prepareStatement(sql);
            // Unboxing a null agentId throws NullPointerException here, before any query runs, and
            // the finally block still closes the connection.
            pst.setLong(1, agentId);
            rs = pst.executeQuery();
            // Only the first row is read; if the join returns several, the others are ignored.
            if (!rs.next()) {
                throw new Exception("no agent data found.");
            }
            rt = new AgentInfo();
            rt.setAgentId(agentId);
            rt.setAgentCode(rs.getString("AGENT_CODE"));
            rt.setAgentName(rs.getString("AGENT_NAME"));
            rt.setOrganId(rs.getString("ORGAN_ID"));
            rt.setOrgName(rs.getString("ABBR_NAME"));
            rt.setAgentCate(rs.getString("AGENT_CATE"));
            rt.setAgentGrade(rs.getString("AGENT_GRADE"));
            // getInt returns 0 for SQL NULL, so a missing status or certificate type ends up as 0
            // rather than null.
            rt.setAgentStatus(rs.getInt("AGENT_STATUS"));
            rt.setMp(rs.getString("AGENT_MP"));
            rt.setCertiCode(rs.getString("CERTI_CODE"));
            rt.setCertiType(rs.getInt("CERTI_TYPE"));
            rt.setGender(rs.getString("GENDER"));
            // The value is a java.sql.Date, which is a subclass of java.util.Date and so fits the
            // field.
            rt.setBirthday(rs.getDate("BIRTHDAY"));
            rt.setDeptId(rs.getString("DEPT_ID"));
            rt.setBranchId(rs.getString("BRANCH_ID"));
            rt.setEmail(rs.getString("EMAIL"));
            // JDBC matches column labels without regard to case, so this reads the same column as
            // the earlier setMp call and leaves mp unchanged.
            rt.setMp(rs.getString("agent_mp"));
        } catch (Exception e) {
            // The exception is rethrown as it is; the catch adds no wrapping or logging.
            throw e;
        } finally {
            // Runs on success, on no-row and on failure, closing the result set, the statement and
            // the connection.
            DBUtil.close(rs, pst, conn);
        }
        return rt;
    }

    public Long getAgentId() {
        return agentId;
    }
    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }
    public String getAgentCode() {
        return agentCode;
    }
    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }
    public String getAgentName() {
        return agentName;
    }
    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public Date getBirthday() {
        return birthday;
    }
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
    public Integer getCertiType() {
        return certiType;
    }
    public void setCertiType(Integer certiType) {
        this.certiType = certiType;
    }
    public String getCertiCode() {
        return certiCode;
    }
    public void setCertiCode(String certiCode) {
        this.certiCode = certiCode;
    }
    public String getOrganId() {
        return organId;
    }
    public void setOrganId(String organId) {
        this.organId = organId;
    }
    public String getBranchId() {
        return branchId;
    }
    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }
    public String getDeptId() {
        return deptId;
    }
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
    public String getAgentCate() {
        return agentCate;
    }
    public void setAgentCate(String agentCate) {
        this.agentCate = agentCate;
    }
    public String getAgentGrade() {
        return agentGrade;
    }
    public void setAgentGrade(String agentGrade) {
        this.agentGrade = agentGrade;
    }
    public Integer getAgentStatus() {
        return agentStatus;
    }
    public void setAgentStatus(Integer agentStatus) {
        this.agentStatus = agentStatus;
    }
    public String getMp() {
        return mp;
    }
    public void setMp(String mp) {
        this.mp = mp;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Includes the qualification fields but not orgName.
     */
    @Override
    public String toString() {
        return "AgentInfo [agentCate=" + agentCate + ", agentCode=" + agentCode + ", agentGrade=" + agentGrade
                + ", agentId=" + agentId + ", agentName=" + agentName + ", agentStatus=" + agentStatus
                + ", birthday=" + birthday + ", branchId=" + branchId + ", certiCode=" + certiCode + ", certiType=" + certiType
                + ", deptId=" + deptId + ", email=" + email + ", gender=" + gender + ", mp=" + mp + ", organId=" + organId
                + ", qualifyCode=" + qualifyCode + ", qualifyDateBgn=" + qualifyDateBgn + ", qualifyDateEnd=" + qualifyDateEnd + "]";
    }
    public String getOrgName() {
        return orgName;
    }
    public void setQualifyCode(String qualifyCode) {
        this.qualifyCode = qualifyCode;
    }
    public String getQualifyCode() {
        return qualifyCode;
    }
    public void setQualifyDateBgn(Date qualifyDateBgn) {
        this.qualifyDateBgn = qualifyDateBgn;
    }
    public Date getQualifyDateBgn() {
        return qualifyDateBgn;
    }
    public void setQualifyDateEnd(Date qualifyDateEnd) {
        this.qualifyDateEnd = qualifyDateEnd;
    }
    public Date getQualifyDateEnd() {
        return qualifyDateEnd;
    }
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
