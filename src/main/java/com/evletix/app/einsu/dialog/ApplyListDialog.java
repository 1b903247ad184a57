/*
 * Shows a string as a QR code in a fixed-size dialog. onCreate inflates the layout, wires the
 * close button, draws the code, and then sizes the window to 27% of the screen width and 35% of
 * its height. The content can only come from the two-argument constructor; with the one-argument
 * constructor it stays null and no code is drawn.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示二维码的对话框
 */
public class ApplyListDialog extends Dialog {
    private ImageView mIvClose;
    private ImageView mIvBitmap;
    private String content;
    private Context context;

    public ApplyListDialog(Context context, String content) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.content = content;
    }

    public ApplyListDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_weima_dialog);
        setCanceledOnTouchOutside(false);
        // initView must run before generate(), because generate writes into mIvBitmap, which
        // initView looks up.
        initView();
        generate();
        //设置Dialog的宽高
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, on a 2000 by 1200 screen the window becomes 540 wide and 420 high. The 1000
        // by 1000 bitmap is then shown at whatever size the layout gives the image view.
        lp.width = (int)(ScreenUtils.getScreenWidth(context) * 0.27);
        lp.height = (int)(ScreenUtils.getScreenHeight(context) * 0.35);
        window.setAttributes(lp);
    }

    private void initView() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvBitmap = (ImageView) findViewById(R.id.iv_two_weima);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    /**
     * Returns early on null content and leaves the image view unchanged.
     */
    public void generate() {
        if (content == null) {
            return;
        }
        Bitmap qrBitmap = generateBitmap(content, 1000, 1000);
        mIvBitmap.setImageBitmap(qrBitmap);
    }


    /**
     * Encodes at 1000 by 1000 with a UTF-8 character set, so non-ASCII text is encoded as UTF-8.
     * The loops fill a row-major array at index y*width+x, giving 1,000,000 entries, with set
     * modules black and unset modules white in the RGB_565 bitmap. On WriterException the method
     * returns null, and the image view is given null.
     */
    private Bitmap generateBitmap(String contents, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;
        try {
            // 需要引入core包
            BitMatrix bitMatrix = qrCodeWriter.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }

            }
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
