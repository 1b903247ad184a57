/*
 * Builds the remote request settings through XMLHelper with the test Application's context, a map
 * keyed by method name. It checks that every request on the login path declares its method, url
 * and result class, and that none uses the cache or skips the response handler.
 */
package com.evletix.app.einsu.utils.dedicated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMLHelperTest {

    @Test
    public void readsEachKeyOfTheLoginPath() {
        HashMap<String, Map<String, Object>> setting =
                XMLHelper.initRemoteRequestSetting(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"getLastVersionId", "getDownloadPath", "getUserCate", "nickNameLogin",
                "getAgentFeature", "getOrganRecord", "getProductAllList", "getRiderAllList"}) {
            Map<String, Object> item = setting.get(key);
            assertNotNull(key, item);
            assertEquals(key, item.get("method"));
            assertNotNull(key, item.get("url"));
            assertNotNull(key, item.get("resultBO"));
            assertEquals(Boolean.FALSE, item.get("isUseCache"));
            assertEquals(Boolean.FALSE, item.get("isNoneResponsHandler"));
        }
        Map<String, Object> login = setting.get("nickNameLogin");
        assertEquals("com.evletix.mobile.basic.ResultBO", login.get("resultBO"));
        // The url entry holds a service name, not a full address.
        assertEquals("ProductQueryService", setting.get("getRiderAllList").get("url"));
    }
}
