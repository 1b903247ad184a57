package com.evletix.intserv.basic.util.web;

import com.evletix.intserv.basic.util.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Web页面工具: 读取请求参数, 生成 select/option/input/textarea 等HTML</p>
 * <p>mode==0 表示从 Request 取参数值, 同时将值写入到 HashMap 中, mode==1 表示直接从 HashMap 中读取</p>
 */

public class WebTools {
    /**
     * HTML 降生成工具
     *
     * @param symbol    参数名
     * @param request            HTML Request
     * @param hm      Request 中的参数值生成的Map
     * @param mode         模式, 0-表示直接取Request的参数值，同时记录在HashMap内。1-直接从HashMap中读取
     * @return
     */
    public static String getPara(String symbol, HttpServletRequest request, HashMap hm, int mode) {
        //如果参数为1,从HashTable中直接获得相关的数值.

        String value = null;

        // Mode 0 stores the value even when the request lacks the parameter, so a later mode-1
        // read returns null for it. Any mode other than 0 or 1 returns null and leaves hm
        // untouched.
        if (mode == 0) {
            value = request.getParameter(symbol);
            hm.put(symbol, value);
        } else if (mode == 1) {
            value = (String) hm.get(symbol);
        }

        return value;
    }



    /**
     * HTML 降生成工具, 一般用在 checkbox, 允许多值
     *
     * @param symbol    参数名
     * @param request            HTML Value
     * @param hm      Request 中的参数值生成的Map
     * @param mode         模式, 0-表示直接取Request的参数值，同时记录在HashMap内。1-直接从HashMap中读取
     * @return
     */
    public static String[] getParas(String symbol, HttpServletRequest request, HashMap hm, int mode) {
        //如果参数为1,从HashTable中直接获得相关的数值.

        String[] value = (String[]) null;

        // Same rule as getPara, but the whole String[] is stored. A mode-1 read must use a key
        // written by getParas, not by getPara, or the cast throws ClassCastException.
        if (mode == 0) {
            value = request.getParameterValues(symbol);
            hm.put(symbol, value);
        } else if (mode == 1) {
            value = (String[]) hm.get(symbol);
        }

        return value;
    }
    
	/**
     * 生成带有context的url
     * @param request
     * @param url
     * @return
     */
    public static String mapURL(HttpServletRequest request, String url) {
        if (url == null)
            return null;
        else {
            String urlRel = url;
            String context = request.getContextPath();
            // A leading "/evletix/" is replaced by the context path: with context "/app",
            // "/evletix/a.jsp" becomes "/app/a.jsp".
            if (urlRel.startsWith("/evletix/")) {
	            url= urlRel.substring("/evletix".length());
	            urlRel = context + url;
	        } else if (urlRel.startsWith("/") && !urlRel.startsWith(context)) {
                // Other absolute paths get the context prefixed once. A path already starting with
                // it, or a relative path, comes back unchanged.
                urlRel = context + urlRel;
            }
            return urlRel;
        }
    }

