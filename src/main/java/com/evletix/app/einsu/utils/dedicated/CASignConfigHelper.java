/*
 * Sets up handwriting OCR for a SignatureAPI session and reads the agent feature flags that decide
 * whether signature OCR and copied-text OCR are enabled.
 */
package com.evletix.app.einsu.utils.dedicated;

import cn.org.bjca.anysign.android.api.core.OCRCapture;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;

public class CASignConfigHelper {

    /**
     * 部署OCR
     *
     * @param signApi
     * @param text
     */
    public static void deployOCRCapture(SignatureAPI signApi, String text) {
        OCRCapture ocrCapture = new OCRCapture();
        ocrCapture.text = text;

        // The production environment uses the HTTPS endpoint; every other environment uses the
        // plain HTTP one.
        if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
            ocrCapture.IPAdress = "https://sign.example/hwr/RecvServlet";
        } else {
            ocrCapture.IPAdress = "http://203.0.113.10:80/hwr/RecvServlet";
        }

        ocrCapture.appID = "YOUR_APP_ID";
        ocrCapture.count = 30;
        ocrCapture.resolution = 10;
        ocrCapture.serviceID = "YOUR_SERVICE_ID";

        signApi.startOCR(ocrCapture);
    }

    /**
     * Both checks read the AgentFeatureBO stored in global data and return true only when their
     * flag equals 1; a null or any other value gives false.
     */
    public static boolean signOCRShouldOpen(){
            AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
            Integer flag =  afBo.getMobileCheckSignEnabled();
            return flag != null && flag == 1 ;
    }

    public static boolean sign38WordOCRShouldOpen(){
        AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
        Integer flag = afBo.getMobileCheckCopyInputEnabled();
        return flag != null && flag == 1 ;
    }
}
