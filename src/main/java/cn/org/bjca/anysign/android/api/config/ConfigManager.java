/*
 * Loads the signing UI's images and settings from zip archives in the app assets and derives
 * screen metrics for one shared instance. getInstance(Context) creates or retargets that instance
 * and runs initialize. initialize measures the display, sorts the diagonal into one of three size
 * buckets, sets the fixed dp ratio and decode options, and posts a StatusBarHeightUpdater when the
 * context is an Activity. Each image getter goes through a helper that reads an entry from
 * XSS.data or XSSP.data, decodes it with density scaling only on the 10-inch bucket, and caches it
 * by name in hash. saveContext, restoreContext and checkNeedReConfig let a caller swap the context
 * back and re-measure lazily.
 */
package cn.org.bjca.anysign.android.api.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@NBSInstrumented
public class ConfigManager {

	/**
	 * Buckets are compared by order: only SCREEN_SIZE_10_INCH is greater than SCREEN_SIZE_7_INCH,
	 * and that is what every scaling branch tests.
	 */
	public static final int SCREEN_SIZE_5_5_INCH = 0;
	public static final int SCREEN_SIZE_7_INCH = 1;
	public static final int SCREEN_SIZE_10_INCH = 2;
	
	private static final String BUBBLE = "bubble.png";
	private static final String CANCEL = "cancel.png";
	private static final String CANCEL_PRESSED = "cancel_pressed.png";
	private static final String CLEAR = "clear.png";
	private static final String CLEAR_PRESSED = "clear_pressed.png";
	private static final String ERASER = "eraser.png";
	private static final String ERASER_PRESSED = "eraser_pressed.png";
	private static final String MULTIPLE_BACKGROUND = "multiple_background.png";
	private static final String MULTIPLE_BACKGROUND_SCROLL = "multiple_background_scroll.png";
	private static final String OK = "ok.png";
	private static final String OK_PRESSED = "ok_pressed.png";
	private static final String PEN = "pen.png";
	private static final String PEN_PRESSED = "pen_pressed.png";
	private static final String SCROLL_DOWN = "scroll_down.png";
	private static final String SCROLL_DOWN_PRESSED = "scroll_down_pressed.png";
	private static final String SCROLL_UP = "scroll_up.png";
	private static final String SCROLL_UP_PRESSED = "scroll_up_pressed.png";
	private static final String SINGLE_BACKGROUND_SMALL = "single_background_small.png";
	private static final String DELETE = "delete.png";
	private static final String DELETE_PH = "delete_ph.png";
	private static final String DELETE_PRESSED = "delete_pressed.png";
	private static final String GRID_DELETE = "grid_delete.png";
	private static final String GRID_DELETE_PRESSED = "grid_delete_p.png";
	/**
	 * Default config entry name inside XSS.data, used while configPrefix is null.
	 */
	private static final String CONFIG_FILE_NAME = "XSS.config";
	private static final String DOODLE_FRAME = "doodle_frame.png";
	private static final String AA_ROUND_PEN_CAP = "aa_round_pen_cap.png";
	private static final String SUPERSIGN_BACKGROUND = "supersign_background.png";
	private static final String SUPERSIGN_DELETE_SIGNED = "supersign_delete_signed.png";
	private static final String SUPERSIGN_PEN = "supersign_pen.png";
	private static final String SUPERSIGN_ACROSS_MI_BG = "supersign_across_mi_bj.png";
	private static final String SUPERSIGN_COR_HORIZON = "supersign_cor_horizon.png";
	private static final String SUPERSIGN_COR_VERTICAL = "supersign_cor_vertical.png";
	private static final String SUPERSIGN_CANCEL = "supersign_cancel.png";
	private static final String SUPERSIGN_SAVE = "supersign_save.png";
	private static final String SUPERSIGN_SIGN_BACKGROUND = "supersign_signbackground.png";
	private static final String RECORD_INFORMER = "record_informer.png";
	private static final String CAMERA_SHOOT_STATE = "state_list_camera_shoot";
	private static final String CAMERA_SHOOT = "camera_shoot.png";
	private static final String CAMERA_SHOOT_PRESSED = "camera_shoot_pressed.png";
	private static final String CAMERA_SWITCH_STATE = "state_list_camera_switch";
	private static final String CAMERA_SWITCH = "camera_switch.png";
	private static final String CAMERA_SWITCH_PRESSED = "camera_switch_pressed.png";
	private static final String CAMERA_CLOSE_STATE = "state_list_camera_close";
	private static final String CAMERA_CLOSE = "camera_close.png";
	private static final String CAMERA_CLOSE_PRESSED = "camera_close_pressed.png";
	private static final String PHOTO_BTN_OK = "photo_btn_ok.png";
	private static final String PHOTO_BTN_RESHOOT = "photo_btn_reshoot.png";
	private static final String PREVIEW_BTN_BG_OK_STATE = "state_list_preview_btn_bg_ok";
	private static final String PREVIEW_BTN_BG_RESHOOT_STATE = "state_list_preview_btn_bg_reshoot";
	private static final String PHOTO_BTN_BG = "photo_btn_bg.png";
	private static final String PHOTO_BTN_BG_PRESSED = "photo_btn_bg_pressed.png";
	private static final String TEXT_BG = "text_bg.png";
	private static final String TWO_SCREEN_EDIT_BG = "two_screen_edit_background.png";
	private static final String TWO_SCREEN_DOODLE_FRAME = "two_screen_doodle_frame.png";
	private static final String TWO_SCREEN_BACKGROUND = "two_screen_background.png";
	private static final String AUDIO_BACKGROUND = "audio_background.png";
	private static final String AUDIO_BTN_RECORDING = "audio_btn_recording.png";
	private static final String AUDIO_BTN_STOP_RECORDING = "audio_btn_stoprecording.png";
	private static final String AUDIO_BTN_PLAY = "audio_btn_play.png";
	private static final String AUDIO_BTN_STOP_PLAY = "audio_btn_stopplay.png";
	private static final String AUDIO_BTN_SAVE = "audio_btn_save.png";
	
