package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KMHCountdownTool;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

  // 各签名/阅读环节的完成状态
  public static Boolean isAccreditDeclareReadCompleted;
  public static Boolean isAgentReportSignComplete;
  public static Boolean isKnowSignComplete;
  public static Boolean isRiskBookSignCompleted;

  // 保单信息对象
  private ApplyBO mApplyBo;
  private long mApplyId;
  private long mUserId;

  private TextView tvReturn;
  private TextView[] modifyImages;
  private int mApplyStatus;

  private BaseApplication app;

  // 签名初始化对象
  private SignatureAPI mSignApi;
  private SignPhotoLocalCacheTool mSignCacheTool;

  // 拍照初始化对象
  private SignPluginAPI mTakePhotoApi;
  // 电子签名流程
  private int signBlockShowWay;
  // 连续型的多签字段
  private boolean hasMutiSign;

  // 获取保单信息后是否直接处理保单信息(签名模板获取失败后置为 true)
  private boolean isSecond;
  // 投保单是否需要上传录音录像
  private boolean isAchieveOldOrNewTwoRecord;

  // 算式函控倒计时工具
  private KMHCountdownTool mKMHCountdownTool;

  private void displayWhenFromCheckBtn() {
    // CheckBtn 时的界面展示
    tvReturn.setVisibility(View.VISIBLE);
    for (TextView view : modifyImages) {
      view.setVisibility(View.GONE);

    }
    // Status 14 shows top bar step 5. Every other status shows step 2.
    if (mApplyStatus == 14) {
      setTopBarBizStep(5);
    } else {
      setTopBarBizStep(2);
    }
  }

  /**
   * 打印所有告知信息bo
   */
  private void testPrintAllNotice(ApplyBO applyBo) {
    List<ApplyNoticeBO> appliNotice = applyBo.getDetail().getHolder().getNoticeList();
    if (appliNotice != null) {
      LogUtils.i("TTT", "----------------投保人告知信息------------------");
      for (ApplyNoticeBO bo : appliNotice) {
        LogUtils.i("TTT", bo.toString());
      }
    }
    List<ApplyCustomerBO> insuList = applyBo.getDetail().getInsuList();
    for (ApplyCustomerBO insu : insuList) {
      if (insu.getNoticeList() != null) {
        LogUtils.i("TTT", "-----------------被保人告知信息--" +
            insu.getName() + "--" + insu.getAppCustId());
        for (ApplyNoticeBO bo : insu.getNoticeList()) {
          LogUtils.i("TTT", bo.toString());
        }
      }
    }
  }

  private void performUploadFileRespSucc(Object resData, int taskTag) {
    // A null response shows a toast and ends the upload chain without a confirm.
    if (resData == null) {
      ToastUtils.showLong("上传文件响应数据异常");
    } else {
      Results r = (Results) resData;
      if (r.getResultCode() == 1) {
        // 依次上传各文件，上一个成功后再上传下一个
        switch (taskTag) {
          case 1008:
            requestUploadFile(1009);
            break;
          case 1009:
            requestUploadFile(1010);
            break;
          case 1010:
            requestUploadFile(1011);
            break;
          case 1011:
            requestUploadFile(1012);
            break;
          case 1012:
            // When signBlockShowWay is 1, 1012 is the last file. Otherwise 1013 is sent only when
            // hasMutiSign is set, and the apply is confirmed after it.
            if (signBlockShowWay == 1) {
              requestConfirmApply();
            } else {
              // 只有连续型多签才需要再上传 1013
              if (hasMutiSign) {
                requestUploadFile(1013);
              } else {
                requestConfirmApply();
              }
            }
            break;
          case 1013:
            requestConfirmApply();
            break;
          default:
            break;
        }
      } else {
        LogUtils.i("TTT", "upload file ErrDesc : " + r.getErrDesc());
        LogUtils.i("TTT", "upload file ErrCode : " + r.getErrCode());
        LogUtils.i("TTT", "upload file ResultDesc : " + r.getResultDesc());

        showTipConfirmDialog("", "上传文件失败", 2);
      }
    }
  }


  /**
   * 跳转到投保确认中转页面
   */
  private void jumpToApplyConfirmTransit(ApplyBO applyBo) {
    EinsuConfirmApplyTransitFragment f = new EinsuConfirmApplyTransitFragment();
    Bundle b = new Bundle();
    b.putSerializable("applyId", applyBo.getApplyId());
    b.putInt("from_key", -4);
    f.setArguments(b);
    FragmentUtil.to(getActivity(), f);
  }

  /**
   * 预核保响应
   */
  private void performCheckAbcRuleRespSucc(final Object resData) {
    Results r = (Results) resData;

    LogUtils.i("TTT", "performCheckAbcRuleRespSucc resultCode : " + r.getResultCode());
    // For result code 3 the server description is shown, and the apply is reloaded whichever
    // button is pressed. Any other code reloads it at once.
    if (r.getResultCode() == 3) {
      DialogHelper.showChoiceDialog(getActivity(), "", r.getResultDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
        @Override
        public void onYesNoButtonClick(int resultBtnTag) {
          requestApplyBO();
        }
      });
    } else {
      requestApplyBO();
    }
  }

  /**
   * 根据投保书状态处理投保检查响应
   */
  private void performCheckApplyRespSucc(Object resData) {
    if (resData == null) {
      showTipConfirmDialog("", "投保检查数据异常resData==null", 2);
    } else {
      Results r = (Results) resData;
      int resultCode = r.getResultCode();
      if (resultCode == 1) {
        // Status 5 with a suspend case other than 1 or 3 needs the holder's signature verified
        // before confirming. Status 5 with suspend case 1 or 3, and status 6, confirm directly.
        // Any other status does nothing on result code 1.
        if (mApplyStatus == 5
            && mApplyBo.getSuspendCase().intValue() != 1
            && mApplyBo.getSuspendCase().intValue() != 3) {
          // 核保成功且验证有投保人签名之后提交
          if (checkIsSignedVerify(mApplyBo)) {
            requestConfirmApply();
          } else {
            showCASignConfimTipDialog();
          }
        } else if (mApplyStatus == 5
            && (mApplyBo.getSuspendCase().intValue() == 1
            || mApplyBo.getSuspendCase().intValue() == 3)) {
          requestConfirmApply();
        } else if (mApplyStatus == 6) {
          requestConfirmApply();
        }
      } else if (resultCode == 2) {
        showTipConfirmDialog("", r.getErrDesc(), 2);
      } else {
        showTipConfirmDialog("", "系统处理异常!", 2);
      }
    }
  }


  /***
   * 查询用户是否有问卷的调查
   */
  private void performFindQestRespSucc(Object resData) {
    QuestionnaireBO questionnaireBO = (QuestionnaireBO) resData;
    // Details are requested only for a non-empty questionnaire id. Otherwise nothing else happens.
    if (questionnaireBO != null && !StringUtils.isEmpty(questionnaireBO.getQuestionnaireId())) {
      String questionnaireId = questionnaireBO.getQuestionnaireId();
      // 查询详情
      requestLoadQuestionnaireBOAll(questionnaireId);
      LogUtils.i("TTT", "performFindQestRespSucc : 有问卷");
    } else {
      LogUtils.i("TTT", "performFindQestRespSucc : 无问卷");
    }

  }

  /**
   * 查询问卷详情成功
   */
  private void performLoadQestBoAllRespSucc(Object resData) {
    QuestionnaireBO questionnaire = (QuestionnaireBO) resData;
    if (questionnaire != null && !StringUtils.isEmpty(questionnaire.getQuestionnaireId())) {
      // The global "question" entry is written only for a non-empty id, so an earlier value stays
      // when the id is empty.
      app.setGlobalData("question", questionnaire);
      LogUtils.i("TTT", "performLoadQestBoAllRespSucc : 储存Global.QUESTION");
    } else {

      LogUtils.i("TTT", "performLoadQestBoAllRespSucc : 未储存Global.QUESTION");
    }

  }

  @Override
  public void onResponsSuccess(int taskTag, Object resData) {
    super.onResponsSuccess(taskTag, resData);
    // The progress dialog is dismissed for every tag, including tags with no handler below.
    ProgressDialogUtils.dismiss();
    String respLog = "onResponsSuccess: ";
    //1000是预核保的taskTag
    if (taskTag == 1000) {
      respLog += "预核保";
      performCheckAbcRuleRespSucc(resData);
    } else if (taskTag == 999) {
      showTwoRecordDialog(resData);
    } else if (taskTag == 1001) {
      respLog += "获取保单信息";
      // The first 1001 response is not used; it only starts the signature template request (1002).
      // Its data is processed directly only once isSecond has been set by a failed 1002.
      if (isSecond) {
        performGetApplyBoRespSucc(resData);
      } else {
        requestGetSignXmlTemplate();
      }
    } else if (taskTag == 1002) {
      respLog += "获取签名模板";
      performGetSignXmlRespSucc(resData);
    } else if (taskTag == 10021) {
      respLog += "获取人生投保提示书签名模板";
      performGetInsureBookSignXmlRespSucc(resData);
    } else if (taskTag == 1003) {
      respLog += "投保申请确认";
      performConfirmApplyRespSucc(resData);
    } else if (taskTag == 1004) {
      respLog += "上传签名";
      performApplySignRespSucc(resData);
    } else if (taskTag == 1008
        || taskTag == 1009
        || taskTag == 1010
        || taskTag == 1011
        || taskTag == 1012
        || taskTag == 1013
        ) {
      respLog += "上传文件";
      performUploadFileRespSucc(resData, taskTag);
    } else if (taskTag == 1017) {
      performCheckApplyRespSucc(resData);
    }
    // 查询问卷
    else if (taskTag == 1015) {
      performFindQestRespSucc(resData);
    }
    // 查询问卷详情
    else if (taskTag == 1016) {
      performLoadQestBoAllRespSucc(resData);
    } else if (taskTag == 1018) {
      performKMHBackToRespSucc(resData);
    } else if (taskTag == 1019) {
      performGetServerSysTiemRespSucc(resData);
    } else if (taskTag == 1020) {
      performGetServerSysTimeForRiskBookSignRespSucc(resData);
    } else if (taskTag == 1027) {
      performGetServerSysTimeForQRRespSucc(resData);
    } else if (taskTag == 1021) {
      performQueryUserQuestionrespSucc(resData);
    } else if (taskTag == 1022) {
      performProductIsCheckApplyrespSucc(resData);
    } else if (taskTag == 1023) {
      performLockSignStatusRespSucc(resData);
    } else if (taskTag == 1026) {
      performQRIdRespSucc(resData);
    } else if (taskTag == 1025) {
      performSkySignAgentSignRespSucc(resData);
    } else if (taskTag == 1024) {
      performResetSignStatusRespSucc(resData);
    } else if (taskTag == 1028) {
      performContractRiskDataRespSucc(resData);
    }

    // Only some tags add a label to respLog. Others are logged with just the tag number.
    LogUtils.i("TTT", respLog + "--actionTag : " + taskTag);
  }

  private void showTwoRecordDialog(Object resData) {
    // The response for tag 999 is cast to a String map. A missing key gives null, which fails the
    // "Y" check, and no dialog is shown.
    Map<String, String> map = (HashMap<String, String>) resData;
    ApplyAgentBO agentBo = mApplyBo.getDetail().getAgentInfo();
    String organId = agentBo.getOrganId();

    //截取organId的前三位
    String idStr = null;
    // The first three characters of organId are parsed as an int, so a prefix that is not numeric
    // throws NumberFormatException. Only prefixes 103, 111, 114 and 115 can raise a dialog.
    int agentId = Integer.parseInt(StringUtils.captureString(organId, 0, 3));
    String dialogString = null;
    switch (agentId) {
      case 103:
        idStr = map.get("orgMessage_103");
        if ("Y".equals(idStr)) {
          dialogString = "此次投保已转人工核保，需上传录音录像文件方可进行后续流程";
        }
        break;
      case 111:
        idStr = map.get("orgMessage_111");
        if ("Y".equals(idStr)) {
          dialogString = "此保单需要上传录音才能承保，请稍后上传录音";
        }
        break;
      case 114:
        idStr = map.get("orgMessage_114");
        if ("Y".equals(idStr)) {
          dialogString = "根据大连保险监管要求,此单需要上传投保过程的录音、录像记录，请尽快联系柜面上传，谢谢！";
        }
        break;
      case 115:
        idStr = map.get("orgMessage_115");
        if ("Y".equals(idStr)) {
          dialogString = "此次投保已转人工核保，需上传录音录像文件方可进行后续流程";
        }
        break;
      default:
        break;
    }

    if (dialogString != null) {
      // The flag is only ever set to true here, and only when a message was chosen. It is never
      // cleared in this class.
      isAchieveOldOrNewTwoRecord = true;
      showTipConfirmDialog("", dialogString, 2);

    }
  }

  /**
   * 旧双录
   */
  private void saleTwoRecode() {

    ProgressDialogUtils.show(getActivity(), "旧双录中...", 999);
    ApplyDetailBO detailBO = mApplyBo.getDetail();

    if (detailBO.getHolder().getBirthday() != null) {
      // The birthday is formatted to yyyy-MM-dd and parsed back, so only the date part is used for
      // the age. The request is sent only when a birthday is present.
      int holderAge =
          TimeUtils.getAge(TimeUtils.string2Date(
              TimeUtils.date2String(detailBO.getHolder().getBirthday(), "yyyy-MM-dd"),
              "yyyy-MM-dd"));

      ApplyAgentBO agentBo = detailBO.getAgentInfo();
      // Falls back to an empty string so the request parameters never carry a null device id.
      String imei = PhoneUtils.getIMEIOrMacAddress() == null ? ""
          : PhoneUtils.getIMEIOrMacAddress();
      // The parameter order is userId, apply, agent id, 3, holder age, device id.
      Object[] params = {mUserId, mApplyBo, agentBo.getAgentId(),
          3, holderAge, imei};
      hessianRequest(999, "oldTwoRecord", params,
          1, false);
    }

  }

  @Override
  public void onResponsFailed(int taskTag, String message) {
    super.onResponsFailed(taskTag, message);
    ProgressDialogUtils.dismiss();
    LogUtils.i("TTT", "onResponsFailed : >>> " + message);
    String msg = "失败:未成功响应或数据异常";

    // 申请单获取失败
    if (taskTag == 1001) {
      ToastUtils.showLong("保单信息加载" + msg);
      // 旧双录请求失败
    } else if (taskTag == 999) {
      ToastUtils.showLong("oldtwoRecord" + msg);
    } else if (taskTag == 1002) {
      // isSecond must be set before requestApplyBO, otherwise the next 1001 response would request
      // the template again instead of handling the apply data.
      isSecond = true;
      requestApplyBO();
    } else if (taskTag == 10021) {
      ToastUtils.showLong("获取人生投保提示书签名模板" + msg);
    } else if (taskTag == 1003) {
      ToastUtils.showLong("投保确认申请" + msg);
    } else if (taskTag == 1004) {
      ToastUtils.showLong("上传签名" + msg);
    } else if (taskTag == 1008
        || taskTag == 1009
        || taskTag == 1010
        || taskTag == 1011
        || taskTag == 1012
        || taskTag == 1013
        ) {
      ToastUtils.showLong("上传文件" + msg);
    } else if (taskTag == 1000) {
      // A failed pre-underwriting check still reloads the apply, just as a successful one does.
      ToastUtils.showLong("预核保" + msg);
      requestApplyBO();
    } else if (taskTag == 1014) {
      ToastUtils.showLong("自动核保" + msg);
    } else if (taskTag == 1015) {
      ToastUtils.showLong("查找问卷" + msg);
    } else if (taskTag == 1016) {
      ToastUtils.showLong("获取问卷详情" + msg);
    } else if (taskTag == 1017) {
      ToastUtils.showLong("投保检查" + msg);
    } else if (taskTag == 1018) {
      ToastUtils.showLong("请求返回修改" + msg);
    } else if (taskTag == 1019) {
      showReqKMHTimeInfoFailTip("获取服务器系统时间未响应成功!");
    } else if (taskTag == 1020) {
      ToastUtils.showLong("获取服务器系统时间" + msg);
    } else if (taskTag == 1021) {
      ToastUtils.showLong("首单面谈" + msg);
    } else if (taskTag == 1022) {
      ToastUtils.showLong("是否考核类保单" + msg);
    } else if (taskTag == 1023) {
      ToastUtils.showLong("签名方式选择" + msg);
    } else if (taskTag == 1026) {
      ToastUtils.showLong("获取二维码ID集合" + msg);
    } else if (taskTag == 1025) {
      ToastUtils.showLong("上传代理人签名" + msg);
    } else if (taskTag == 1024) {
      ToastUtils.showLong("请求返回修改" + msg);
    } else if (taskTag == 1028) {
      ToastUtils.showLong("获取风险提示失败:" + msg);
    }

  }

  @Override
  public void onResponsFinished(int taskTag) {
    super.onResponsFinished(taskTag);

  }

  /**
   * 清空图片本地数据
   */
  private void clearImageData() {
    mSignCacheTool.deleteAllData();
  }

  /**
   * 删除签名缓存数据
   * 包括: 签名,告知,代理人声明
   */
  private void deleteSignCacheData() {
    // 投保人签名
    String previewCacheId = (mApplyId + "_preview_sign_cache_id");
    mSignApi.deleteCacheDataWithSessionId(previewCacheId);
    // 投保人告知
    String applyKnowCacheId = (mApplyId + "_apply_know_sign_cache_id");
    mSignApi.deleteCacheDataWithSessionId(applyKnowCacheId);
    // 代理人声明
    String agentReportCacheId = (mApplyId + "_agent_report_sign_cache_id");
    mSignApi.deleteCacheDataWithSessionId(agentReportCacheId);
    // 代理人声明
    String riskBookCacheId = (mApplyId + "_agent_report_sign_cache_id");
    mSignApi.deleteCacheDataWithSessionId(riskBookCacheId);
  }


  /**
   * 数据收尾工作
   */
  private void finalizeData() {
    // Cache deletion calls mSignApi, so it runs before finalizeAPI releases the API. Both are
    // skipped when the API was never created.
    if (mSignApi != null) {
      // 删除该页面内产生的签名缓存图片
      deleteSignCacheData();
      // 销毁 签名API
      mSignApi.finalizeAPI();
    }
    // 销毁 拍照API
    if (mTakePhotoApi != null) {
      mTakePhotoApi.finalizeAPI();
    }
    // 重置静态的签名完成状态
    isKnowSignComplete = null;
    isAgentReportSignComplete = null;
    isAccreditDeclareReadCompleted = null;
    isRiskBookSignCompleted = null;
    // 算式函控倒计时工具类回收
    if (mKMHCountdownTool != null) {
      mKMHCountdownTool.recycle();
    }
    // 清理影像数据
    clearImageData();

  }

}
