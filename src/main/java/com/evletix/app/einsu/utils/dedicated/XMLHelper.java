/*
 * Reads the remote_request_setting XML resource with a pull parser and returns a map from each
 * item's key attribute to a map of that item's settings. The method, resultBO and url strings are
 * stored as read. The isUseCache, crypto and isNoneResponsHandler booleans default to false when
 * absent.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evletix.app.einsu.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class XMLHelper {

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	public static HashMap<String, Map<String, Object>> initRemoteRequestSetting(Context context) {
		XmlResourceParser xrp = context.getResources().getXml(R.xml.remote_request_setting);
		HashMap<String, Map<String, Object>> remoteRequestSetting = new HashMap<String, Map<String, Object>>();
		try {
			// Steps through every event until END_DOCUMENT and reacts only to start tags named
			// item. Nested or other tags are skipped.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if (xrp.getName().equals("item")) {
						Map<String, Object> map = new HashMap<String, Object>();

						String method = xrp.getAttributeValue(null, "method");
						map.put("method", method);

						String resultBO = xrp.getAttributeValue(null, "resultBO");
						map.put("resultBO", resultBO);

						boolean isUseCache = xrp.getAttributeBooleanValue(null, "isUseCache", false);
						map.put("isUseCache", new Boolean(isUseCache));

						boolean crypto = xrp.getAttributeBooleanValue(null, "crypto", false);
						map.put("crypto", new Boolean(crypto));

						String url = xrp.getAttributeValue(null, "url");
						map.put("url", url);
						
						String methodKey = xrp.getAttributeValue(null, "key");
						boolean isNoneResponsHandler = xrp.getAttributeBooleanValue(null, "isNoneResponsHandler", false);
						map.put("isNoneResponsHandler", isNoneResponsHandler);
						
						// A repeated key overwrites the earlier entry.
						remoteRequestSetting.put(methodKey, map);
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {

		} catch (IOException e) {
		}
		return remoteRequestSetting;
	}
}
