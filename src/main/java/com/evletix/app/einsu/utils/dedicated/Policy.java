/*
 * Reads the stored sales channel type as an int from shared preferences.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.utils.generic.SPUtils;

/**
 * des 与电子保单相关
 */
public class Policy {

    /**
     * 读取保存的销售渠道类型
     */
    public static int getPolicyType(){
        return SPUtils.getInstance().getInt("SellChannelKey");
    }

}
