/*
 * Stand-in for the ID-card OCR camera library (checkauto.camera.com): CameraActivity, the camera
 * screen that photographs an ID card and recognizes its fields (extras "nMainID": card type, "devcode":
 * the development code that licenses the recognition engine, "flag"). The camera is a device that is
 * not available here, and the engine runs only with a code it accepts; this stand-in has no engine
 * to accept any code, so it refuses the one given, as the engine does a bad code: it shows the refusal
 * (a toast) and finishes at once with RESULT_CANCELED and no recognition result.
 */
package checkauto.camera.com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        String devcode = getIntent().getStringExtra("devcode");
        Toast.makeText(this, "证件识别授权失败：开发码" + (devcode == null || devcode.length() == 0 ? "缺失" : "无效")
                + "，无法识别", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
