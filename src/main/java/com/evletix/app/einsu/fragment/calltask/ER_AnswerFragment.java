/*
 * Runs a timed, question-by-question answering session for a call task. Building the view starts a
 * 1800-second session countdown and sends a TopicInit request. If that request succeeds, the first
 * question is requested through TopicNext. Each TopicNext response fills in the question, the hint
 * and a grid of choices parsed from a "|"- and ":"-delimited string. A background thread then
 * reuses or downloads that question's Speex audio and hands the result back for playback,
 * animations and the Next-button countdown on handlerFrag. Clicks reach goToBtn as GOTO_DIALOG
 * messages, which either submit the chosen answer with the next TopicNext or, on the final
 * statement, call completeQuestion. The question number and answer are kept in SPUtils under "qSn"
 * and "file".
 */
package com.evletix.app.einsu.fragment.calltask;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.recorder.SpeexPlayer;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.EsDownLoad;
import com.evletix.app.einsu.utils.dedicated.FileUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.MediaRecordUtils;
import com.evletix.app.einsu.utils.dedicated.SysConfigConstantKit;
import com.evletix.app.einsu.utils.generic.AudioUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SDCardUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.ER_AnswerProgress;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionNextBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：答题fragment
 */

@SuppressLint("ValidFragment")
@NBSInstrumented
public class ER_AnswerFragment extends TPBaseCenterFragment implements View.OnClickListener {
    // ****************************** 视图相关 ************************************//
    /**
     * 问题的考试进度条
     */
    private ER_AnswerProgress progressBar1;
    /**
     * 题信息
     */
    private TextView answer_tv_anscontent;
    /**
     * 语音动画图标(点击重新请求/播放语音)
     */
    private ImageView answer_iv_icon;
    /**
     * 声音播放动画图片
     */
    private ImageView answer_iv_listen;
    /**
     * 注意事项描述文本
     */
    private TextView answer_tv_hintcontent;
    /**
     * 下一页布局文件
     */
    private RelativeLayout answer_layout_next;
    /**
     * 点击下一步答题按钮(答完题时为提交按钮)
     */
    private Button answer_btn_next;

    /**
     * 下一步按钮倒计时文本
     */
    private TextView answer_tv_time;
    /**
     * 答案显示列
     */
    private GridView gridView;
    /**
     * Made visible only after a question that has choices; a question without choices and the
     * final statement hide it.
     */
    private TextView tv_Tip;
    // ***************************** 成员变量与常量 ********************************//
    private BaseApplication application;
    /**
     * Rebuilt and set on the grid for each question that has choices; it reads lstImageItem
     * through the fragment field on every call.
     */
    private MyListAdapter saimageItem;
    /**
     * Latest TopicNext response, null until the first one arrives; the download thread, the
     * handlers and onPause all read it.
     */
    CallQuestionNextBO callnextBo;
    private LayoutInflater inflater;
    /**
     * Written only when isFastDoubleClick accepts a click, so rejected clicks do not extend the
     * 500 ms window.
     */
    private long lastClickTime;
    // 计时器消息
    private static final int DEFAULT_STATE = 0, UP_STATE = 1;
    /**
     * Time_Msg carries the Next-button countdown in arg1, and Task_Time_Msg carries the session
     * seconds left.
     */
    private final int Time_Msg = 100, Task_Time_Msg = 110;
    /**
     * initTag and nextTag tag network requests and are matched in the onRespons callbacks, while
     * the completion request uses 211 directly; completeQuestionProgressTag is a progress-dialog
     * id. These values share numbers with the handler codes but travel on different channels.
     */
    private int completeQuestionProgressTag = 300, initTag = 201, nextTag = 202;
    /**
     * Assigned in initAnsinterface and sent with every TopicNext request.
     */
    private long mTaskld = 0;
    private String deviceld;

    /**
     * Both get the same FileUtils.getVoicePath result when the SD card is available; otherwise
     * they stay empty, so every derived path starts with "/".
     */
    private String filePath = "", voiceFilePath = "";

    // 默认选择
    private int itemSelectPosition = -1;
    // 是否是客户声明
    private boolean isStatement = false, nextBtnIsEndable = false;

    /**
     * One map per choice: ItemA is the 1-based position, Itemid is the code sent as the answer,
     * and ItemText is the label.
     */
    private ArrayList<HashMap<String, String>> lstImageItem;
    // 声明handle标记常量
    private final int Handerl_Play = 102, Handerl_Play_Error = 103, Anim_Start = 201, Anim_Stop = 202,
            Anim_Select = 203, GOTO_DIALOG = 301;

    // *****************************
    private Timer mTimer;
    private TimerTask mTimeTask;
    /**
     * animationdown belongs to answer_iv_icon (download/speech icon), and animationDrawable
     * belongs to answer_iv_listen (sound).
     */
    private AnimationDrawable animationdown, animationDrawable;
    /**
     * Replaced on each PlayMusic call, after the previous player is stopped.
     */
    SpeexPlayer speePlayer;
    // 以下几个布尔变量判断动画状态
    private boolean isAnswerDown = true, isPlay = false, isDownLoadSuc = false;
    /**
     * Preference key "<taskId>time" holding the remaining seconds; it stays empty when there is no
     * task or the task id is 0.
     */
    private String Task_Timer_time = "";
    /**
     * Seconds left, written by the session-timer thread on every tick, saved on completion and
     * reloaded in onResume.
     */
    private int Timer_time = 120;
    private int qSn = 2;
    /**
     * 0 shows options on a single line and 1 expands them. One value serves every row, so toggling
     * one row expands or collapses all of them.
     */
    private int PULL_STAUTS = 0;
    SPUtils sharedPrefreUtilInstance;
    /**
     * Set by a successful TopicInit so that the first TopicNext response starts the recording
     * exactly once.
     */
    private boolean isFirstRequest = false;
    /**
     * Cleared for each new question. The first Handerl_Play starts the 3-second countdown and sets
     * it; later plays enable Next immediately.
     */
    private boolean isRePlay = false;
    private MediaRecordUtils mRecordFunc;
    /**
     * "putong" when the language preference is 1, otherwise "yueyu"; it is used as a path segment
     * for the audio files.
     */
    private String mLanguage = "";

