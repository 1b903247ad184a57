/*
 * Shows a square dialog that the user cannot cancel, which records audio through
 * AnySignMediaRecorder, plays it back and saves it. Three buttons drive a state machine held in
 * statusRecord: record switches between start and stop, play starts or ends playback of the
 * finished take, and complete stops whatever is running, then saves and dismisses. While recording
 * or playing, a daemon Timer thread counts elapsed time into voiceTimeLength and posts messages to
 * handler. The handler updates the time label and the waveform level, or ends recording or
 * playback, on the thread that built the dialog. Detaching the window calls destroySelf, which
 * releases the recorder and cancels the timer.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.media.AnySignMediaRecorder;
import cn.org.bjca.anysign.android.api.plugin.putils.TimeUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 录音的dialog
 */
@NBSInstrumented
public class AudioDialog extends Dialog implements View.OnClickListener {
    /**
     * Values of statusRecord. Playback in progress is marked by STOPPLAY, which audioPlay sets and
     * each playback tick sets again.
     */
    private static final int STATUS_AUDIO_PREPARE = 0x01;
    private static final int STATUS_AUDIO_START = 0x02;
    private static final int STATUS_AUDIO_STOP = 0x03;
    private static final int STATUS_AUDIO_PLAY = 0x04;
    private static final int STATUS_AUDIO_PAUSE = 0x05;
    /**
     * what codes for the messages the timer threads post to handler.
     */
    private static final int HANDLE_UPDATE_TIMER = 0x06;
    private static final int HANDLE_STOP_AUDIO = 0x07;
    private static final int HANDLE_PLAYSTOP_AUDIO = 0x08;
    private static final int HANDLE_UPDATE_VOLUME = 0x09;
    private static final int STATUS_AUDIO_STOPPLAY = 0x0A;
    /**
     * View ids for the three buttons, so findViewById can fetch them after setContentView and
     * onClick can tell them apart.
     */
    private static final int DIALOG_BTN_START_STOP = 520159232;
    private static final int DIALOG_BTN_COMPLETE = 520159233;
    private static final int DIALOG_BTN_PLAY_STOP = 520159234;
    /**
     * Current mode, read by onClick to choose what each button does; the timer threads also write
     * it on every tick.
     */
    private int statusRecord = STATUS_AUDIO_PREPARE;
    private Button buttonOK;
    private Button buttonRecord;
    private Button buttonPlay;
    /**
     * Hold whichever schedule was started last, recording or playback; the stop paths cancel both.
     */
    private Timer timer;
    private TimerTask timerTask;
    private ConfigManager cm_instance;
    /**
     * Elapsed milliseconds, shared by both timers: recording adds 10 per tick and playback adds
     * 1000; audioStart and audioPlay reset it to 0.
     */
    private int voiceTimeLength;
    private TextView recordTime;
    private WaveformView waveformView;
    private AnySignMediaRecorder mRecorder;
    private AudioObj audioObj;
    private Context mContext;
    /**
     * Optional; it is told when startRecording fails, and it is cleared once the dialog saves.
     */
    private OnRecordStatusListener listener;

    /**
     * Same as the four-argument constructor without a listener, so a failed start only saves and
     * dismisses.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public AudioDialog(Context context, AnySignMediaRecorder anySignMediaRecorder, AudioObj audioObj) {
        super(context);
        mContext = context;
        mRecorder = anySignMediaRecorder;
        this.audioObj = audioObj;
        cm_instance = ConfigManager.getInstance();
        initDialogUI();
        setAudioDialogSize();
    }

    /**
     * initDialogUI must run before setAudioDialogSize, because the size step overrides the
     * wrap-content size that initDialogUI sets.
     */
    public AudioDialog(Context context, AnySignMediaRecorder anySignMediaRecorder, AudioObj audioObj, OnRecordStatusListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        mRecorder = anySignMediaRecorder;
        this.audioObj = audioObj;

        cm_instance = ConfigManager.getInstance();
        initDialogUI();
        setAudioDialogSize();
    }