	/**
	 * 返回客户对应ip
	 * @param request
	 * @return
	 */
	public static String getIpAddr(HttpServletRequest request){String ip=request.getHeader("x-forwarded-for");if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){ip=request.getHeader("Proxy-Client-IP");}if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){ip=request.getHeader("WL-Proxy-Client-IP");}if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){ip=request.getRemoteAddr();}return ip;}

    /**
     * 根据参数和传入的值生成对应的HTML
     * @param request
     * @param paraName select的名称
     * @param valueDescMap
     * @param defaultValueObj
     * @param attrCode 附加到<select>的附加属性
     * @return
     */
    private static String getSelectOptions(HttpServletRequest request, String paraName, boolean disabled, Map valueDescMap, boolean haveEmpty, Object defaultValueObj, String isBlank, boolean showCode, String attrCode) {
        // Options are copied into a sorted map, so output order follows the keys, not the caller's
        // map order, and the caller's map is not modified.
        Map map = new TreeMap(new Comparator());
        map.putAll(valueDescMap);
        // The added "" key sorts ahead of every other key, so the blank option is listed first. An
        // existing "" entry keeps its own label.
        if (haveEmpty && !map.containsKey(""))
            map.put("", " ");
        // attrCode is written into the select tag unescaped, so it must already be valid attribute
        // text.
        if (attrCode == null)
            attrCode = "";

        String[] paraValues = request.getParameterValues(paraName);
        String[] defaultValues;
        if (defaultValueObj != null) {
            // Each array element is converted with toString. Null elements stay null and so never
            // match a key.
            if (defaultValueObj instanceof Object[]) {
                Object[] defaultValueObjArray = (Object[]) defaultValueObj;
                defaultValues = new String[defaultValueObjArray.length];
                for (int i = 0; i < defaultValues.length; i++) {
                    defaultValues[i] = defaultValueObjArray[i] == null ? null : defaultValueObjArray[i].toString();
                }
            } else {
                defaultValues = new String[]{defaultValueObj.toString()};
            }
        } else {
            defaultValues = new String[0];
        }
        // Values posted in the request win over the defaults. The defaults apply only when the
        // parameter is absent, or always when isBlank is "Y".
        if (paraValues == null || paraValues.length == 0)
            paraValues = defaultValues;
        if("Y".equals(isBlank))
        	paraValues=defaultValues;
        Object[] keys;
        if (map != null)
            keys = map.keySet().toArray();
        else
            keys = new Object[0];
        StringBuffer buff = new StringBuffer();
        if(disabled)
        	buff.append("<select name='" + escapeHtml(paraName) + "' "+attrCode+" disabled>\n");
        else
        	buff.append("<select name='" + escapeHtml(paraName) + "' "+attrCode+" >\n");
        for (int i = 0; i < keys.length; i++) {
            String selected = "";
            for (int j = 0; j < paraValues.length; j++) {
                // Matching uses equals on the key object, so only String keys can be selected; an
                // Integer key 5 never equals the posted "5".
                if (keys[i].equals(paraValues[j])) {
                    selected = " selected ";
                    break;
                }
            }

            String key = escapeHtml(String.valueOf(keys[i]));
            buff.append("  <option value='" + key + "'" + selected + ">");
            // With showCode the label reads "code-description", e.g. key "A" with "Yes" gives
            // "A-Yes".
            buff.append((showCode?key+"-":"") + escapeHtml(String.valueOf(map.get(keys[i]))));
            buff.append("</option>\n");
        }
        buff.append("</select>\n");
        return buff.toString();
    }
    /**
     * 根据参数和传入的值生成对应的HTML,支持设定默认值
     * @param request
     * @param paraName select的名称
     * @param valueDescMap 对应的map,key为选项的值,对应的value为选项的说明
     * @param haveEmpty 是否需要对应空值选项
     * @param defaultValueObj 默认选中的选项的值,为null或空时采用请求的参数值
     * @param showCode
     * @param attrCode 附加到<select>的附加属性
     * @return
     */
    public static String getSelectOptions(HttpServletRequest request, String paraName, boolean disabled, Map valueDescMap, boolean haveEmpty, Object defaultValueObj,boolean showCode,String attrCode) {
        return getSelectOptions(request, paraName, disabled, valueDescMap, haveEmpty, defaultValueObj,"N",showCode,attrCode);
    }
    /**
     * 根据参数和传入的值生成对应的HTML
     * @param request
     * @param paraName select的名称
     * @param valueDescMap 对应的map,key为选项的值,对应的value为选项的说明
     * @param haveEmpty 是否需要对应空值选项
     * @param defaultValueObj 默认选中的选项的值,为null或空时采用请求的参数值
     * @param isBlank
     * @param showCode
     * @param attrCode 附加到<select>的附加属性
     * @return
     */
    public static String getSelectOptions(HttpServletRequest request, String paraName, Map valueDescMap, boolean haveEmpty, Object defaultValueObj,String isBlank,boolean showCode,String attrCode) {
        return getSelectOptions(request, paraName, false, valueDescMap, haveEmpty, defaultValueObj,isBlank,showCode, attrCode);
    }

    /**
     * 根据参数和传入的值生成对应的HTML,支持设定默认值
     * @param request
     * @param paraName select的名称
     * @param valueDescMap 对应的map,key为选项的值,对应的value为选项的说明
     * @param haveEmpty 是否需要对应空值选项
     * @param defaultValueObj 默认选中的选项的值,为null或空时采用请求的参数值
     * @return
     */
    public static String getSelectOptions(HttpServletRequest request, String paraName, Map valueDescMap, boolean haveEmpty, Object defaultValueObj,boolean showCode,String attrCode) {
        return getSelectOptions(request, paraName, false, valueDescMap, haveEmpty, defaultValueObj,"N",showCode,attrCode);
    }


    /**
     * 根据参数和传入的值生成对应的HTML,支持设定默认值
     * @param request
     * @param paraName select的名称
     * @param valueDescMap 对应的map,key为选项的值,对应的value为选项的说明
     * @param haveEmpty 是否需要对应空值选项
     * @param defaultValueObj 默认选中的选项的值,为null或空时采用请求的参数值
     * @param attrCode
     * @return
     */
    public static String getSelectOptions(HttpServletRequest request, String paraName, Map valueDescMap, boolean haveEmpty, Object defaultValueObj, String attrCode) {
        return getSelectOptions(request, paraName, false, valueDescMap, haveEmpty, defaultValueObj,"N",false,attrCode);
    }

    /**
     * 根据参数和传入的值生成对应的HTML,支持设定默认值
     * @param request
     * @param paraName select的名称
     * @param valueDescMap 对应的map,key为选项的值,对应的value为选项的说明
     * @param defaultValueObj 默认选中的选项的值,为null或空时采用请求的参数值
     * @param attrCode
     * @return
     */
    public static String getSelectOptions(HttpServletRequest request, String paraName, Map valueDescMap, Object defaultValueObj, String attrCode) {
        return getSelectOptions(request, paraName, false, valueDescMap, false, defaultValueObj,"N",false,attrCode);
    }

    /**
     * 根据参数和传入的值生成对应的HTML,支持设定默认值
     * @param request
     * @param paraName select的名称
     * @param valueDescMap 对应的map,key为选项的值,对应的value为选项的说明
     * @param defaultValueObj 默认选中的选项的值,为null或空时采用请求的参数值
     * @return
     */
    public static String getSelectOptions(HttpServletRequest request, String paraName, Map valueDescMap, Object defaultValueObj) {
        return getSelectOptions(request, paraName, false, valueDescMap, false, defaultValueObj,"N",false,null);
    }

    /**
     * 根据记录列表生成 option 列表, 与 value 相同的选项被选中
     * @param list        （cols）
     * @param col_code  value 码(因为 List 可以存储很多数据记录, 且记录拥有多个字段,因此这里需要指定)
     * @param col_desc  value 码的说明
     * @param value         HTML 初始值
     * @param with_blank    是否需要显示空格
     * @return
     */
    public static String getOptions(List list, String col_code, String col_desc, String value, String with_blank,boolean showCode) {
        StringBuffer buff = new StringBuffer();
        // The blank option is preselected only when value is null or "".
        if ("Y".equals(with_blank)) {
            if (value != null && !"".equals(value))
                buff.append("<option value=\"\"></option>\n");
            else
                buff.append("<option value=\"\" selected></option>\n");
        }

        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Each list element must be a HashMap; anything else throws ClassCastException.
                HashMap hm = (HashMap) it.next();
                // A missing code column becomes the text "null", which then only matches a value
                // of "null".
                String code = "" + hm.get(col_code);
                String codeText = escapeHtml(code);
                String desc = escapeHtml(String.valueOf(hm.get(col_desc)));
                // The comparison uses the unescaped code, so value must be the raw code.
                if (value != null && value.equals(code)) {
                    // With showCode the code is shown in parentheses before the description, e.g.
                    // "(A)Yes".
                    buff.append("<option value=\"" + codeText + "\" selected>"+(showCode?"("+codeText+")":"")+desc + "</option>\n");
                } else {
                    buff.append("<option value=\"" + codeText + "\">"+(showCode?"("+codeText+")":"")+desc + "</option>\n");
                }
            }
        }
        return buff.toString();
    }

    /**
     * @param list        （cols）
     * @param col_code  value 码(因为 List 可以存储很多数据记录, 且记录拥有多个字段,因此这里需要指定)
     * @param col_desc  value 码的说明
     * @param value         HTML 初始值
     * @param with_blank    是否需要显示空格
     * @return
     */
    public static String getOptions(List list, String col_code, String col_desc, String value, String with_blank) {
        return getOptions(list, col_code, col_desc, value, with_blank, false);
    }




    /**
	 * 根据参数和传入的值生成对应的HTML
     * 一个名称只有一个控件，不可以同名
	 * 默认字段可以是Object[]和Object两种
	 *
	 *@param paraName 名称
	 *@param inputType 控件类型 : text,hidden,radio,checkbox
	 *@param defaultValueObj 默认值
	 *@param index 默认值Object[]可用
	 *@param attrCode 附加属性
	 *@param paraValues 请求的参数值
	 *@return
	 */
    public static String getInput(String paraName, String inputType, Object defaultValueObj, int index, String attrCode,String[] paraValues) {

        String defaultValue = null;
		if(defaultValueObj != null){
			// With an array default, index picks the element. An index out of range or a null
			// element yields "".
			if(defaultValueObj instanceof Object[]){
				Object[] defaultValues = (Object[])defaultValueObj;
				if(index >= 0 && index < defaultValues.length && defaultValues[index] != null)
					defaultValue = defaultValues[index].toString();
			}else
				defaultValue = defaultValueObj.toString();
		}
        if (defaultValue == null)
            defaultValue = "";

        if (attrCode == null)
            attrCode = "";

        StringBuffer buff = new StringBuffer();

        buff.append("<input type='" + escapeHtml(inputType) + "' name='" + escapeHtml(paraName) + "' ");

        // For radio and checkbox the default is the control's own value. It is checked when that
        // value appears among the request values.
        if (inputType.equalsIgnoreCase("radio") || inputType.equalsIgnoreCase("checkbox")) {
            buff.append(" value='" + escapeHtml(defaultValue) + "' ");
            if (paraValues != null && paraValues.length > 0) {
                boolean checked = false;
                for (int i = 0; i < paraValues.length; i++) {
                    if (defaultValue.equals(paraValues[i])) {
                        checked = true;
                        break;
                    }
                }
                if (checked) {
                    buff.append("checked " + attrCode);
                } else {
                    // When the request has values but not this one, any " checked" inside attrCode
                    // is removed so the submitted state wins. With no request values, attrCode
                    // applies as given.
                    buff.append(Tools.replaceIgnoreCase(attrCode, " checked", " "));
                }
            } else
                buff.append(attrCode);
		}else{
            String paraValue = null;
            // For other input types the request value at index wins. Index -1 never matches, so
            // the default is shown.
            if(paraValues != null && paraValues.length > 0 && index >=0 && index < paraValues.length)
                paraValue = paraValues[index];

            if(paraValue == null)
                paraValue = defaultValue;
            buff.append(" value='" + (paraValue == null ? "" : escapeHtml(paraValue)) + "' " + attrCode);
        }
        buff.append(">");
        return buff.toString();
    }

	/**
	 * 根据参数和传入的值生成对应的HTML
     * 一个名称只有一个控件，不可以同名
	 * 默认字段可以是Object[]和Object两种
	 *
	 * @param request
	 *@param paraName 名称
	 *@param inputType 控件类型 : text,hidden,radio,checkbox
	 *@param defaultValueObj 默认值
	 *@param index 默认值Object[]可用
	 *@param attrCode 附加属性
	 *@return
	 */
    public static String getInput(HttpServletRequest request, String paraName, String inputType, Object defaultValueObj, int index, String attrCode) {
        String[] paraValues = request.getParameterValues(paraName);
        return getInput(paraName, inputType, defaultValueObj, index, attrCode, paraValues);
    }

	/**
	 * 根据参数和传入的值生成对应的HTML
     * 一个名称只有一个控件，不可以同名
	 * 默认字段可以是Object[]和Object两种
	 *
	 * @param request
	 *@param paraName 名称
	 *@param inputType 控件类型 : text,hidden,radio,checkbox
	 *@param defaultValueObj 默认值
	 *@param attrCode 附加属性
	 *@return
	 */
    public static String getInput(HttpServletRequest request, String paraName, String inputType, Object defaultValueObj, String attrCode) {
        String[] paraValues = request.getParameterValues(paraName);
        // Passing -1 means text and hidden fields always show defaultValueObj, never the request
        // value, and an array default yields "".
        return getInput(paraName, inputType,defaultValueObj,-1, attrCode,paraValues);
    }

	/**
	 * 根据参数和传入的值生成对应的HTML
     * 一个名称只有一个控件，不可以同名
	 *
	 * @param request
	 * @param paraName 名称
	 * @param defaultValueObj 默认值
	 * @param attrCode 附加属性
	 *@return
	 */
    public static String getTextarea(HttpServletRequest request, String paraName, Object defaultValueObj, String attrCode) {
        String paraValue = request.getParameter(paraName);
        String defaultValue = null;
        if (defaultValueObj != null) {
            defaultValue = defaultValueObj.toString();
        }
        // A blank or whitespace-only request value falls back to the default.
        if (paraValue == null || paraValue.trim().equals("")) {
            paraValue = defaultValue;
        }
        if (paraValue == null)
            paraValue = "";
        StringBuffer buff = new StringBuffer();
        // HTML drops a single newline right after the opening textarea tag, so this one does not
        // change the displayed content.
        buff.append("<textarea name='" + escapeHtml(paraName) + "'  " + attrCode + ">\n");
        buff.append(escapeHtml(paraValue));
        buff.append("</textarea>\n");
        return buff.toString();
    }

    /**
     * 转义HTML特殊字符, null 原样返回
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        // Both quote kinds are escaped because the generated attributes use single and double
        // quotes; e.g. a'b<c becomes a&#39;b&lt;c.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Orders select keys naturally when both are mutually Comparable, otherwise by their
     * String.valueOf text.
     */
    private static class Comparator implements java.util.Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            int compareTo;
            try {
                // A null key throws NullPointerException, which this fallback does not catch.
                compareTo = ((Comparable) o1).compareTo(o2);
            } catch (ClassCastException e) {
                String s1 = String.valueOf(o1);
                String s2 = String.valueOf(o2);
                compareTo = s1.compareTo(s2);
            }
            return compareTo;
        }

        @Override
        public boolean equals(Object obj) {
            // Any two instances count as equal, since they order keys the same way.
            return obj != null && getClass().isInstance(obj);
        }
    }

}