	// 基准dpi, 值为160
	private static final int BASE_DENSITY_DPI = 160;
	// 配置项的键
	private static final String SEAL_TYPE_KEY = "SEAL_TYPE";
	private static final String SERVER_CERT_KEY = "SERVER_CERT";
	/**
	 * Multiplier applied in pixelToPt after the pixel-to-dp division.
	 */
	private static final float PT_SCALE = 0.45f;

	/**
	 * Single shared instance, created only by getInstance(Context).
	 */
	private static ConfigManager instance;
	private Context context;
	/**
	 * Context stashed by saveContext and put back by restoreContext.
	 */
	private Context savedContext;
	/**
	 * Built in applyDensity and used only when decoding for the 10-inch bucket.
	 */
	private BitmapFactory.Options bitmapOptions;
	/**
	 * Filled lazily by getSealType; stays null, and is read again, while the config entry or key
	 * is missing.
	 */
	private String sealType;
	/**
	 * Set by restoreContext so that the next getInstance() or checkNeedReConfig re-measures the
	 * display.
	 */
	private boolean needReConfig = false;
	private int screenWidthPixel, screenHeightPixel;
	private String serverCert;
	private String configPrefix;
	/**
	 * Starts at the 10-inch bucket and is overwritten by initialize, which the constructor runs.
	 */
	private int screenSize = 2;
	private final String dataFileName = "XSS.data";
	private final String signDataFileName = "XSSP.data";
	/**
	 * Cache of decoded images and state lists, keyed by asset entry name or state-list key and
	 * shared by both archives; emptied by clearBuffer.
	 */
	private HashMap<String, Drawable> hash;
	/**
	 * Caller-supplied bitmap held until it is replaced or cleared; both paths recycle it.
	 */
	private Bitmap bitmapBuffer;
	private Object hintSerial;
	/**
	 * densityDpi from the last initialize; zero before that.
	 */
	private int density = 0;
	// 像素与dp的比例
	private float dpToPixalRatio = 1.0f;
	// 像素与dp比例的平方根
	private double resizeScale = 1.0;

	private Bitmap recordInformerBitmap;

	/**
	 * Takes no context, so the instance must already exist from getInstance(Context); it
	 * re-measures only when restoreContext has flagged it.
	 */
	public static ConfigManager getInstance() {
		if (instance.needReConfig) {
			instance.initialize();
		}
		return instance;
	}