    // 设置宽高
    private void setAudioDialogSize() {
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int height = d.getHeight();//获取屏幕高
        int width = d.getWidth();//获取屏幕宽
        // The window is square and sized from the shorter screen side: on a 1080x1920 screen each
        // side is 972 px below 7 inches (0.9) and 648 px otherwise (0.6).
        int smaller = Math.min(width, height);
        LayoutParams p = dialogWindow.getAttributes();
        if (cm_instance.isBelow7InchDevice()) {
            p.width = (int) (smaller * 0.9);
            p.height = p.width;
        } else {
            p.width = (int) (smaller * 0.6);
            p.height = p.width;
        }
        dialogWindow.setAttributes(p);
    }

    private void initDialogUI() {
        Window window = getWindow();
        // A transparent window lets the getAudioBackground drawable act as the dialog's frame;
        // back and outside touches cannot close it, so it closes through audioSave.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp2 = getWindow().getAttributes();
        // Temporary wrap-content size; the constructor calls setAudioDialogSize right after and
        // replaces it with a fixed square.
        lp2.width = LayoutParams.WRAP_CONTENT;
        lp2.height = LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp2);

        ConfigManager cm_ref = cm_instance;

        LinearLayout main = new LinearLayout(mContext);
        main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        main.setBackgroundDrawable(cm_ref.getAudioBackground());

        //layout_root参数
        LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParamsRoot.gravity = Gravity.CENTER;

