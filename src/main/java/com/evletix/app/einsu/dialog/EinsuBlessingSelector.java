/*
 * Shows a near-full-screen dialog where the user picks one greeting message and sends its text out
 * through EventBus. Theme buttons in a one-row grid and a keyword search box each start an
 * asynchronous Hessian request. Each request carries an action tag that routes its callback and
 * keys its progress dialog. On success, listConvert flattens the returned map of category code to
 * messages into list, a mix of title rows and message rows that BlessAdapter draws and groupkey
 * tells apart. Tapping a message row makes it the single checked Bean, and the confirm button
 * posts that message and closes the dialog.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class EinsuBlessingSelector extends Dialog implements View.OnClickListener,IRemoteResponse
{



	public EinsuBlessingSelector(Context context)
	{
		super(context);
		this.context = context;
		this.themeList = new ArrayList<String>();
	}

	private Context context;
	private EditText mEtKeyword;
	private List<String> themeList ;

	private Button mBtnSearch;
	private Button mBtnSure;
	private Button mBtnCancel;
	private GridView mGvUsualList;

	/**
	 * These tags tell the callbacks which request answered and which progress dialog to dismiss.
	 */
	private static final int queryGreetingContentTag = 202;
	private static final int queryKeywordGreetingContentTag = 203;
	private BlessingListAdapter adapter;
	private ListView searchResultList;
	private BlessAdapter mAdapter;

    /**
     * Flat rows for BlessAdapter: for each category present, a title Bean holding the category
     * code, then one Bean per message. listConvert replaces the whole list, and the adapter reads
     * this field on every call, so it always sees the current list.
     */
    private List<Bean> list = new ArrayList<Bean>();
    /**
     * Category codes seen so far; any row whose text is in here is drawn and handled as a title.
     * Codes are added on each conversion and never removed.
     */
    private List<String> groupkey = new ArrayList<String>();
    /**
     * Last keyword searched; while non-empty, message rows highlight it, including rows loaded
     * later by a theme query.
     */
    private String searchKey = null;

	public EinsuBlessingSelector(Context context,List<String> themeList)
	{
		super(context);
		this.context = context;
		this.themeList = themeList == null ? new ArrayList<String>() : themeList;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.einsu_blessing_selector);
		// The back key does not cancel the dialog; the cancel and confirm buttons close it.
		this.setCancelable(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sized to 90% of the screen each way; e.g. a 1080-pixel-wide screen gives a
		// 972-pixel-wide dialog.
		lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.90);
		lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.90);
		dialogWindow.setAttributes(lp);
		initView();
	}

	private void initView()
	{
		mEtKeyword = (EditText) this.findViewById(R.id.search_text_keyword);
		mBtnSearch = (Button) this.findViewById(R.id.search_btn);
		mBtnSure = (Button) this.findViewById(R.id.btn_sure);
		mBtnCancel = (Button) this.findViewById(R.id.btn_cancel);
		mGvUsualList = (GridView) this.findViewById(R.id.usual_list);
        searchResultList = (ListView) findViewById(R.id.search_result_list);
        
        
		mBtnSearch.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
	
		adapter = new BlessingListAdapter(context, themeList,R.layout.blessing_usual_item_list_item);
        // All themes are placed on one row. themeList must be non-null here; both constructors
        // set it to an empty list when no list is given.
        mGvUsualList.setNumColumns(themeList.size());
		mGvUsualList.setAdapter(adapter);
		
        mAdapter = new BlessAdapter();
		searchResultList.setAdapter(mAdapter);
	    
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// only message rows (tag "1") are selectable, not group titles
				if("1".equals(view.getTag())){
					// The click position is a direct index into list, because BlessAdapter maps
					// positions one to one onto it.
					refreshDatas(position);
				}
			}
		});
	}
	
	/**
	 * Clears every row first and then checks the one at pos, so at most one message is ever
	 * selected; pos must be a valid index into list.
	 */
	private void refreshDatas(int pos){
		for(Bean b : list){
			b.setChecked(false);
		}
		list.get(pos).setChecked(true);
		mAdapter.notifyDataSetChanged();
	}
	
	 // 转换数据
    private void listConvert(Map<String, List<String>> data)
    {
        // Groups appear in this fixed order whatever the map's order, and map keys outside these
        // five codes are dropped.
        String[] category = {"4", "5", "1", "2", "3"};
		list = new ArrayList<Bean>();
		for(int i =0 ;i<category.length;i++){
			String title = category[i];
			if(data.containsKey(title)){
				groupkey.add(title);
				List<Bean> ls = convertDatas(data.get(title));
				// The title row goes before its messages, so each group reads as a header followed
				// by its items.
				list.add(new Bean(title));
				list.addAll(ls);
			}
        }
		mAdapter.notifyDataSetChanged();
    }
    
    private List<Bean> convertDatas(List<String> data)
    {
    	List<Bean> aList = new ArrayList<Bean>();
    	for(String str : data)
    	{
    		aList.add(new Bean(str));
    	}
    	return aList;
    }
    
    private void queryGreetingContent(String theme){
	   // This dialog is the response listener, so results come back to onResponsSuccess or
	   // onResponsFailed with the tag passed below.
	   HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
	   ProgressDialogUtils.show(getContext(), "根据主题查询祝福语...",queryGreetingContentTag);
	   ISUser mUser = BaseApplication.getUser_2();
       String orgId = mUser.getOrganId();
       // Only the first three characters of the organ id are sent; an id shorter than three
       // characters makes substring throw before any request goes out.
       orgId = orgId.substring(0,3);
		
		int policyType = Policy.getPolicyType();
	    
	   Object[] params = new Object[]{theme,orgId,policyType,3,Global.deviceID};
	   httpUtils.hessianRequest(queryGreetingContentTag, "queryGreetingContent", params, 1,false);
    }
    
    private void queryKeywordGreetingContent(String keyword){
		HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
		ProgressDialogUtils.show(getContext(), "祝福语查询中...",queryKeywordGreetingContentTag);
		ISUser mUser = BaseApplication.getUser_2();
       String orgId = mUser.getOrganId();
       orgId = orgId.substring(0,3);
		int policyType = Policy.getPolicyType();
	    
		   Object[] params = new Object[]{keyword,orgId,policyType,3,Global.deviceID};
		   httpUtils.hessianRequest(queryKeywordGreetingContentTag, "queryKeywordGreetingContent", params, 1,false);
    }

    
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.search_btn:
			searchKey = mEtKeyword.getText().toString();
			// An empty keyword shows a prompt and sends no request.
			if(StringUtils.isEmpty(searchKey)){
				showDialog("请输入关键字检索。");
				return;
			}
			queryKeywordGreetingContent(searchKey);
			break;
		case R.id.btn_sure:
			// Stays empty when no message is checked, so subscribers can receive an empty string.
			String sublessStr = "";
			// Stops at the first checked row; refreshDatas ensures there is at most one.
			for(int i=0;i<list.size();i++){
				Bean b = list.get(i);
				if(b.isChecked()){
					sublessStr = b.getMsg();
					break;
				}
			}
			EventBus.getDefault().post(sublessStr);
			this.dismiss();
			break;
		}
	}
	
	public void showDialog(String text){
		AlertDialog ad = new AlertDialog(context);
		ad.builder()
				.setTitle("提示信息")
				.setMsg(text)
				.setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				}).show();
	}

	public void show(TextView textView){
		super.show();
	}

	class BlessingListAdapter extends AbsViewHolderAdapter<String>{

		public BlessingListAdapter(Context context, List<String> data,
				int itemLayoutResId) {
			super(context, data, itemLayoutResId);
		}

		@Override
		protected void bindData(int position, String itemData) {
			// Each theme button queries greetings for its own theme text.
			Button btn_item = (Button) getViewFromHolder(R.id.btn_bless_theme);
			btn_item.setText(itemData);
			final String text = itemData;
			btn_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					queryGreetingContent(text);
				}
			});
			
		}
		
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {

		switch (actionTag){
		case queryGreetingContentTag:
			ProgressDialogUtils.dismiss(queryGreetingContentTag);
			// The response is cast to a map of category code to messages. listConvert replaces the
			// shown rows even when this map is empty.
			Map<String, List<String>> source = (Map<String, List<String>>)resData;
			listConvert(source);
			break;
		case queryKeywordGreetingContentTag:

			ProgressDialogUtils.dismiss(queryKeywordGreetingContentTag);
			Map<String, List<String>> mapData = (Map<String, List<String>>)resData;
			// An empty keyword result keeps the current rows and only shows a hint.
			if(mapData.size() == 0){
				showDialog("无法找到相关祝福语，\n您也可以选择页面上的常用主题");
			} else {
				listConvert(mapData);
			}
			break;
		}
		
	}
	
	@Override
	public Boolean customManageResponsSuccess() {
		return true;
	}

	@Override
	public void onResponsFailed(int actionTag, String errCode) {
		// On failure the progress dialog is closed and a toast shows the error code; the rows stay
		// as they were.
		switch (actionTag){
		case queryGreetingContentTag:
			ProgressDialogUtils.dismiss(queryGreetingContentTag);
			ToastUtils.showLong("根据主题查询祝福语失败:" + errCode);
			break;
		case queryKeywordGreetingContentTag:
			ProgressDialogUtils.dismiss(queryKeywordGreetingContentTag);
			ToastUtils.showLong("根据关键词查询祝福语失败:" + errCode);
			break;
		}
	}

	@Override
	public void onResponsFinished(int actionTag) {
		
	}
	
	class BlessAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// 总数
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// 如果是标题需要加一次判断
			if (groupkey.contains(((Bean) getItem(position)).getMsg())) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Bean bean = list.get(position);
			// A fresh view is inflated on every call. Its tag, "0" for a title and "1" for a
			// message, is what the item click listener checks.
			if (groupkey.contains(bean.getMsg())) {
				view = LayoutInflater.from(context).inflate(R.layout.title,
						null);
				TextView tv = (TextView) view.findViewById(R.id.tv_title);
				LinearLayout ll = (LinearLayout)view.findViewById(R.id.select_dispatch_unit_layout);
				view.setTag("0");
				String str = getTitle(bean.getMsg());
				// Codes 4 and 5 have no heading text, so their title layout is hidden and their
				// messages show without a header.
				if(str == null){
					ll.setVisibility(View.GONE);
				} else {
					tv.setText(str);
				}
				
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
				CheckBox aCheckBox = (CheckBox) view.findViewById(R.id.id_select);
				TextView tv_child = (TextView) view.findViewById(R.id.tv_title);
				view.setTag("1");
				if (bean.isChecked()) {
					aCheckBox.setChecked(true);
				} else {
					aCheckBox.setChecked(false);
				}
				// Highlighting runs only for a non-empty keyword, so the pattern below is never
				// built from an empty target.
				if(StringUtils.isEmpty(searchKey)){
					tv_child.setText(bean.getMsg());
				} else {
					tv_child.setText(highlight(bean.getMsg(), searchKey));
				}
			}
			return view;
		}
		 // marks every case-insensitive occurrence of target in red
		 private SpannableString highlight(String text, String target) {   
		        SpannableString spannableString = new SpannableString(text);   
		        // Pattern.quote makes the keyword match literally and (?i) ignores case; e.g.
		        // keyword "a.b" matches "A.B" but not "axb".
		        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(target));    
		        Matcher matcher = pattern.matcher(text);   
		        while (matcher.find()) {   
		            spannableString.setSpan(new ForegroundColorSpan(Color.RED),   
		                    matcher.start(), matcher.end(),   
		                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
		        }   
		        return spannableString;   
		    }
		
		 private String getTitle(String key)
		    {
		        // key is one of the category codes from listConvert, so parseInt always gets a
		        // digit string. Codes 1 to 3 get a heading; 4, 5 and any other value return null.
		        int index = Integer.parseInt(key);
		        String title = null;
		        switch (index)
		        {
		            case 1:
		                title = "对孩子：";
		                break;
		            case 2:
		                title = "对爱人：";
		                break;
		            case 3:
		                title = "对长辈：";
		                break;
		            case 4:
		            case 5:
		            	title = null;
		                break;
		        }
		        return title;
		    }

	}

	/**
	 * 列表的一行：组标题或一条祝福语，及其是否选中
	 */
	static class Bean {
		private String msg;
		/**
		 * Starts false, so new rows are unchecked until refreshDatas marks one.
		 */
		private boolean checked;

		Bean(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}

}
