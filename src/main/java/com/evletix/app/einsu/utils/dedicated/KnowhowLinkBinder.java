/*
 * Wires views to a knowledge-base lookup: each bound view remembers a search string, and a click
 * sends it to the remote "queryFAQ" call. The returned answer is then shown in
 * EinsuKnowHowLinkActivity. The agent feature flags are read once from application global data at
 * construction; when they mark the feature off, a click only shows a notice. A progress dialog is
 * shown before each request and dismissed in both the success and failure callbacks.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.activity.apply.EinsuKnowHowLinkActivity;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;

import java.util.HashMap;
import java.util.Map;

/**
 * 知识库链接工具类
 *
 */
public class KnowhowLinkBinder {


    private Context mContext;

    /**
     * Action tag sent with the request and matched in onResponsSuccess to route the response.
     */
    private static final int queryFAQTag = 66; //查询知识库
    /**
     * Keyed by view; binding the same view again replaces its search text.
     */
    private Map<View, String> mUrlMap = new HashMap<View, String>();
    
    private AgentFeatureBO afBo;
	
    public KnowhowLinkBinder(Context context) {
        mContext = context;
        // Read once here, so later changes to the global entry are not seen by this instance. When
        // it is null, the enabled check in the click listener is skipped.
        afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
    }

    public void bindLinkView(View LinkView, String serarchContent) {
        if (LinkView != null) {
            // A null view is ignored. Otherwise the shared listener is set, replacing any earlier
            // click listener on the view.
            mUrlMap.put(LinkView, serarchContent);
            LinkView.setOnClickListener(mClickListener);
        }
    }
    
    
    protected void queryKnowledge(String serarchContent) {
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(mIRemoteResponse);
        ProgressDialogUtils.show(mContext, "正在查询...", queryFAQTag);
		Object[] params = new Object[] { serarchContent };		
		LogUtils.e("knowhow", "serarchContent ===="+serarchContent);
		httpUtils.hessianRequest(queryFAQTag, "queryFAQ", params, 1, false);
    }
    
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	 // 知识库功能未开启时提示不支持
			if(afBo!=null){
				// Only the exact string "0" disables the feature; any other value, including null,
				// lets the query go ahead.
				if("0".equals(afBo.getKnowledgeEnabled())){
					LogUtils.e("knowhow", "afBo.getKnowledgeEnabled() ==="+afBo.getKnowledgeEnabled());
					showTipDialog("该功能暂不支持，谢谢！");
					return;					
				}
			}
             
                String serarchContent = mUrlMap.get(view);
                queryKnowledge(serarchContent);
        }

    };

    private IRemoteResponse mIRemoteResponse = new IRemoteResponse() {

        @Override
        public void onResponsFinished(int actionTag) {

        }

        @Override
        public void onResponsSuccess(int actionTag, Object resData) {
            ProgressDialogUtils.dismiss();
            switch (actionTag) {
                case queryFAQTag:
                   
                    if (resData == null) {
                        showTipDialog("立保通读取知识库数据异常，请稍后重试！");
                    } else {
                        // The result is cast to String, so the remote call is expected to return
                        // the answer text.
                        String answer = (String) resData;
                		LogUtils.e("knowhow", "answer ===="+answer);
                        Intent intent = new Intent(mContext, EinsuKnowHowLinkActivity.class);
                        intent.putExtra("KNOW_HOW_LINK_ANSWER", answer);
                        mContext.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponsFailed(int actionTag, String logInfo) {
            ProgressDialogUtils.dismiss();
            // Any failure reported by the request gets the same notice as an empty result.
            showTipDialog("立保通读取知识库数据异常，请稍后重试！");
        }

        @Override
        public Boolean customManageResponsSuccess() {
            return true;
        }
    };
    
	private void showTipDialog(String tip) {
		DialogHelper.showChoiceDialog(mContext, "提示", tip , "确定",
				new DialogHelper.DialogYesNoBtnClickBack() {

					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						

					}
				});

	}
}