        //layout_root设置
        LinearLayout layoutRoot = new LinearLayout(mContext);
        layoutRoot.setLayoutParams(layoutParamsRoot);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);

        //textView_info参数
        LinearLayout.LayoutParams layoutParamsTextInfo = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The time label, the waveform and the button row each get weight 1 in the vertical root,
        // so they share the dialog's height.
        layoutParamsTextInfo.gravity = Gravity.CENTER;
        layoutParamsTextInfo.weight = 1;

        //textView_info设置
        this.recordTime = new TextView(mContext);
        this.recordTime.setGravity(Gravity.CENTER);
        this.recordTime.setTextSize(cm_ref.dipToPixel(20));
        this.recordTime.setTextColor(Color.WHITE);
        this.recordTime.setText("00.00");
        layoutRoot.addView(this.recordTime, layoutParamsTextInfo);

        //layoutParamsWaveView参数
        LinearLayout.LayoutParams layoutParamsWaveView = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
        layoutParamsWaveView.gravity = Gravity.CENTER;
        layoutParamsWaveView.weight = 1;
        //layoutParamsWaveView设置
        waveformView = new WaveformView(mContext);
        layoutRoot.addView(waveformView, layoutParamsWaveView);

        //layout_Params
        LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout_Params.weight = 1;
        //layout_button//存放按钮
        LinearLayout layoutButton = new LinearLayout(mContext);
        layoutButton.setLayoutParams(layout_Params);
        layoutButton.setOrientation(LinearLayout.HORIZONTAL);
        layoutButton.setGravity(Gravity.CENTER);

        //ok按钮layout
        LinearLayout linerlayout_ok = new LinearLayout(mContext);
        LinearLayout.LayoutParams layout_ok_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout_ok_params.weight = 1;
        linerlayout_ok.setGravity(Gravity.CENTER);
        linerlayout_ok.setLayoutParams(layout_ok_params);
        //ok
        this.buttonOK = new Button(mContext);
        LinearLayout.LayoutParams btn_OK_param = new LinearLayout.LayoutParams(cm_ref.dipToPixel(50), cm_ref.dipToPixel(50));

        this.buttonOK.setId(DIALOG_BTN_COMPLETE);
        this.buttonOK.setLayoutParams(btn_OK_param);
        this.buttonOK.setBackgroundDrawable(cm_ref.getAudioBtnSave());
        linerlayout_ok.addView(this.buttonOK);
        layoutButton.addView(linerlayout_ok);
        //record
        LinearLayout linerlayout_record = new LinearLayout(mContext);
        LinearLayout.LayoutParams layout_record_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout_record_params.weight = 1;
        linerlayout_record.setGravity(Gravity.CENTER);
        linerlayout_record.setLayoutParams(layout_record_params);
        //record按钮
        this.buttonRecord = new Button(mContext);
        LinearLayout.LayoutParams btn_record_param = new LinearLayout.LayoutParams(cm_ref.dipToPixel(75), cm_ref.dipToPixel(75));
        this.buttonRecord.setId(DIALOG_BTN_START_STOP);
        this.buttonRecord.setLayoutParams(btn_record_param);
        this.buttonRecord.setBackgroundDrawable(cm_ref.getAudioBtnRecording());
        linerlayout_record.addView(this.buttonRecord);
        layoutButton.addView(linerlayout_record);

        //play_Btn播放按钮布局
        LinearLayout linerlayout_play = new LinearLayout(mContext);
        LinearLayout.LayoutParams layout_play_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linerlayout_play.setGravity(Gravity.CENTER);
        layout_play_params.weight = 1;
        linerlayout_play.setLayoutParams(layout_play_params);
        //play_Btn播放按钮
        this.buttonPlay = new Button(mContext);
        LinearLayout.LayoutParams btn_play_param = new LinearLayout.LayoutParams(cm_ref.dipToPixel(50), cm_ref.dipToPixel(50));
        this.buttonPlay.setId(DIALOG_BTN_PLAY_STOP);
        this.buttonPlay.setLayoutParams(btn_play_param);
        this.buttonPlay.setBackgroundDrawable(cm_ref.getAudioBtnPlay());
        linerlayout_play.addView(this.buttonPlay);
        layoutButton.addView(linerlayout_play);

        layoutRoot.addView(layoutButton);
        main.addView(layoutRoot);

        // Android requires window features to be requested before content is set; afterwards the
        // buttons are fetched again by id from the installed content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(main);

        this.buttonOK = (Button) findViewById(DIALOG_BTN_COMPLETE);
        this.buttonRecord = (Button) findViewById(DIALOG_BTN_START_STOP);
        this.buttonPlay = (Button) findViewById(DIALOG_BTN_PLAY_STOP);
        this.buttonOK.setOnClickListener(this);
        this.buttonRecord.setOnClickListener(this);
        this.buttonPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The NBS trace calls bracket the handling of every click.
        NBSEventTraceEngine.onClickEventEnter(v, AudioDialog.this);
        switch (v.getId()) {
            // Complete first ends any recording or playback, so the recorder is idle before
            // saveRecording; audioSave then dismisses the dialog.
            case DIALOG_BTN_COMPLETE:
                switch (statusRecord) {
                    case STATUS_AUDIO_STOP:
                        audioSave();
                        break;
                    case STATUS_AUDIO_START:
                        audioStop();
                        audioSave();
                        break;
                    case STATUS_AUDIO_STOPPLAY:
                        audioPlayOver();
                        audioSave();
                        break;
                    default:
                        audioSave();
                        break;
                }
                break;
            // Record starts a take from PREPARE or STOP and stops one while recording; during
            // playback it only shows a toast.
            case DIALOG_BTN_START_STOP:
                switch (statusRecord) {
                    case STATUS_AUDIO_PREPARE:
                        audioStart();
                        break;
                    case STATUS_AUDIO_STOP:
                        audioStart();
                        break;
                    case STATUS_AUDIO_START:
                        audioStop();
                        break;
                    case STATUS_AUDIO_PLAY:
                        Toast.makeText(mContext, "请等待播放完毕", Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_AUDIO_STOPPLAY:
                        Toast.makeText(mContext, "请等待播放完毕", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            // Play needs a finished take: it starts playback from STOP and ends it when pressed
            // again during STOPPLAY; while recording it does nothing.
            case DIALOG_BTN_PLAY_STOP:
                switch (statusRecord) {
                    case STATUS_AUDIO_PREPARE:
                        Toast.makeText(mContext, "请先进行录音", Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_AUDIO_STOP:
                        audioPlay();
                        break;
                    case STATUS_AUDIO_STOPPLAY:
                        audioPlayOver();
                        break;
                    default:
                        break;
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /*
     * 开始进行录音
     */
    private void audioStart() {
        // The counter restarts at zero, so the time limit in startWareFormTimer counts only this
        // take.
        voiceTimeLength = 0;
        boolean set_res = mRecorder.startRecording();

        if (set_res) {
            statusRecord = STATUS_AUDIO_START;
            buttonRecord.setBackgroundDrawable(cm_instance.getAudioBtnStopRecording());
            startWareFormTimer();
        } else {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            audioSave();
        }
    }

    /*
     * 录音停止
     */
    private void audioStop() {
        statusRecord = STATUS_AUDIO_STOP;
        buttonRecord.setBackgroundDrawable(cm_instance.getAudioBtnRecording());
        waveformView.updateAmplitude(0.0f);
        // Queued volume and time messages are dropped, so a late one cannot redraw the waveform or
        // the label after stopping.
        if (handler != null && timer != null && timerTask != null) {
            handler.removeMessages(HANDLE_UPDATE_VOLUME);
            handler.removeMessages(HANDLE_UPDATE_TIMER);
            timer.cancel();
            timerTask.cancel();
        }
        if (mRecorder != null) {
            mRecorder.stopRecording();
        }
    }

    /*
     * 录音文件开始播放
     */
    private void audioPlay() {
        // STOPPLAY lets the play button end playback and makes the record button refuse to start.
        statusRecord = STATUS_AUDIO_STOPPLAY;
        voiceTimeLength = 0;

        // The play button shows the stop-play drawable until audioPlayOver restores the play
        // drawable.
        buttonPlay.setBackgroundDrawable(cm_instance.getAudioBtnStopPlay());
        mRecorder.playRecording();
        playingTimer();
    }

    /*
     * 录音文件听完
     */
    private void audioPlayOver() {
        // Back to STOP, so the take can be played again, saved or replaced by a new recording.
        statusRecord = STATUS_AUDIO_STOP;

        buttonPlay.setClickable(true);
        buttonPlay.setBackgroundDrawable(cm_instance.getAudioBtnPlay());
        mRecorder.stopPlay();
        // Cancelling the timer ends the playback ticks; queued volume messages are removed as
        // well.
        if (handler != null && timer != null && timerTask != null) {
            handler.removeMessages(HANDLE_UPDATE_VOLUME);
            timer.cancel();
            timerTask.cancel();
        }
    }

    /*
     * 录音文件保存
     */
    private void audioSave() {
        // The recording is saved before the dismiss; clearing listener afterwards means no later
        // call can reach it.
        if (mRecorder != null) {
            mRecorder.saveRecording();
        }
        dismiss();
        if (listener != null) {
            listener = null;
        }
    }

    // 播放时间控制
    private void playingTimer() {
        // The timer runs as a daemon thread. Ticks start after 1000 ms and repeat every 1000 ms.
        timer = new Timer(true);
        // Duration is rounded up to whole seconds: 4700 ms gives 5000. Ticks show 1 s to 4 s,
        // and the tick that reaches 5000 ms sends the stop message.
        final int playTime = (int) (Math.ceil(mRecorder.getAudioDuration() / 1000f) * 1000);
        timerTask = new TimerTask() {
            public void run() {
                // Runs on the timer thread; the tick marks playback as running each second.
                statusRecord = STATUS_AUDIO_STOPPLAY;
                voiceTimeLength += 1000;
                if (voiceTimeLength >= playTime) {
                    Message msg = handler.obtainMessage(HANDLE_PLAYSTOP_AUDIO);
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(HANDLE_UPDATE_TIMER, voiceTimeLength);
                    handler.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Created with the looper of the thread that constructs the dialog, so messages from the Timer
     * threads are handled there, where the views may change. Timer messages carry elapsed
     * milliseconds as an Integer and volume messages carry a Float level; every message is
     * reported as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLE_UPDATE_TIMER) {
                int timeLength = (Integer) msg.obj;
                recordTime.setText(TimeUtils.convertMilliSecondToMinute2(timeLength));
            }
            if (msg.what == HANDLE_STOP_AUDIO) {
                audioStop();
            }
            if (msg.what == HANDLE_PLAYSTOP_AUDIO) {
                audioPlayOver();
            }
            if (msg.what == HANDLE_UPDATE_VOLUME) {
                float volume = (Float) msg.obj;
                waveformView.updateAmplitude(volume);
            }
            return true;
        }
    });

    // 录音计时
    private void startWareFormTimer() {
        timer = new Timer(true);
        // Limit in ms from the configured maximum. With 60 it is 60000; because the check is '>',
        // the label still shows 60 s and the stop is sent on the 61000 ms tick.
        final int recordTime = audioObj.getMaxDuration() * 1000;
        timerTask = new TimerTask() {

            float prev_per = 0;
            float per = 0;
            float d_value = 0;

            @Override
            public void run() {

                // Ticks every 10 ms; every tenth tick (100 ms) samples the recorder's amplitude.
                statusRecord = STATUS_AUDIO_START;
                voiceTimeLength += 10;
                if (voiceTimeLength % 100 == 0) {
                    // Amplitudes above 1 become decibels, 20*log10: 1000 gives 60, which lies
                    // between 0 and 65, so per takes the floor 0.2325; 10000 gives 80, so per is
                    // 80/110 ≈ 0.727; any value above about 91.6 is capped at 0.8325.
                    per = mRecorder.getMaxAmplitude() / 1f;
                    if (per > 1) {
                        per = (float) (20 * Math.log10(per));
                    }
                    if (per < 65 && per > 0)
                        per = 0.2325f;
                    else
                        per = Math.min(per / 110f, 0.8325f);
                    // d_value is a tenth of the change since the last sample and is added to per
                    // on every tick, so the drawn level keeps moving in steps until the next
                    // sample.
                    d_value = (per - prev_per) / 10;
                    prev_per = per;
                }
                per += d_value;
                Message msg_updata = handler.obtainMessage(HANDLE_UPDATE_VOLUME, per);
                handler.sendMessage(msg_updata);

                // Once per second the label is updated, or recording is stopped once the limit is
                // passed.
                if (voiceTimeLength % 1000 == 0) {
                    if (voiceTimeLength > recordTime) {
                        Message msg = handler.obtainMessage(HANDLE_STOP_AUDIO);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(HANDLE_UPDATE_TIMER, voiceTimeLength);
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        // No start delay and a 10 ms period, which matches the 10 ms added per tick.
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * Releases the recorder, drops queued time and volume messages and cancels the timer, then
     * clears the handler, context, config and waveform references.
     */
    public void destroySelf() {
        if (mRecorder != null) {
            mRecorder.destroy();
        }
        if (handler != null) {
            handler.removeMessages(HANDLE_UPDATE_TIMER);
            handler.removeMessages(HANDLE_UPDATE_VOLUME);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (waveformView != null) {
            waveformView = null;
        }
        voiceTimeLength = 0;
        mContext = null;
        cm_instance = null;
    }

    /**
     * destroySelf runs whenever the window goes away, whether through audioSave's dismiss or some
     * other way.
     */
    @Override
    public void onDetachedFromWindow() {
        destroySelf();
        super.onDetachedFromWindow();
    }
}
