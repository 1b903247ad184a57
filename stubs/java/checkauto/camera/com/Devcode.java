/*
 * Stand-in for the ID-card OCR camera library (checkauto.camera.com): Devcode, the development code
 * that licenses the library's recognition engine. The value here is a placeholder, not a key; the
 * stand-in CameraActivity refuses it as the engine refuses a bad code.
 */
package checkauto.camera.com;

public class Devcode {

    public static String devcode = "YOUR_DEV_CODE";
}