	/**
	 * Creates the instance on first use, swaps in a non-null ctx, and always re-runs initialize so
	 * the metrics follow the current context; a null ctx keeps the previous one.
	 */
	public static ConfigManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ConfigManager(ctx);
		}
		if (ctx != null) {
			instance.context = ctx;
		}
		instance.initialize();
		return instance;
	}

	public void checkNeedReConfig() {
		if (needReConfig) {
			initialize();
		}
	}

	/**
	 * Drops every cached drawable and recycles both held bitmaps; the getters re-read images from
	 * the archives on their next call.
	 */
	public void clearBuffer() {
		if (hash != null) {
			hash.clear();
		}
		if (bitmapBuffer != null && null != bitmapBuffer) {
			bitmapBuffer.recycle();
			bitmapBuffer = null;
		}
		if (recordInformerBitmap != null && null != recordInformerBitmap) {
			recordInformerBitmap.recycle();
			recordInformerBitmap = null;
		}
	}

	/**
	 * 获取按当前像素与dp比例换算后的像素值
	 * 
	 * @param dipValue
	 *            dp值
	 * @return 换算后的像素值
	 */
	public float dipToPixel(float dipValue) {
		// No rounding is applied; with the fixed ratio 1.7, 10f gives 17f.
		return dipValue * dpToPixalRatio;
	}

	/**
	 * 获取按当前像素与dp比例换算后的像素值（四舍五入取整）
	 * 
	 * @param dipValue
	 *            dp值
	 * @return 换算后的像素值
	 */
	public int dipToPixel(int dipValue) {
		// Adding 0.5 before truncation rounds non-negative results to the nearest integer, e.g. 3
		// dp gives 3 * 1.7 + 0.5 = 5.6, truncated to 5.
		return floatToInt(dpToPixalRatio * dipValue + 0.5f);
	}

	public Drawable getAARoundPenCap() {
		return getBitmapDrawable(AA_ROUND_PEN_CAP);
	}

	/**
	 * 获取APP的可用高度，即屏幕高度减去状态栏的高度。
	 */
	public int getAppUsableAreaHeight() {
		// Before the posted updater has run, statusBarHeight is -1, so the system status bar
		// height is used instead.
		int barHeight = statusBarHeight >= 0 ? statusBarHeight : getSystemBarHeight();
		// e.g. a display 1920 pixels high with a 63-pixel bar yields 1857.
		return screenHeightPixel - barHeight;
	}

	/**
	 * 此方法获取全屏情况下的高度
	 */
	public int getAppUsableAreaHeightFullScreen() {
		// Nothing is subtracted, so the status bar area is included.
		return screenHeightPixel;
	}

	public Drawable getAudioBackground() {
		return getSignBitmapDrawable(AUDIO_BACKGROUND);
	}

	public Drawable getAudioBtnPlay() {
		return getSignBitmapDrawable(AUDIO_BTN_PLAY);
	}

	public Drawable getAudioBtnRecording() {
		return getSignBitmapDrawable(AUDIO_BTN_RECORDING);
	}

	public Drawable getAudioBtnSave() {
		return getSignBitmapDrawable(AUDIO_BTN_SAVE);
	}

	public Drawable getAudioBtnStopPlay() {
		return getSignBitmapDrawable(AUDIO_BTN_STOP_PLAY);
	}

	public Drawable getAudioBtnStopRecording() {
		return getSignBitmapDrawable(AUDIO_BTN_STOP_RECORDING);
	}

	/**
	 * Returns the held bitmap or null; this object keeps ownership, so clearBuffer or
	 * setBitmapBuffer will recycle it.
	 */
	public Bitmap getBitmapBuffer() {
		if (bitmapBuffer != null) {
			return bitmapBuffer;
		} else {
			return null;
		}
	}

	public Drawable getBubble() {
		return getNinePatchDrawable(BUBBLE);
	}

	public StateListDrawable getCameraCloseBtn() {
		// The list is cached under its own key; a null getCurrent() marks a newly created,
		// still-empty list, so the states are added only once and later calls reuse the filled
		// list.
		StateListDrawable sd = getOrCreateStateListDrawable(CAMERA_CLOSE_STATE);
		if (null == sd.getCurrent()) {
			// StateListDrawable checks states in the order they were added and uses the first
			// match, so the order of these addState calls decides which image shows.
			sd.addState(new int[] { -android.R.attr.state_pressed },
					getSignBitmapDrawable(CAMERA_CLOSE));
			sd.addState(new int[] { android.R.attr.state_pressed },
					getSignBitmapDrawable(CAMERA_CLOSE_PRESSED));
			sd.addState(new int[] { android.R.attr.state_focused },
					getSignBitmapDrawable(CAMERA_CLOSE_PRESSED));
		}
		return sd;
	}

	/**
	 * 取得拍照按钮状态
	 */
	public StateListDrawable getCameraShootBtn() {
		StateListDrawable sd = getOrCreateStateListDrawable(CAMERA_SHOOT_STATE);
		// Same one-time fill as getCameraCloseBtn, with a wildcard entry added last.
		if (null == sd.getCurrent()) {
			sd.addState(new int[] { -android.R.attr.state_pressed },
					getSignBitmapDrawable(CAMERA_SHOOT));
			sd.addState(new int[] { android.R.attr.state_pressed },
					getSignBitmapDrawable(CAMERA_SHOOT_PRESSED));
			sd.addState(new int[] { android.R.attr.state_focused },
					getSignBitmapDrawable(CAMERA_SHOOT_PRESSED));
			sd.addState(StateSet.WILD_CARD, getSignBitmapDrawable(CAMERA_SHOOT));
		}
		return sd;

	}

	/**
	 * 取得切换前后置按钮
	 */
	public StateListDrawable getCameraSwitchBtn() {
		StateListDrawable sd = getOrCreateStateListDrawable(CAMERA_SWITCH_STATE);
		// Same one-time fill and ordering rule as getCameraShootBtn.
		if (null == sd.getCurrent()) {
			sd.addState(new int[] { -android.R.attr.state_pressed },
					getSignBitmapDrawable(CAMERA_SWITCH));
			sd.addState(new int[] { android.R.attr.state_pressed },
					getSignBitmapDrawable(CAMERA_SWITCH_PRESSED));
			sd.addState(new int[] { android.R.attr.state_focused },
					getSignBitmapDrawable(CAMERA_SWITCH_PRESSED));
			sd.addState(StateSet.WILD_CARD,
					getSignBitmapDrawable(CAMERA_SWITCH));
		}
		return sd;

	}

	public Drawable getCancel() {
		return getBitmapDrawable(CANCEL);
	}

	public Drawable getCancelP() {
		return getBitmapDrawable(CANCEL_PRESSED);
	}

	public Drawable getClear() {
		return getBitmapDrawable(CLEAR);
	}

	public Drawable getClearP() {
		return getBitmapDrawable(CLEAR_PRESSED);
	}

	public Drawable getDelete() {
		return getBitmapDrawable(DELETE);
	}

	public Drawable getDeleteP() {
		return getBitmapDrawable(DELETE_PRESSED);
	}

	public Drawable getDelete_ph() {
		return getBitmapDrawable(DELETE_PH);
	}

	/**
	 * 返回当前设备的屏幕密度(densityDpi)信息
	 */
	public int getDeviceDensity() {
		// Zero until initialize has run at least once.
		return density;
	}

	public Drawable getDoodleFrameWork() {
		return getBitmapDrawable(DOODLE_FRAME);
	}

	/**
	 * 获取当前像素和dp的比例
	 * 
	 * @return 当前像素和dp的比例
	 */
	public float getDpToPixalRatio() {
		return dpToPixalRatio;
	}

	public Drawable getEraser() {
		return getBitmapDrawable(ERASER);
	}

	public Drawable getEraserP() {
		return getBitmapDrawable(ERASER_PRESSED);
	}

	/**
	 * 根据设备的大小，来适配不同的尺寸.
	 */
	public float getFitPxSize(float pxSize) {

		// Only the 10-inch bucket is scaled, by the plain ratio with no rounding; the 5.5-inch and
		// 7-inch buckets get the value unchanged.
		if (screenSize > SCREEN_SIZE_7_INCH) {
			return dipToPixel(pxSize);
		}
		return pxSize;
	}

	/**
	 * 根据设备的大小，来适配不同的尺寸.
	 */
	public int getFitPxSize(int pxSize) {
		// e.g. on a 10-inch device 20 becomes 20 * 1.7 + 0.5 = 34.5, truncated to 34; on smaller
		// buckets it stays 20.
		if (screenSize > SCREEN_SIZE_7_INCH) {
			return dipToPixel(pxSize);
		}
		return pxSize;
	}

	/**
	 * 更适合于数值较小的数据，例如图标大小，文字大小等，而不适合于大数值的数据，如屏幕尺寸等，因此后者尽量用
	 * dipToPixel方法。
	 * 
	 * @param originalSize
	 *            原始的尺寸（即在基础密度160下的值）
	 * @return 当前适配该密度后的尺寸
	 */
	public int getFlexablePxSize(int originalSize) {
		int dpi = this.density;
		int size = originalSize;
		// Trace for 20 with ratio 1.7: the 10-inch bucket always gives 34. Otherwise, densityDpi
		// from 160 up to below 240 keeps 20, and below 160 gives 34. At 240 and above the value is
		// multiplied by resizeScale (about 1.304), giving 26 after truncation.
		if (screenSize > SCREEN_SIZE_7_INCH) {
			size = dipToPixel(size);
		} else if (BASE_DENSITY_DPI <= dpi && dpi < BASE_DENSITY_DPI * 1.5) {
			return size;
		} else if (dpi <= BASE_DENSITY_DPI) {
			size = dipToPixel(size);
		} else {
			size = (int) (size * resizeScale);
		}
		return size;
	}

	public Drawable getGridDelete() {
		return getBitmapDrawable(GRID_DELETE);
	}

	public Drawable getGridDeleteP() {
		return getBitmapDrawable(GRID_DELETE_PRESSED);
	}

	public Object getHintSerial() {
		return hintSerial;
	}

	public Drawable getMultiBackgroundScroll() {
		return getNinePatchDrawable(MULTIPLE_BACKGROUND_SCROLL);
	}

	public Drawable getMultipleBackground() {
		return getBitmapDrawable(MULTIPLE_BACKGROUND);
	}

	public Drawable getOK() {
		return getBitmapDrawable(OK);
	}

	public Drawable getOKP() {
		return getBitmapDrawable(OK_PRESSED);
	}

	public Drawable getPen() {
		return getBitmapDrawable(PEN);
	}

	public Drawable getPenP() {
		return getBitmapDrawable(PEN_PRESSED);
	}

	public Drawable getPicPreviewBtnCalcel() {
		return getSignBitmapDrawable(PHOTO_BTN_RESHOOT);
	}

	public StateListDrawable getPicPreviewBtnCalcelBg() {
		StateListDrawable sd = getOrCreateStateListDrawable(PREVIEW_BTN_BG_RESHOOT_STATE);
		if (null == sd.getCurrent()) {
			sd.addState(new int[] { -android.R.attr.state_pressed },
					getSignBitmapDrawable(PHOTO_BTN_BG));
			sd.addState(new int[] { android.R.attr.state_pressed },
					getSignBitmapDrawable(PHOTO_BTN_BG_PRESSED));
			sd.addState(new int[] { android.R.attr.state_focused },
					getSignBitmapDrawable(PHOTO_BTN_BG_PRESSED));
			sd.addState(StateSet.WILD_CARD,
					getSignBitmapDrawable(PHOTO_BTN_BG));
		}
		return sd;
	}

	public Drawable getPicPreviewBtnOk() {
		return getSignBitmapDrawable(PHOTO_BTN_OK);
	}

	public StateListDrawable getPicPreviewBtnOkBg() {
		StateListDrawable sd = getOrCreateStateListDrawable(PREVIEW_BTN_BG_OK_STATE);
		if (null == sd.getCurrent()) {
			sd.addState(new int[] { -android.R.attr.state_pressed },
					getSignBitmapDrawable(PHOTO_BTN_BG));
			sd.addState(new int[] { android.R.attr.state_pressed },
					getSignBitmapDrawable(PHOTO_BTN_BG_PRESSED));
			sd.addState(new int[] { android.R.attr.state_focused },
					getSignBitmapDrawable(PHOTO_BTN_BG_PRESSED));
			sd.addState(StateSet.WILD_CARD,
					getSignBitmapDrawable(PHOTO_BTN_BG));
		}
		return sd;
	}

	/** 获取摄像头拍摄时的红点 */
	public Bitmap getRecordInformer() {
		Bitmap bm = null;
		// Returns the held bitmap when one is set; otherwise a new one is decoded.
		if (recordInformerBitmap != null) {
			bm = recordInformerBitmap;
			return bm;
		}
		try {
			// Decoded at native size, with no density options, on every bucket; null when the
			// entry is absent or the read throws.
			byte[] data = readAssetEntry(dataFileName, RECORD_INFORMER);
			if (data != null) {
				bm = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
						data.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * @return screenHeightPixal
	 */
	public int getScreenHeightPixals() {
		return screenHeightPixel;
	}

	public int getScreenSize() {
		return screenSize;
	}

	/**
	 * @return screenWidthPixal
	 */
	public int getScreenWidthPixals() {
		return screenWidthPixel;
	}

	public Drawable getScrollDown() {
		return getNinePatchDrawable(SCROLL_DOWN);
	}

	public Drawable getScrollDownPressed() {
		return getNinePatchDrawable(SCROLL_DOWN_PRESSED);
	}

	public Drawable getScrollUp() {
		return getNinePatchDrawable(SCROLL_UP);
	}

	public Drawable getScrollUpPressed() {
		return getNinePatchDrawable(SCROLL_UP_PRESSED);
	}

	/**
	 * @return sealType
	 */
	public String getSealType() {
		if (sealType == null) {
			// Read lazily from the config entry; a null result is not cached, so the archive is
			// scanned again on the next call.
			sealType = readConfigProperty(SEAL_TYPE_KEY);
		}
		return sealType;
	}

	/**
	 * @return serverCert
	 */
	public String getServerCert() {
		if (serverCert == null) {
			// Same lazy read and null handling as getSealType.
			serverCert = readConfigProperty(SERVER_CERT_KEY);
		}
		return serverCert;
	}

	public Drawable getSingleBackground() {
		return getNinePatchDrawable(SINGLE_BACKGROUND_SMALL);
	}

	/**
	 * 获取状态栏的高度
	 */
	public int getStatusBarHeight() {
		// -1 until the posted StatusBarHeightUpdater has run.
		return this.statusBarHeight;
	}

	public Drawable getSuperCancel() {
		return getBitmapDrawable(SUPERSIGN_CANCEL);
	}

	public Drawable getSuperSave() {
		return getBitmapDrawable(SUPERSIGN_SAVE);
	}

	public Drawable getSuperSignAcrossMiBackground() {
		return getBitmapDrawable(SUPERSIGN_ACROSS_MI_BG);
	}

	public Drawable getSuperSignBackground() {
		return getBitmapDrawable(SUPERSIGN_BACKGROUND);
	}

	public Drawable getSuperSignCorHorizon() {
		return getBitmapDrawable(SUPERSIGN_COR_HORIZON);
	}

	public Drawable getSuperSignCorVertical() {
		return getBitmapDrawable(SUPERSIGN_COR_VERTICAL);
	}

	public Drawable getSuperSignDeleteSigned() {
		return getBitmapDrawable(SUPERSIGN_DELETE_SIGNED);
	}

	public Drawable getSuperSignPen() {
		return getBitmapDrawable(SUPERSIGN_PEN);
	}

	public Drawable getSuperSignSignBackground() {
		return getBitmapDrawable(SUPERSIGN_SIGN_BACKGROUND);
	}

	/**
	 * 获取系统状态栏的高度(单位:纯像素值)
	 */
	public int getSystemBarHeight() {
		if (context != null) {
			try {
				Resources rs = context.getResources();
				// get status bar height
				int resourceId = 0;
				// Looks up the platform's status_bar_height dimension by name; an id that is not
				// positive means it was not found.
				resourceId = rs.getIdentifier("status_bar_height", "dimen",
						"android");
				if (resourceId > 0) {
					return rs.getDimensionPixelSize(resourceId);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		// Fallback when there is no context, no id, or the lookup throws: 48 dp becomes 48 * 1.7 +
		// 0.5 = 82.1, truncated to 82 pixels.
		return dipToPixel(48);
	}

	public Drawable getTextBackground() {
		return getBitmapDrawable(TEXT_BG);
	}

	public Drawable getTwoScreenDoodleFrame() {
		return getBitmapDrawable(TWO_SCREEN_DOODLE_FRAME);
	}

	public Drawable getTwoScreenEditBg() {
		return getNinePatchDrawable(TWO_SCREEN_EDIT_BG);
	}

	public Drawable getTwoScreenMainBg() {
		return getNinePatchDrawable(TWO_SCREEN_BACKGROUND);
	}

	/**
	 * Lists each name in ActivityList.activities that the manifest does not declare, matching
	 * ActivityInfo.name exactly and keeping the order of ActivityList.
	 */
	public ArrayList<String> getUndeclaredActivities() {
		ArrayList<String> undeclaredActivities = new ArrayList<String>();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = packageInfo.activities;
			for (String actName : ActivityList.activities) {
				boolean isDeclared = false;
				if (activities != null) {
					for (ActivityInfo info : activities) {
						if (info.name.equals(actName)) {
							isDeclared = true;
							break;
						}
					}
				}
				if (!isDeclared) {
					undeclaredActivities.add(actName);
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a null context, is swallowed and the names
			// gathered so far are returned.
			e.printStackTrace();
		}
		return undeclaredActivities;
	}

	/**
	 * Lists each name in PermissionList.permissions that is absent from the manifest's requested
	 * permissions, compared by exact string and kept in list order.
	 */
	public ArrayList<String> getUnsupportedPermissions() {
		ArrayList<String> missedPermissions = new ArrayList<String>();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			for (String pername : PermissionList.permissions) {
				boolean isSupported = false;
				if (permissions != null) {
					for (String info : permissions) {
						if (info.equals(pername)) {
							isSupported = true;
							break;
						}
					}
				}
				if (!isSupported) {
					missedPermissions.add(pername);
				}
			}
		} catch (Exception e) {
			// As above, a failure returns the partial list.
			e.printStackTrace();
		}
		return missedPermissions;
	}

	/** 判断是否为十寸以下设备 */
	public boolean isBelow7InchDevice() {
		// True for the 5.5-inch and 7-inch buckets, false only for the 10-inch bucket.
		return screenSize <= SCREEN_SIZE_7_INCH;
	}

	/** 屏幕分辨率是否为FHD以上分辨率 (1920*1080为FHD分辨率) */
	public boolean isFHDScreenRes() {
		// Compares the total pixel count, so orientation does not matter: 1080x2340 passes, while
		// 720x1280 (921600) does not.
		return screenWidthPixel * screenHeightPixel >= (1920 * 1080);
	}

	/**
	 * 判断类型是否属于签名数据类型（20~39 或 200~399）
	 * 
	 * @param type
	 * @return true 表示是签名数据类型
	 */
	public boolean isSignDataType(int type) {
		// Both ranges are inclusive: 20, 39, 200 and 399 count as sign types; 40 and 199 do not.
		return (type >= 20 && type <= 39)
				|| (type >= 200 && type <= 399);
	}

	/**
	 * 将像素值按当前像素与dp比例换算为dp值
	 * 
	 * @param pxApparentValue
	 *            像素值
	 * @return dp值
	 */
	public int pixelToDp(int pxApparentValue) {
		// Divides by the ratio, adds 1 and truncates, e.g. 100 px gives 58.8 + 1 = 59.8, so 59.
		return floatToInt(pxApparentValue / dpToPixalRatio + 1f);
	}

	/**
	 * 
	 * @param pxApparentValue
	 *            像素值
	 * @return Point值（如字号大小）
	 */
	public int pixelToPt(int pxApparentValue) {
		// e.g. 100 px: 100 / 1.7 * 0.45 = 26.5, plus 1 is 27.5, truncated to 27.
		return floatToInt(pxApparentValue / dpToPixalRatio * PT_SCALE + 1f);
	}

	/**
	 * After this the instance has no context; getInstance(Context) or setContext must supply one
	 * before any image or metric call.
	 */
	public void recycle() {
		clearBuffer();
		context = null;
		savedContext = null;
	}

	public void restoreContext() {
		// Pairs with saveContext; the display is re-measured lazily on the next getInstance() or
		// checkNeedReConfig, not here.
		context = savedContext;
		needReConfig = true;
	}

	public void saveContext() {
		savedContext = context;
	}

	public void setBitmapBuffer(Bitmap bitmapBuffer) {
		// Takes ownership of the new bitmap and recycles the one held before, so callers must stop
		// drawing the old one.
		if (this.bitmapBuffer != null) {
			this.bitmapBuffer.recycle();
		}
		this.bitmapBuffer = bitmapBuffer;
	}

	public void setContext(Context context) {
		this.context = context;
		// Re-measures right away against the new context, unlike restoreContext.
		initialize();
	}

	/**
	 * 设置提示用的序列号
	 * 
	 * @param sealSN
	 *            序列号对象
	 */
	public void setHintSerial(Object sealSN) {
		this.hintSerial = sealSN;
	}

	private ConfigManager(Context context) {
		this.context = context;
		// initialize runs before hash exists; it touches only metrics and options, not the cache.
		setUp();
	}

	/**
	 * Opens the asset zip and walks its entries in order, copying the first entry whose name
	 * matches exactly in 1 KB chunks; returns null when none matches. The archive is opened and
	 * scanned on each call, and callers keep the decoded result in hash.
	 */
	private byte[] readAssetEntry(String zipFileName, String entryName)
			throws IOException {
		InputStream in = context.getAssets().open(zipFileName);
		ZipInputStream zis = new ZipInputStream(in);
		ZipEntry ze;
		byte[] buffer = new byte[1024];
		byte[] data = null;
		while ((ze = zis.getNextEntry()) != null) {
			if (ze.getName().equals(entryName)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int count;
				while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
					baos.write(buffer, 0, count);
				}
				baos.flush();
				data = baos.toByteArray();
				break;
			}
		}
		// Closing the zip stream closes the asset stream under it too.
		zis.close();
		return data;
	}

	/**
	 * 从配置文件中读取指定键的值
	 * 
	 * @param key 配置项的键
	 */
	private String readConfigProperty(String key) {
		String value = null;
		try {
			// The config entry lives inside XSS.data; its name is XSS.config unless configPrefix
			// is set.
			byte[] data = readAssetEntry(dataFileName, configPrefix == null ? CONFIG_FILE_NAME : configPrefix + ".config");
			if (data != null) {
				ConfigProperties props = new ConfigProperties();
				props.load(new ByteArrayInputStream(data));
				String tempValue = props.getProperty(key);
				// A missing entry, a missing key and a read error all end with null.
				if (tempValue != null) {
					value = tempValue;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	private void initialize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidthPixel = dm.widthPixels;
		screenHeightPixel = dm.heightPixels;
		// 对角线超过7.5寸按10寸屏幕处理，小于6寸按5.5寸处理，否则按7寸处理
		double screenSize = Math.sqrt(Math.pow(
				(screenWidthPixel / dm.xdpi), 2)
				+ Math.pow((screenHeightPixel / dm.ydpi), 2));
		// Diagonal in inches from pixels over physical dpi per axis. 1080x1920 at 400 dpi gives
		// 2.7 by 4.8 inches, a diagonal of about 5.5 and so the 5.5-inch bucket; 1200x1920 at 224
		// dpi gives about 10.1, the 10-inch bucket.
		setScreenSize((screenSize > 7.5) ? SCREEN_SIZE_10_INCH
				: ((screenSize < 6.0) ? SCREEN_SIZE_5_5_INCH
						: SCREEN_SIZE_7_INCH));
		// Rebuilds bitmapOptions, but drawables already in hash keep the scaling they were decoded
		// with.
		applyDensity(dm.densityDpi);
		// The status bar height can be measured only after the window is laid out, so the updater
		// is posted to the content view's queue; with a non-Activity context statusBarHeight keeps
		// its previous value.
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			window.findViewById(Window.ID_ANDROID_CONTENT).post(
					new StatusBarHeightUpdater(this, window));
		}
		// Cleared last, so a pending reconfigure request stays set if an earlier step throws.
		needReConfig = false;
	}

	private void setUp() {
		initialize();
		hash = new HashMap<>();
	}

	private Drawable getBitmapDrawable(String drawableName) {

		try {
			// A cache hit returns without touching the archive; a missing entry stores nothing, so
			// it is looked up again on each call.
			Drawable d = hash.get(drawableName);
			if (d == null || null == d) {
				byte[] data = readAssetEntry(dataFileName, drawableName);
				if (data != null) {
					BitmapFactory.Options bfo = bitmapOptions;
					if (context != null) {
						// Screens up to 7 inches decode at the image's own pixel size; the 10-inch
						// bucket uses bitmapOptions, scaling from 160 dpi to the device density,
						// so a 50-pixel image becomes 100 pixels at 320 dpi.
						if (screenSize <= SCREEN_SIZE_7_INCH) {
							d = new BitmapDrawable(context.getResources(),
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, null));
						} else {
							d = new BitmapDrawable(context.getResources(),
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, bfo));
						}
					} else {
						// Without a context the BitmapDrawable is built without Resources; the
						// bucket rule is the same.
						if (screenSize <= SCREEN_SIZE_7_INCH) {
							d = new BitmapDrawable(
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, null));
						} else {
							d = new BitmapDrawable(
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, bfo));
						}
					}
					hash.put(drawableName, d);
				}
			}
			return d;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when reading the archive throws.
		return null;
	}

	private Drawable getNinePatchDrawable(String drawableName) {
		Drawable d = null;
		try {
			d = hash.get(drawableName);
			if (d == null || null == d) {
				// Same cache lookup as getBitmapDrawable, also reading from XSS.data.
				byte[] data = readAssetEntry(dataFileName, drawableName);
				if (data != null) {
					InputStream in = new ByteArrayInputStream(data);
					if (context != null) {
						if (screenSize <= SCREEN_SIZE_7_INCH) {
							d = NinePatchDrawable.createFromResourceStream(
									context.getResources(), null, in, null,
									null);
						} else {
							// On the 10-inch bucket bitmapOptions scales the nine-patch from 160
							// dpi to the device density.
							d = NinePatchDrawable.createFromResourceStream(
									context.getResources(), null, in, null,
									bitmapOptions);
						}
					} else {
						// Without a context no decode options are applied on any bucket.
						d = NinePatchDrawable.createFromStream(in, null);
					}
					hash.put(drawableName, d);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 从XSSP.data中读取资源的Drawable对象
	 * 
	 * @param drawableName
	 */
	private Drawable getSignBitmapDrawable(String drawableName) {
		Drawable d = null;
		try {
			d = hash.get(drawableName);
			if (d == null || null == d) {
				// Same cache and decode path as getBitmapDrawable, differing only in the archive;
				// both use hash, so an entry name found in both archives is decoded from whichever
				// is read first.
				byte[] data = readAssetEntry(signDataFileName, drawableName);
				if (data != null) {
					BitmapFactory.Options bfo = bitmapOptions;
					if (context != null) {
						if (screenSize <= SCREEN_SIZE_7_INCH) {
							d = new BitmapDrawable(context.getResources(),
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, null));
						} else {
							d = new BitmapDrawable(context.getResources(),
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, bfo));
						}
					} else {
						if (screenSize <= SCREEN_SIZE_7_INCH) {
							d = new BitmapDrawable(
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, null));
						} else {
							d = new BitmapDrawable(
									NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0,
											data.length, bfo));
						}
					}
					hash.put(drawableName, d);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	private StateListDrawable getOrCreateStateListDrawable(String drawableName) {
		// The cast relies on this key holding only a StateListDrawable; state keys differ from
		// every .png entry name. A new list is cached empty, and callers fill it when getCurrent()
		// is null.
		StateListDrawable retval = (StateListDrawable) hash.get(drawableName);
		if (null != retval) {
			return retval;
		} else {
			retval = new StateListDrawable();
			hash.put(drawableName, retval);
		}
		return retval;
	}

	/**
	 * 记录屏幕密度，设置固定的像素与dp比例，并据此准备解码图片用的选项。
	 * 
	 * @param density
	 */
	private void applyDensity(int density) {
		this.density = density;
		// The ratio is fixed at 1.7 for every density; density affects only bitmapOptions and
		// getFlexablePxSize.
		dpToPixalRatio = 1.7f;
		// 比例的平方根
		resizeScale = Math.pow(dpToPixalRatio, 0.5);
		// These options decode images drawn for 160 dpi to the device density, and they are used
		// only for the 10-inch bucket.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = BASE_DENSITY_DPI;
		options.inScreenDensity = density;
		options.inTargetDensity = density;
		bitmapOptions = options;

	}

	private void setScreenSize(int screenSize) {
		this.screenSize = screenSize;
	}

	/**
	 * 将float转成int
	 * @param f
	 * @return
	 */
	private static final int floatToInt(float f) {
		// The cast truncates toward zero, so 5.9 gives 5 and -0.7 gives 0; callers add 0.5 or 1
		// before calling.
		return (int) f;
	}

	/**
	 * 状态栏高度，窗口布局完成后由StatusBarHeightUpdater更新
	 */
	int statusBarHeight = -1;
}
