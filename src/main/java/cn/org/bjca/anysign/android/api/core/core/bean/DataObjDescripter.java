/*
 * Maps data object classes to the integer codes stored with cached records, and maps codes back to
 * classes. The array index is the code, so CLASSES must stay in the same order as the DESC_
 * constants, with slot 0 left null for DESC_UNKNOWN.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.DataObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignDocument;
import cn.org.bjca.anysign.android.api.core.SignatureObj;

/**
 * 缓存记录中数据类型的编号。编号写入文件，已有的值不得改变。
 */
public class DataObjDescripter {

    public static final int DESC_UNKNOWN = 0;
    public static final int DESC_SIGN_DOCUMENT = 1;
    public static final int DESC_SIGNATURE = 2;
    public static final int DESC_COMMENT = 3;
    public static final int DESC_ORIGINAL_CONTENT = 4;
    public static final int DESC_DATA = 5;
    public static final int DESC_CACHET = 6;

    private static final Class<?>[] CLASSES = {
            null,
            SignDocument.class,
            SignatureObj.class,
            CommentObj.class,
            OriginalContent.class,
            DataObj.class,
            CachetObj.class
    };

    private DataObjDescripter() {
    }

    /**
     * @return 类型编号；不在表中的类型为DESC_UNKNOWN
     */
    public static int getDescriptionFromClass(Class<?> c) {
        // Starts at 1, so a null class never matches slot 0. Matching uses the exact class, so a
        // subclass yields DESC_UNKNOWN.
        for (int i = 1; i < CLASSES.length; i++) {
            if (CLASSES[i] == c) {
                return i;
            }
        }
        return DESC_UNKNOWN;
    }

    /**
     * @return 编号对应的类型；未知编号为null
     */
    public static Class<?> getClassFromDescription(int description) {
        // Zero, negative and out-of-range codes all return null instead of raising an index error.
        if (description <= DESC_UNKNOWN || description >= CLASSES.length) {
            return null;
        }
        return CLASSES[description];
    }
}