    /**
     * Runs on a new thread from LoadMusic and decides between reusing and downloading the audio.
     * Existing audio is played only when the question folder exists, the question text cached
     * under the qSn key equals the current text, and finishvoice.spx is present. In every other
     * case it caches the text through putData and downloads.
     */
    private Runnable load = new Runnable() {

        @Override
        public void run() {

            EsDownLoad esDn = new EsDownLoad();
            try {
                if (callnextBo != null) {
                    // For example, filePath "/sd/voice", qSn 3 and "putong" give
                    // "/sd/voice/3/putong".
                    String oFile = filePath + "/" +  callnextBo.getqSn() + "/" + mLanguage;
                    File file = new File(oFile);
                    if (file.exists()) {
                        // 获取存储的个qsn对应的question
                        String question = sharedPrefreUtilInstance
                                .getString("" + callnextBo.getqSn());
                        LogUtils.i("sharedPrefreUti get data: callnextBo.getqSn()="
                                + callnextBo.getqSn()
                                + ",question"+
                                question
                        );
                        LogUtils.i("question=" + question);

                        // An empty cache entry means the text was never recorded, so the file
                        // cannot be matched and is fetched again.
                        if(!StringUtils.isTrimEmpty(question)){
                            LogUtils.i("callnextBo.getQutestion() =="+ callnextBo.getQutestion());
                            // Matching text means an earlier download still fits this question.
                            // Differing text means the question changed, so the cache is
                            // overwritten and the audio is downloaded again.
                            if (question.equals(callnextBo.getQutestion())) {
                                String path = voiceFilePath + "/" + callnextBo.getqSn() + "/"
                                        + mLanguage
                                        + "/" + "finishvoice.spx";
                                File file2 = new File(path);
                                if (file2.exists()) {
                                    System.out.println("语音文件：是否存在========================存在");
                                    PlayMusic();
                                    isDownLoadSuc = true;
                                } else {
                                    // The text is cached before downloading so a later visit can
                                    // recognise the file.
                                    putData();
                                    System.out.println("语音文件：是否存在========================不存在");
                                    String oFile2 = voiceFilePath + "/" + callnextBo.getqSn() + "/"
                                            + mLanguage
                                            + "/" + "finishvoice.spx";
                                    startDownLoad(esDn, oFile2);
                                }
                            } else {
                                putData();
                                oFile = voiceFilePath + "/" +  callnextBo.getqSn() + "/"
                                        + mLanguage
                                        + "/" + "finishvoice.spx";
                                startDownLoad(esDn, oFile);
                            }
                        }else{
                            putData();
                            oFile = voiceFilePath + "/" +  callnextBo.getqSn() + "/"
                                    + mLanguage
                                    + "/" + "finishvoice.spx";
                            startDownLoad(esDn, oFile);
                            // The download animation starts only in this branch and the
                            // missing-folder branch.
                            handlerFrag.sendEmptyMessage(Anim_Start);
                        }

                    } else {
                        putData();
                        // Creates the question folder before the download writes into it.
                        file.mkdirs();
                        oFile =  voiceFilePath + "/" + callnextBo.getqSn() + "/"
                                + mLanguage
                                + "/" + "finishvoice.spx";
                        startDownLoad(esDn, oFile);
                        handlerFrag.sendEmptyMessage(Anim_Start);
                    }
                }
            } catch (IOException e) {
                // An IOException from the download is printed and reported as a failed download.
                e.printStackTrace();
                // Posted so the dialog and flags are handled on the thread that owns mHandler
                // rather than the download thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showTipConfirmDialog("", "语音下载失败", 2);
                        handlerFrag.sendEmptyMessage(Anim_Select);
                        isDownLoadSuc = false;
                    }
                });
            }
        }
    };
    /**
     * Used only for post() in startDownLoad and in load's IOException handler. It moves the
     * download result back to the thread this fragment was created on.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Runs after the view exists, so progressBar1 is set. Progress is qSn times 8; for example,
     * qSn 3 gives 24 with the label "第3题/约12题".
     */
    @Override
    public void onStart() {
        super.onStart();
        if (sharedPrefreUtilInstance != null) {
            qSn = sharedPrefreUtilInstance.getInt("qSn");
        }
        progressBar1.setProgress(qSn * 8);
        progressBar1.setTextProgress(qSn * 8, "第" + qSn + "题/约12题");

    }

    // 计时器
    Handler handlerFrag = new Handler() {

        // Bound to the looper of the thread that constructs the fragment. Timer ticks, playback
        // events, download results and clicks all route their UI work through here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // runTime sends 3, 2, 1, 0 (or from 10 for the statement). While the value is
                // positive, Next stays disabled and shows "(n)". At 0 the timer is cancelled, and
                // Next is enabled if audio has played on an ordinary question, or on the
                // statement.
                case Time_Msg:// 下一步按钮倒计时
                    if (msg != null)
                        if (msg.arg1 > 0) {
                            answer_btn_next.setEnabled(false);
                            answer_tv_time.setText("(" + msg.arg1 + ")");
                        } else {
                            if (timer != null)
                                timer.cancel();
                            nextBtnIsEndable = true;
                            if (isPlay && !isStatement) {
                                System.out.println("is play answer_btn_next.setEnabled(true);");
                                answer_btn_next.setEnabled(true);
                                answer_tv_time.setText("");
                            } else if (isStatement) {
                                System.out.println("isStatement answer_btn_next.setEnabled(true);");
                                if (msg.arg1 <= 0) {
                                    answer_btn_next.setEnabled(true);
                                    answer_tv_time.setText("");
                                }
                            } else {
                                // Audio has not played yet, so Next stays disabled; a later
                                // Handerl_Play with isRePlay set enables it.
                                answer_tv_time.setText("");
                            }
                        }
                    break;
                // arg1 is the seconds left; for example, 125 shows "剩余2分5秒".
                case Task_Time_Msg:// 30分钟
                    if (msg != null) {
                        if (msg.arg1 >= 0) {
                            progressBar1.setText_time("剩余" + (int) Math.floor(msg.arg1 / 60) + "分"
                                    + msg.arg1 % 60 + "秒");
                        } else {
                            // Negative seconds mean the session ran out. The question number is
                            // saved, the session timer stops, and confirming the dialog (tag 1)
                            // opens ER_IdentityFragment with "timeOut" set to true.
                            progressBar1.setText_time("");
                            if (callnextBo != null && callnextBo.getqSn() != null) {
                                qSn = callnextBo.getqSn();
                                sharedPrefreUtilInstance.put("qSn", qSn);
                            }
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            if (mTimeTask != null) {
                                mTimeTask.cancel();
                            }
                            String message = "您好,您回访时间已超过30分钟,为了您的账户安全,系统将重新进行身份核实";

                            DialogHelper.showChoiceDialog(getActivity(), "",
                                    message, "确定",
                                    new DialogHelper.DialogYesNoBtnClickBack() {
                                        @Override
                                        public void onYesNoButtonClick(int resultBtnTag) {
                                            if (resultBtnTag == 1) {
                                                ER_IdentityFragment fragment = new ER_IdentityFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("timeOut", true);
                                                fragment.setArguments(bundle);
                                                FragmentUtil.to(getActivity(), fragment);
                                            }
                                        }
                                    });
                        }
                    }
                    break;
                // Starts the sound animation and parks the icon on frame 0. On the first play of
                // an ordinary question it also starts the Next countdown and marks later plays as
                // replays.
                case Handerl_Play:
                    isPlay = true;
                    if (isPlay) {

                        AnimContentStart();
                        AnimSelect(0);
                        if (isRePlay) {
                            answer_btn_next.setEnabled(true);
                            answer_tv_time.setText("");
                            System.out.println("isRePlay    answer_btn_next.setEnabled(true);");
                        }
                        if (!isRePlay && !isStatement) {
                            next5time();
                            isRePlay = true;
                        }
                    }
                    break;
                // Clearing isDownLoadSuc lets a tap on the icon reload the audio.
                case Handerl_Play_Error:// 语音播报失败
                    Toast.makeText(getActivity(), "语音播报失败", Toast.LENGTH_LONG).show();
                    isDownLoadSuc = false;
                    break;

                case Anim_Start:
                    AnimdownStart();// 语音动画开始

                    break;
                case Anim_Stop:
                    AnimDownStop();

                    break;
                // Frame 4 of the icon marks a failed download.
                case Anim_Select:// 语音动画头
                    AnimSelect(4);
                    break;
                case GOTO_DIALOG:
                    // obj is the clicked view id that onClick boxed as an Integer.
                    goToBtn((Integer) msg.obj);
                    break;
                default:
                    break;
            }

        }

    };

    // ****************************** 生命周期 ************************************//


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current question number so onStart, onResume and an icon tap can pick it up.
        if (sharedPrefreUtilInstance != null && callnextBo != null && callnextBo.getqSn() != null) {
            qSn = callnextBo.getqSn();
            sharedPrefreUtilInstance.put("qSn", qSn);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioUtils.getInstance(getActivity());
        AudioUtils.setMaxVolume();
    }

    /**
     * Order matters here. Preferences load before initshqSn writes to them, initView starts the
     * timer and listeners, and only then does initAnsinterface send the first request.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.er_answer_fragment, null);

        if (application == null) {
            application = BaseApplication.getInstance();
        }
        if (sharedPrefreUtilInstance == null) {
            sharedPrefreUtilInstance = SPUtils.getInstance();
            // Any value other than 1, including an unset one, selects "yueyu".
            int language = sharedPrefreUtilInstance.getInt("language");
            if (language == 1)
                mLanguage = "putong";
            else
                mLanguage = "yueyu";
        }
        // Resets the stored question number to 1 each time the view is built, marking that nothing
        // has been submitted yet.
        initshqSn();
        if (application == null) {
            application = (BaseApplication) getActivity().getApplication();
        }

        initView(view);
        initAnsinterface();
        return view;
    }

    // ******************************* 业务逻辑 **********************************//
    private void initView(View v) {
        // Binds the views, attaches the two frame animations as backgrounds, starts the session
        // countdown and keeps Next disabled until a play countdown enables it.
        progressBar1 = (ER_AnswerProgress) v.findViewById(R.id.progressBar1);
        answer_tv_anscontent = (TextView) v.findViewById(R.id.answer_tv_anscontent);
        answer_iv_icon = (ImageView) v.findViewById(R.id.answer_iv_icon);
        answer_iv_listen = (ImageView) v.findViewById(R.id.answer_iv_listen);

        answer_tv_hintcontent = (TextView) v.findViewById(R.id.answer_tv_hintcontent);
        answer_layout_next = (RelativeLayout) v.findViewById(R.id.answer_layout_next);
        answer_btn_next = (Button) v.findViewById(R.id.answer_btn_next);
        answer_tv_time = (TextView) v.findViewById(R.id.answer_tv_time);
        gridView = (GridView) v.findViewById(R.id.answer_gv_gridview);
        tv_Tip = (TextView) v.findViewById(R.id.answer_tv_Tip);
        animationdown = (AnimationDrawable) this.getResources().getDrawable(
                R.drawable.er_anser_speech_animation);
        answer_iv_icon.setBackgroundDrawable(animationdown);

        animationDrawable = (AnimationDrawable) this.getResources().getDrawable(
                R.drawable.er_anser_sound_animation);
        answer_iv_listen.setBackgroundDrawable(animationDrawable);

        // The 1800-second countdown starts as soon as the view is built, before any question
        // loads.
        Timer30time();

        answer_btn_next.setEnabled(false);
        initData();
        initClient();

    }

    private void initData() {
        // Without an SD card both base paths stay empty.
        if (SDCardUtils.isSDCardEnable()) {
            filePath = FileUtils.getVoicePath(getActivity());
            voiceFilePath = FileUtils.getVoicePath(getActivity());
        }
        CallTaskBO callTaskBO = application.getCallTaskBO();
        if (callTaskBO != null) {
            // A task id of 0 leaves Task_Timer_time empty.
            if (callTaskBO.getTaskId() != 0) {
                Task_Timer_time = callTaskBO.getTaskId() + "time";
            }
        }

        isPlay = false;
    }

    private void initClient() {
        answer_iv_listen.setOnClickListener(this);
        answer_btn_next.setOnClickListener(this);
        answer_iv_icon.setOnClickListener(this);
        // tv_index comes from the base fragment. It offers a restart from the first question and
        // stops the player only while isPlay is false.
        tv_index.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each click handler here is wrapped in NBSEventTraceEngine enter and exit calls.
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                if (!isPlay && speePlayer != null) {
                    speePlayer.stopPlay();
                }
                showYesNoDialog("", "重新开始将从第一题重新作答，确定重新开始？",
                        new ER_PoclicyListFragemnt(), 0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Clicks are not handled directly. A pending GOTO_DIALOG is dropped before the new one is
        // queued, so clicks arriving before the handler runs collapse into the last one.
        handlerFrag.removeMessages(GOTO_DIALOG);
        Message msg = handlerFrag.obtainMessage();
        msg.what = GOTO_DIALOG;
        msg.obj = v.getId();
        handlerFrag.sendMessage(msg);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * For example, if the last accepted click was at 1000 ms, a click at 1300 (300 ms later) is
     * rejected and the timestamp stays at 1000, while one at 1600 (600 ms) is accepted. A zero or
     * negative gap counts as not fast.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void goToBtn(int view) {

        switch (view) {
            case R.id.answer_btn_next:// 点击下一步按钮

                // The volume is forced to maximum only in the PRD environment.
                if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
                    AudioUtils.setMaxVolume();
                }
                if (!isFastDoubleClick()) {
                    // Resets the play and download state so the next TopicNext response is treated
                    // as a new question.
                    isPlay = false;
                    isAnswerDown = true;
                    isDownLoadSuc = false;
                    AnimContentStop();
                    if (isStatement) {// 客户声明提交
                        completeQuestion();
                        return;
                    }
                    // Questions with choices need a tapped option; questions without choices were
                    // preset to 0.
                    if (itemSelectPosition != -1) {
                        String file = "";
                        // With no choices, an empty string is sent as the answer.
                        if (lstImageItem.size() > 0) {
                            file = lstImageItem.get(itemSelectPosition).get("Itemid");
                        }
                        // Sends the chosen Itemid for the current question and stores both values,
                        // so an icon tap can resend the same answer.
                        if (callnextBo.getqSn() != null) {
                            one(callnextBo.getqSn(), file);
                            // 保存当前题号与答案
                            sharedPrefreUtilInstance.put("qSn", callnextBo.getqSn().intValue());
                            sharedPrefreUtilInstance.put("file", file);
                        }

                    } else {
                        showTipConfirmDialog("", "问题答案未选择，请先选择答案", 2);
                    }

                }
                break;


            case R.id.answer_iv_icon:// 播放时 点击语音动画
                // Acts only while audio is playing or not yet downloaded. If the current question
                // was never received, it re-requests it; otherwise it reloads the audio.
                if (isPlay || !isDownLoadSuc) {
                    answer_btn_next.setEnabled(false);
                    if (isAnswerDown) {// 如果是新的题目
                        if (sharedPrefreUtilInstance != null) {
                            qSn = sharedPrefreUtilInstance.getInt("qSn");
                            String file = sharedPrefreUtilInstance.getString("file");
                            // A stored 1 is the value initshqSn writes, meaning nothing has been
                            // submitted, so the first question is requested with qSn 0 and no
                            // answer.
                            if (qSn != 1) {
                                one(qSn, file);
                                itemSelectPosition = -1;
                            } else {
                                one(0, null);
                            }
                        } else {
                            one(0, null);
                        }
                    } else if (!isDownLoadSuc) {// 没有下载成功
                        LoadMusic();
                    } else if (isPlay) { // 如果正在播放
                        LoadMusic();

                    } else if (isAnswerDown) { // 如果是新的题目
                        if (sharedPrefreUtilInstance != null) {
                            qSn = sharedPrefreUtilInstance.getInt("qSn");
                            String file = sharedPrefreUtilInstance.getString("file");
                            if (qSn != 1) {
                                one(qSn, file);
                                itemSelectPosition = -1;
                            } else {
                                one(0, null);
                            }
                        } else {
                            one(0, null);
                        }
                    }
                }
                break;
            case R.id.answer_iv_listen:// 播放时 点击语音动画

                break;

            default:
                // Any other id shows a placeholder toast.
                Toast.makeText(getActivity(), "....", Toast.LENGTH_LONG).show();
                break;
        }

    }

    // 请求答题接口
    private void initAnsinterface() {
        // Sends the task id, device type 3, the device id and the language preference; the reply
        // arrives under initTag.
        mTaskld = application.getCallTaskBO().getTaskId();
        deviceld = PhoneUtils.getIMEIOrMacAddress();// 获取设备号
        // Progress dialog id 1, which onResponsFinished dismisses for initTag.
        ProgressDialogUtils.show(getActivity(), "  正在请求...  ", 1);
        int deviceType = 3;
        int voiceType = sharedPrefreUtilInstance.getInt("language");
        Object[] parameters = new Object[]{mTaskld, deviceType, deviceld,
                voiceType};
        hessianRequest(initTag, "TopicInit", parameters, 1, false);
    }

    private void initshqSn() {
        sharedPrefreUtilInstance.put("qSn", 1);
    }

    private void next5time() {
        runTime();
    }

    Timer timer;

    // 开启计时
    private void runTime()
    {
        // The first tick comes after 1 s. It carries 3, or 10 for the statement, and each later
        // tick carries one less.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Read when the task is created, so isStatement must already be set when runTime is
            // called.
            int timeTotal = isStatement ? 10 : 3;

            @Override
            public void run() {
                Message msg = handlerFrag.obtainMessage();
                msg.arg1 = timeTotal;
                msg.what = Time_Msg;
                handlerFrag.sendMessage(msg);
                timeTotal--;
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    private void completeQuestion() {

        // Completion needs the recording at <voice path>/<taskId>/Sound.m4a started by
        // SoundRecording. If it is missing, a dialog offers a return to the list and no request is
        // sent.
        long taskId = application.getCallTaskBO().getTaskId();
        String voicePath = FileUtils.getVoicePath(getActivity()) + "/" + taskId
                + "/Sound.m4a";
        boolean isExist = FileUtils.checkVoice(voicePath);
        if (!isExist) {
            String message = "录音文件异常, 请回首页重新答题!";
            DialogHelper.showChoiceDialog(getActivity(), "", message, "确定", "返回列表",
                    new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {
                            if (resultBtnTag == 1) {
                                FragmentUtil.to(getActivity(), new ER_PoclicyListFragemnt());
                            }
                        }
                    });
            return;
        }
        String deviceId = PhoneUtils.getIMEIOrMacAddress();

        // Sends the task id, the device id and 3 under tag 211.
        Object[] parameters = new Object[]{taskId, deviceId, 3};
        ProgressDialogUtils.show(getActivity(), "获取数据中 ...", completeQuestionProgressTag);
        hessianRequest(211, "completeQuestion", parameters, 1, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        if (initTag == actionTag) {
            if (resData != null) {
                ResultBO resultBo = (ResultBO) resData;
                // A result of 1 means success and triggers a request for the first question with
                // qSn 0 and no answer; any other result shows the server's description.
                if (resultBo.getResult() == 1) {
                    isFirstRequest = true;
                    one(0, null);

                } else {
                    showTipConfirmDialog("", resultBo.getErrDesc(), 2);

                }
            }
        } else if (nextTag == actionTag) {
            if (resData != null) {
                // The current question is now received, so an icon tap reloads audio instead of
                // re-requesting.
                isAnswerDown = false;
                callnextBo = (CallQuestionNextBO) resData;
                // A last question with empty text is the customer statement rather than a regular
                // question.
                if (callnextBo.getIsLast() == 1&& StringUtils.isTrimEmpty(callnextBo.getQutestion())) {
                    kehushengming();// 最后一题客户声明
                } else {
                    // The recording starts on the first question only.
                    if (isFirstRequest) {
                        SoundRecording();
                        isFirstRequest = false;
                    }
                    isStatement = false;
                    isRePlay = false;
                    itemSelectPosition = -1;
                    answer_btn_next.setEnabled(false);
                    String choiceItem = callnextBo.getChoiceItems();

                    // The previous choice list is dropped and a new one is built for this
                    // question.
                    if (lstImageItem != null && lstImageItem.size() > 0) {
                        lstImageItem.clear();
                        lstImageItem = null;
                    }
                    lstImageItem = new ArrayList<HashMap<String, String>>();
                    List<HashMap<String, String>> listmap = new ArrayList<HashMap<String, String>>();

                    if (!StringUtils.isTrimEmpty(choiceItem)) {
                        // For example, "A:Yes|B:No" yields the maps {A, Yes} and {B, No}. Empty
                        // segments and segments without ":" are skipped, and parts after a second
                        // ":" are ignored.
                        String[] items = choiceItem.split("\\|");
                        for (int i = 0; i < items.length; i++) {
                            String Choice = items[i];

                            if (!TextUtils.isEmpty(Choice)) {
                                String[] choiceitems = items[i].split("\\:");
                                if (choiceitems.length >= 2) {
                                    String choice1 = choiceitems[0];
                                    String choice2 = choiceitems[1];

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("choice1", choice1);
                                    map.put("choice2", choice2);
                                    listmap.add(map);
                                }
                            }
                        }
                    }
                    // For example, question 11 gives progress 88 and the label "第11题/约12题".
                    progressBar1.setProgress(callnextBo.getqSn() * 8);
                    progressBar1.setTextProgress(callnextBo.getqSn() * 8, "第" + callnextBo.getqSn()
                            + "题/约12题");
                    // The choice grid is hidden for question 11 only.
                    if (callnextBo.getqSn() == 11) {
                        gridView.setVisibility(View.INVISIBLE);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                    }

                    // Any "|" characters are removed from the question and remark text before
                    // display.
                    String question = StringUtils.replaceValue(callnextBo.getQutestion(), "|", "");
                    answer_tv_anscontent.setText(callnextBo.getqSn() + "、" + question +"");
                    if (StringUtils.isEmpty(callnextBo.getRemark())) {
                        answer_tv_hintcontent.setText("无");
                    } else {
                        String tipValue = StringUtils.replaceValue(callnextBo.getRemark(), "|", "");

                        answer_tv_hintcontent.setText(tipValue);
                    }
                    for (int k = 0; k < listmap.size(); k++) {

                        HashMap<String, String> map = listmap.get(k);
                        // ItemA is the 1-based position that the adapter turns into a letter from
                        // A to E.
                        map.put("ItemA", k + 1 + "");
                        map.put("Itemid", map.get("choice1"));
                        map.put("ItemText", map.get("choice2"));

                        lstImageItem.add(map);
                    }
                    if (!StringUtils.isTrimEmpty(choiceItem)) {
                        tv_Tip.setVisibility(View.VISIBLE);
                        saimageItem = new MyListAdapter();
                        gridView.setAdapter(saimageItem);
                    } else {
                        // Without choices, selection is preset to 0 so Next can submit an empty
                        // answer.
                        itemSelectPosition = 0;
                        tv_Tip.setVisibility(View.INVISIBLE);
                    }
                    // 加载下载语音

                    LoadMusic();

                }
            }
        } else if (211 == actionTag) {
            // On success it stops the recording and the session timer, saves the remaining seconds
            // under Task_Timer_time, and opens ER_PreviewFragment.
            if (resData != null && resData instanceof ResultBO) {
                ResultBO bo = (ResultBO) resData;
                if (bo != null) {
                    int result = bo.getResult();
                    if (result == 1) {
                        stopMediaRecord_m4a();
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        if (mTimeTask != null) {
                            mTimeTask.cancel();
                        }
                        sharedPrefreUtilInstance.put(Task_Timer_time,
                                Timer_time);
                        nextBtnIsEndable = true;
                        FragmentUtil.to(getActivity(), new ER_PreviewFragment());
                    } else {
                        if (!StringUtils.isTrimEmpty(bo.getErrDesc())) {
                            showTipConfirmDialog("", bo.getErrDesc(), 2);
                        }
                    }

                }
            }

        }
    }

    /**
     * 最后一题客户声明
     */
    private void kehushengming() {
        // Shows the statement screen with the applicant's name and starts the sound animation. It
        // also starts a 10-second Next countdown; isStatement is set first so the countdown picks
        // the longer length.
        String name = "";
        if (application != null) {
            name = application.getCallTaskBO().getApplyName();
        }

        answer_tv_anscontent.setText("本人(" + name + ")，此次新契约回访的内容均为我本人的真实意愿，特此申明。");
        answer_tv_hintcontent.setText("请您复述上述文字。");
        gridView.setVisibility(View.INVISIBLE);
        answer_iv_icon.setVisibility(View.INVISIBLE);
        tv_Tip.setVisibility(View.INVISIBLE);
        answer_btn_next.setEnabled(false);
        isStatement = true;
        AnimContentStart();
        next5time();
    }

    // 正常返回
    @Override
    public void onResponsFinished(int actionTag) {
        // Dismisses the dialog opened for each request, matching the ids 1, 2 and 300 used in
        // initAnsinterface, one and completeQuestion.
        if (initTag == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(1));
        } else if (nextTag == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(2));
        } else if (211 == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(completeQuestionProgressTag));
        }
        super.onResponsFinished(actionTag);
    }

    // 本地异常返回
    @Override
    public void onResponsFailed(int actionTag, String message) {
        // Init failures show a toast, TopicNext failures offer a dialog that can return to the
        // list, and completion failures show a tip; empty messages are ignored.
        super.onResponsFailed(actionTag, message);
        if (initTag == actionTag) {
            if (!StringUtils.isTrimEmpty(message)) {
                ToastUtils.showLong(message);
            }
        } else if (nextTag == actionTag) {
            if (!StringUtils.isTrimEmpty(message)) {
                DialogHelper.showChoiceDialog(getActivity(), "", message, "确定", "返回列表",
                        new DialogHelper.DialogYesNoBtnClickBack() {
                            @Override
                            public void onYesNoButtonClick(int resultBtnTag) {
                                if (resultBtnTag == 1) {
                                    FragmentUtil.to(getActivity(), new ER_PoclicyListFragemnt());
                                }
                            }
                        });

            }
        } else if (211 == actionTag) {
            if (!StringUtils.isTrimEmpty(message)) {
                showTipConfirmDialog("", message, 2);
            }
        }
    }


    // 声明一个adapter
    class MyListAdapter extends BaseAdapter {

        /**
         * Reads the fragment's lstImageItem on every call, so a replaced list shows once the
         * adapter is reset or notified.
         */
        @Override
        public int getCount() {
            LogUtils.i("lstImageItem.size()" + lstImageItem.size());
            return lstImageItem.size();
        }

        @Override
        public Object getItem(int position) {
            return lstImageItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused through the Holder stored in the tag; new rows are inflated only
            // when convertView is null.
            inflater = LayoutInflater.from(getActivity());
            Holder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.er_answer_option, null);
                holder = new Holder();
                holder.answer_option_layout = (RelativeLayout) convertView.findViewById(R.id.answer_option_layout);
                holder.answer_option_tv_text = (TextView) convertView
                        .findViewById(R.id.answer_option_tv_text);
                holder.answer_option_tv_bg = (TextView) convertView
                        .findViewById(R.id.answer_option_tv_bg);
                holder.answer_option_iv1 = (ImageView) convertView
                        .findViewById(R.id.answer_option_iv);
                holder.answer_option_iv2 = (ImageView) convertView
                        .findViewById(R.id.answer_option_iv2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Map<String, String> map = lstImageItem.get(position);
            // 设置选项文字A B C D
            String text = "";
            // An ItemA of 1 to 5 maps to A to E; any other value leaves the letter blank.
            switch (Integer.parseInt(map.get("ItemA"))) {
                case 1:
                    text = "A";
                    break;
                case 2:
                    text = "B";
                    break;
                case 3:
                    text = "C";
                    break;
                case 4:
                    text = "D";
                    break;
                case 5:
                    text = "E";
                    break;
                default:
                    break;
            }
            holder.answer_option_tv_text.setText(text);
            // 选项内容
            String content = map.get("ItemText");
            LogUtils.i("content.length()=" + content.length());

            // 设置选中状态与背景
            if (position == itemSelectPosition) {
                // The selected row gets drawable backgrounds and a visible check icon; other rows
                // get plain colours.
                holder.answer_option_tv_bg.setBackgroundDrawable(getResources().getDrawable(
                        com.evletix.app.einsu.R.drawable.er_anwer_coontent_bg));
                holder.answer_option_tv_text.setBackgroundDrawable(getResources().getDrawable(
                        com.evletix.app.einsu.R.drawable.er_anwer_abg));
                holder.answer_option_iv1.setVisibility(View.VISIBLE);
            } else {
                holder.answer_option_tv_bg.setBackgroundColor(getResources().getColor(
                        R.color.answer_option_bg));
                holder.answer_option_tv_text.setBackgroundColor(getResources().getColor(
                        R.color.answer_option_qg));
                holder.answer_option_iv1.setVisibility(View.GONE);
            }

            // 设置选项的文本 需要求长度显示拖动标签
            if (!StringUtils.isTrimEmpty(content)) {
                // Text of 30 or more characters is shown in full with "..." appended and shows the
                // pull icon; for example, a 35-character option displays all 35 characters
                // followed by "...".
                holder.answer_option_tv_bg.setText("");
                int maxLength = 30;
                if (content.length() >= maxLength) {
                    holder.answer_option_tv_bg.setText(content + "...");// 拖动
                    holder.answer_option_iv2.setVisibility(View.VISIBLE);
                } else {
                    holder.answer_option_tv_bg.setText(content);
                    holder.answer_option_tv_bg.setSingleLine(true);
                    holder.answer_option_iv2.setVisibility(View.INVISIBLE);
                }
            }

            // 拖动点击
            if (PULL_STAUTS == 0) {
                // State 0 keeps the option on one line, and state 1 restores the full text on
                // several lines.
                holder.answer_option_tv_bg.setSingleLine(true);
                holder.answer_option_iv2.setBackgroundResource(R.drawable.er_preview_pull);
            } else if (PULL_STAUTS == 1) {
                holder.answer_option_tv_bg.setText(content);
                holder.answer_option_tv_bg.setSingleLine(false);
                holder.answer_option_iv2.setBackgroundResource(R.drawable.er_preview_put_w);
            }

            // 绑定选项事件
            convertView.setOnClickListener(new View.OnClickListener() {

                // Records the tapped position and redraws every row so only that one shows as
                // selected.
                @Override
                public void onClick(View arg0) {
                    NBSEventTraceEngine.onClickEventEnter(arg0, this);
                    itemSelectPosition = position;
                    MyListAdapter.this.notifyDataSetChanged();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // 选项 拖动标签 事件
            holder.answer_option_iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTraceEngine.onClickEventEnter(arg0, this);
                    // Toggles the shared state, so every row expands or collapses together.
                    if (PULL_STAUTS == 0) {
                        PULL_STAUTS = 1;
                    } else if (PULL_STAUTS == 1) {
                        PULL_STAUTS = 0;
                    }
                    MyListAdapter.this.notifyDataSetChanged();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class Holder {
            TextView answer_option_tv_text, answer_option_tv_bg;
            ImageView answer_option_iv1, answer_option_iv2;
            RelativeLayout answer_option_layout;
        }

    }

    public void Timer30time() {
        // The first tick runs immediately with 1800, and tick n carries 1801 − n, so the 60th tick
        // sends 1741. Timer_time mirrors each value from the timer thread, and a negative value
        // signals timeout after about 1801 seconds.
        mTimer = new Timer();
        mTimeTask = new TimerTask() {
            int i = 1800;

            @Override
            public void run() {
                Message msg = handlerFrag.obtainMessage();
                msg.arg1 = i--;
                Timer_time = msg.arg1;
                msg.what = Task_Time_Msg;
                handlerFrag.sendMessage(msg);
            }
        };
        mTimer.schedule(mTimeTask, 0, 1000);
    }

    private void AnimContentStart() {
        // Sound animation shown while audio plays.
        animationDrawable.start();
    }

    private void AnimContentStop() {
        // Stopping alone would leave whichever frame was current, so it is reset to frame 0.
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    // 开启播放动画
    private void AnimdownStart() {
        if (animationdown != null) {
            animationdown.start();
        }
    }

    // 结束播放动画
    private void AnimDownStop() {
        if (animationdown != null) {
            // Frame 7 is shown after playback begins through PlayMusic.
            animationdown.stop();
            animationdown.selectDrawable(7);
        }
    }

    private void AnimSelect(int i) {
        if (animationdown != null) {
            // Stops the icon on a given frame: 0 after a successful play and 4 after a failure.
            animationdown.stop();
            animationdown.selectDrawable(i);
        }
    }

    // ****************************** 业务逻辑 ************************************//
    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void initWidgetsData() {
        // Sets the page title shown while answering.
        setErTitleText("答题中");
    }

    // 答题接口
    private void one(int qSn, String answer) {
        // Sends the task id, device id, question number, answer and 3 under nextTag; progress
        // dialog id 2 is dismissed on finish.
        ProgressDialogUtils.show(getActivity(), "  正在请求...  ", 2);
        Object[] parametersnext = new Object[]{mTaskld, deviceld, qSn,
                answer, 3};
        hessianRequest(nextTag, "TopicNext", parametersnext, 1, false);

    }

    @Override
    protected void doSomeThing() {

    }

    // 音乐下载
    private void LoadMusic() {
        // Clears the play state and resets the sound animation, then starts a new thread running
        // load on each call.
        isPlay = false;
        AnimContentStop();
        Thread loadThread = new Thread(load);
        loadThread.start();
    }

    /**
     * The key is the question number as a string and the value is the question text; load compares
     * against it to decide whether to reuse the audio.
     */
    private void putData() {
        // 保存当前题号
        sharedPrefreUtilInstance.put("" + callnextBo.getqSn(),
                callnextBo.getQutestion());
    }

    // 音乐播放
    private void PlayMusic() {
        // The icon animation stops 300 ms later. isPlay stays false until handlerFrag receives
        // Handerl_Play, and the file path matches the one load builds.
        handlerFrag.sendEmptyMessageDelayed(Anim_Stop, 300);
        isPlay = false;
        String filePath = "";
        if (callnextBo != null && callnextBo.getqSn() != null) {
            filePath = voiceFilePath + "/" + callnextBo.getqSn() + "/" + mLanguage
                    + "/" + "finishvoice.spx";
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (speePlayer != null) {
                speePlayer.stopPlay();
            }
            // Any previous player was stopped above; the new one reports through handlerFrag.
            speePlayer = new SpeexPlayer(filePath, handlerFrag);
            speePlayer.startPlay();
        } else {
            showTipConfirmDialog("", "语音下载失败", 2);
        }

    }

    // 音乐数据下载
    private void startDownLoad(EsDownLoad esDn, String oFile)
            throws IOException {
        // Builds the form fields voiceText, voiceType, compression "2", authToken (the response's
        // voice token) and userId (empty when no user is available). The URL comes from the remote
        // config key "insertVoiceURL".
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        int language = sharedPrefreUtilInstance.getInt("language");
        nameValuePairs.add(new BasicNameValuePair("voiceText", callnextBo.getQutestion()));
        nameValuePairs.add(new BasicNameValuePair("voiceType", language + ""));

        String spx = "2";

        nameValuePairs.add(new BasicNameValuePair("compression", spx));
        ISUser user = BaseApplication.getUser_2();
        String userId = "";
        String authToken = callnextBo.getVoiceToken();
        if (user != null && !StringUtils.isTrimEmpty(user.getUserId())) {
            // user 有可能为空
            userId = user.getUserId();
        }
        nameValuePairs.add(new BasicNameValuePair("authToken", authToken));
        // userId 默认为""
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        String newUrl = (String) SysConfigConstantKit.getInstance()
                .getRemoteBaseConstantsValueByKey("insertVoiceURL");
        String path = voiceFilePath + "/" + callnextBo.getqSn() + "/" + mLanguage;
        // Blocks the load thread until the download finishes; the returned status is handled on
        // mHandler's thread.
        final String resutl = esDn.downloadMusicFile(newUrl, path,
                "finishvoice.spx", oFile, nameValuePairs);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // "end" marks success and plays the file, while "error" and "fail" report a
                // failure; any other status does nothing.
                if ("end".equals(resutl)) {
                    isDownLoadSuc = true;
                    PlayMusic();
                } else if ("error".equals(resutl)) {
                    showTipConfirmDialog("", "语音下载失败", 2);
                    handlerFrag.sendEmptyMessage(Anim_Select);
                    isDownLoadSuc = false;
                } else if ("fail".equals(resutl)) {
                    showTipConfirmDialog("", "语音下载失败", 2);
                    handlerFrag.sendEmptyMessage(Anim_Select);
                    isDownLoadSuc = false;
                }
            }
        });
    }

    private void onKeyDown(int keyCode, KeyEvent event) {

        // The back key stops the session countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimeTask != null) {
                mTimeTask.cancel();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("shengmingzhouqi:", "onDestoryView()");
        // Stops the session countdown and the recording when the view goes away.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimeTask != null) {
            mTimeTask.cancel();
        }
        stopMediaRecord_m4a();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sharedPrefreUtilInstance != null) {
            // Restores the saved seconds and question number. For example, 125 seconds shows
            // "剩余2分5秒", while the progress bar itself stays at 8.
            Timer_time = sharedPrefreUtilInstance.getInt(Task_Timer_time);
            qSn = sharedPrefreUtilInstance.getInt("qSn");
        }

        progressBar1.setTextProgress(8, "第" + qSn + "题/约12题");
        progressBar1.setText_time("剩余" + (int) Math.floor(Timer_time / 60) + "分" + Timer_time % 60 + "秒");
    }

    private void SoundRecording() {
        // The folder uses filePath and the file uses voiceFilePath; both come from the same base
        // when the SD card is available. An existing Sound.m4a is deleted so the recording starts
        // fresh, and completeQuestion later checks this same path.
        String mLocalPath_Folder = filePath + "/" + application.getCallTaskBO().getTaskId();
        String mLocalPath_M4a =
                voiceFilePath + "/" + application.getCallTaskBO().getTaskId() + "/Sound.m4a";

        File file = new File(mLocalPath_Folder);
        if (file.exists()) {
            // 删除之前的录音文件,重新开始录音
            File files = new File(mLocalPath_M4a);
            if (files.exists()) {
                files.delete();
            }
        } else {
            file.mkdirs();
        }
        if (mRecordFunc == null) {
            mRecordFunc = MediaRecordUtils.getInstance();
        }
        mRecordFunc.setFilePath(mLocalPath_M4a);
        mRecordFunc.startRecordAndFile();// 开始录音

    }

    public void stopMediaRecord_m4a() {

        // Does nothing if no recording was started.
        if (mRecordFunc != null) {
            mRecordFunc.stopRecordAndFile();
        }

    }

}
