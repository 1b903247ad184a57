/*
 * Represents one TPL clause with an id, a name, content and an inclusion flag, and is
 * Serializable.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
*  TPL条款
 */
public class TplSecureItemBO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until setSecureID is called.
     */
    private int secureID;// 条款ID
    /**
     * Starts at 0, meaning not included, so a new item is unselected; the setter accepts any int,
     * not only 0 and 1.
     */
    private int isSecure = 0;// 是否包含，选中为1，反选为0
    private String secureName;// 条款名称
    private String secureContent;// 条款内容


    public int getSecureID() {
        return secureID;
    }
    public void setSecureID(int secureID) {
        this.secureID = secureID;
    }
    public int getIsSecure() {
        return isSecure;
    }
    public void setIsSecure(int isSecure) {
        this.isSecure = isSecure;
    }
    public String getSecureName() {
        return secureName;
    }
    public void setSecureName(String secureName) {
        this.secureName = secureName;
    }
    public String getSecureContent() {
        return secureContent;
    }
    public void setSecureContent(String secureContent) {
        this.secureContent = secureContent;
    }

}
