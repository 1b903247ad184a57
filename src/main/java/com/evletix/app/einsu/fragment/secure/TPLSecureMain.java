/*
 * Builds the security-centre screen: a list of six protection items with their on/off state, plus
 * an overall security level computed from how many are on. After the list and adapter are set up,
 * three server lookups run one after another: the masked phone, then the masked email, then the
 * security-question list. Each success marks an item by its fixed list index and redraws the list
 * and level. Buttons on each row open the matching setup, cancel or change page. When the user
 * comes back from the gesture page, onStart re-reads the stored gesture password.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.model.TplSecureItemBO;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全中心首页
 * */
@NBSInstrumented
public class TPLSecureMain extends BaseCenterFragment implements View.OnClickListener {

	/**
	 * Kept across calls, so a second oninitCenterView returns the same inflated tree instead of
	 * inflating the layout again.
	 */
	private View view;

	private ListView lvSecure;
	private ImageView imgSecureLv;
	private TextView tvSecureLvContent;

	private SecureAdapter secureAdapter;
	private LayoutInflater inflater;
	/**
	 * The order built in initData is a rule other code depends on: index equals secureID (0 login,
	 * 1 phone, 2 email, 3 gesture, 4 question, 5 reminder), and onStart and onResponsSuccess reach
	 * items by these fixed indexes.
	 */
	private ArrayList<TplSecureItemBO> secureModelList; // 安全项目的数据源

	/**
	 * The tag comes back in onResponsSuccess and onResponsFinished, where it selects which item to
	 * update and which request to send next.
	 */
	private final int tagMaskMobile = 0x1001; // 获取掩码手机
	private final int tagMaskEmail = 0x1002; // 获取掩码邮箱
	private final int tagSecureList = 0x1003; // 获取安全问题列表

	/**
	 * Set just before a row button opens the gesture page; onStart uses it once and clears it, so
	 * later starts skip the gesture re-check.
	 */
	private boolean isGusture = false; // 是否从手势密码页面返回

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		setIsShowTabbar(false);
		if (view != null) {
			return view;
		} else {
			view = inflater.inflate(R.layout.el_secure_main, null);
			return view;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() is already set here because oninitCenterView has returned, so init can look up
		// its child views. init rebuilds the list, so every call starts from the local defaults
		// and fetches again.
		init();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The gesture page may have set or cleared the password, so item 3 is re-read from
		// TPSettings rather than trusting its old state.
		if (isGusture && secureModelList != null) {
			isGusture = false;
			if (StringUtils.isTrimEmpty(TPSettings.instance().getGusturepwd()))
				secureModelList.get(3).setIsSecure(0);
			else
				secureModelList.get(3).setIsSecure(1);
			refresh();
		}
	}

	// 初始化view和后端数据
	private void init() {
		initData();
		imgSecureLv = (ImageView) getView().findViewById(R.id.imgSecureLv);
		tvSecureLvContent = (TextView) getView().findViewById(
				R.id.tvSecureLvContent);
		lvSecure = (ListView) getView().findViewById(R.id.lvSecure);
		secureAdapter = new SecureAdapter();
		lvSecure.setAdapter(secureAdapter);

		refreshSecureLv();

		// Only the first of the three lookups starts here; onResponsFinished sends the rest in
		// order.
		getMaskMobile();
	}

	// 初始化数据内容
	private void initData() {
		secureModelList = new ArrayList<TplSecureItemBO>();
		// Login password always starts secured; phone, email, question and reminder start at 0 and
		// are raised only by server replies.
		secureModelList.add(getModel(1, 0, "登录密码", "建议您定期更改账号密码以保护账户安全."));
		secureModelList.add(getModel(0, 1, "手机绑定", ""));
		secureModelList.add(getModel(0, 2, "邮箱绑定", ""));
		if (StringUtils.isTrimEmpty(TPSettings.instance().getGusturepwd()))
			secureModelList.add(getModel(0, 3, "手势密码",
					"启用手势密码,他人在借用你的移动设备时,将无法打开本应用."));
		else
			secureModelList.add(getModel(1, 3, "手势密码",
					"启用手势密码,他人在借用你的移动设备时,将无法打开本应用."));
		secureModelList.add(getModel(0, 4, "安全问题", ""));
		secureModelList.add(getModel(0, 5, "安全提醒", ""));
	}

	// 生成model
	private TplSecureItemBO getModel(int isSecure, int id, String name,
			String content) {
		TplSecureItemBO model = new TplSecureItemBO();
		model.setIsSecure(isSecure);
		model.setSecureID(id);
		model.setSecureName(name);
		model.setSecureContent(content);
		return model;
	}

	// 刷新安全等级
	private void refreshSecureLv() {
		if (secureModelList != null) {
			int secureCount = 0;
			// Counts secured items and picks the level. Example: login on, gesture off → 1 → level
			// 1, red. After the phone and email replies → 3 → level 2, yellow. Five or six → level
			// 3, green.
			for (TplSecureItemBO model : secureModelList) {
				if (model.getIsSecure() == 1)
					secureCount++;
			}
			if (secureCount > 4) {
				imgSecureLv
						.setBackgroundResource(R.drawable.drawable_secure_lv_3);
				tvSecureLvContent.setText(R.string.strSecureLv3);
				tvSecureLvContent
						.setTextColor(getResources().getColor(
								R.color.tv_secure_green));
			} else if (secureCount > 2) {
				imgSecureLv
						.setBackgroundResource(R.drawable.drawable_secure_lv_2);
				tvSecureLvContent.setText(R.string.strSecureLv2);
				tvSecureLvContent
						.setTextColor(getResources().getColor(
								R.color.tv_secure_yellow));
			} else {
				imgSecureLv
						.setBackgroundResource(R.drawable.drawable_secure_lv_1);
				tvSecureLvContent.setText(R.string.strSecureLv1);
				tvSecureLvContent.setTextColor(getResources().getColor(
						R.color.tv_secure_red));
			}
		}
	}

	// 设置或者取消改变后刷新界面
	private void refresh() {
		// Both steps are needed: the adapter redraws the rows, and refreshSecureLv recounts the
		// level.
		secureAdapter.notifyDataSetChanged();
		refreshSecureLv();
	}

	// 获取掩码手机
	private void getMaskMobile() {
		hessianRequest(tagMaskMobile, "获取掩码手机",
				new Object[] { TPSettings.instance().getUserName() },
				19, true);
	}

	// 获取掩码邮箱
	private void getMaskEmail() {
		hessianRequest(tagMaskEmail, "获取掩码邮箱",
				new Object[] { TPSettings.instance().getUserName() },
				19, true);
	}

	// 获取用户的安全问题列表
	private void getSecureList() {
		hessianRequest(tagSecureList, "获取安全问题列表",
				new Object[] { TPSettings.instance().getUserName(), 0, 1, null },
				19, true);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		// A null reply changes nothing, so that item stays unsecured with empty content.
		if (resData != null) {
			switch (actionTag) {
			case tagMaskMobile:
				// 设置绑定手机是否为设置，内容
				secureModelList.get(1).setSecureContent(
						"您的手机:" + resData.toString());
				secureModelList.get(1).setIsSecure(1);
				// Saved so the question-cancel screen can read it back through getMaskMobile and
				// show the phone that gets the code.
				TPSettings.instance().setMaskMobile(resData.toString());
				refresh();
				break;
			case tagMaskEmail:
				// 设置绑定邮箱是否为设置，内容
				secureModelList.get(2).setSecureContent(
						"您的邮箱:" + resData.toString());
				secureModelList.get(2).setIsSecure(1);
				refresh();
				break;
			case tagSecureList:
				// 判断安全问题是否被设置
				@SuppressWarnings("unchecked")
				List<SecureSubject> list = (List<SecureSubject>) resData;
				// Item 4 counts as secured as soon as any subject has selected == 1; the break
				// stops at the first match. An empty list leaves it unsecured.
				if (list.size() > 0) {
					for (SecureSubject sub : list) {
						if (sub.getSelected().intValue() == 1) {
							secureModelList.get(4).setIsSecure(1);
							refresh();
							break;
						}
					}
				}
				break;
			}

		}
	}

	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		// Each request is sent from the finish callback of the one before it, so the lookups go
		// out one at a time: mobile, then email, then question list. tagSecureList starts nothing,
		// which ends the chain.
		switch (actionTag) {
		case tagMaskMobile:
			getMaskEmail();
			break;
		case tagMaskEmail:
			getSecureList();
			break;
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
	}

	private class SecureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return secureModelList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the model; code that needs the item must index
			// secureModelList itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its views cached in a ViewHolder only when no recycled
			// view comes in; recycled rows reuse the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.el_item_secure, null);
				holder.btnCancel = (Button) convertView
						.findViewById(R.id.btnCancel);
				holder.btnSetting = (Button) convertView
						.findViewById(R.id.btnSetting);
				holder.btnChange = (Button) convertView
						.findViewById(R.id.btnChange);
				holder.imgSecureItemIcon = (ImageView) convertView
						.findViewById(R.id.imgSecureItemIcon);
				holder.tvSecureItemTitle = (TextView) convertView
						.findViewById(R.id.tvSecureItemTitle);
				holder.tvSecureItemContent = (TextView) convertView
						.findViewById(R.id.tvSecureItemContent);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			if (secureModelList != null && secureModelList.size() > 0) {
				// The listeners below are set again on every bind and capture this final model, so
				// a recycled row acts on the item it now shows, not the one it showed before.
				final TplSecureItemBO model = secureModelList.get(position);
				// Secured rows show Change and Cancel, but Cancel is hidden for ID 0. Unsecured
				// rows show only Setting.
				if (model.getIsSecure() == 1) {
					// 如果设置，则改变icon
					holder.imgSecureItemIcon
							.setBackgroundResource(R.drawable.item_icon_1);
					holder.btnChange.setVisibility(View.VISIBLE);
					holder.btnSetting.setVisibility(View.GONE);
					// 登录密码为必须设置,无法取消
					if (model.getSecureID() == 0)
						holder.btnCancel.setVisibility(View.GONE);
					else
						holder.btnCancel.setVisibility(View.VISIBLE);
				} else {
					// 如果没有设置，则改变icon
					holder.imgSecureItemIcon
							.setBackgroundResource(R.drawable.item_icon_2);
					holder.btnSetting.setVisibility(View.VISIBLE);
					holder.btnCancel.setVisibility(View.GONE);
					holder.btnChange.setVisibility(View.GONE);
				}
				holder.tvSecureItemTitle.setText(model.getSecureName());
				holder.tvSecureItemContent.setText(model.getSecureContent());

				holder.btnSetting.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Only gesture (3) and security question (4) do anything on Setting;
						// setting isGusture before leaving makes onStart re-check the gesture
						// state on return.
						switch (model.getSecureID()) {
						// 登录密码
						case 0:
							break;
						// 手机绑定
						case 1:
							break;
						// 邮箱绑定
						case 2:
							break;
						// 手势密码
						case 3:
							isGusture = true;
							gotoGusture(3);
							break;
						// 安全问题
						case 4:
							pushFragment(new TPLSecureQuestionVerify());
							break;
						// 安全提醒
						case 5:
							break;
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});

				holder.btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						switch (model.getSecureID()) {
						// 登录密码
						case 0:
							break;
						// 手机绑定
						case 1:
							break;
						// 邮箱绑定
						case 2:
							break;
						// 手势密码
						case 3:
							// Same flag as on Setting, so onStart re-reads the stored gesture
							// password after the cancel flow.
							isGusture = true;
							gotoGusture(4);
							break;
						// 安全问题
						case 4:
							pushFragment(new TPLSecureQuestionCancel());
							break;
						// 安全提醒
						case 5:
							break;
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});

				holder.btnChange.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						switch (model.getSecureID()) {
						// 登录密码
						case 0:
							pushFragment(new TPLSecureChangePwd());
							break;
						// 手机绑定
						case 1:
							break;
						// 邮箱绑定
						case 2:
							break;
						// 手势密码
						case 3:
							isGusture = true;
							gotoGusture(0);
							break;
						// 安全问题
						case 4:
							break;
						// 安全提醒
						case 5:
							break;
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}

			return convertView;
		}

		private class ViewHolder {
			private ImageView imgSecureItemIcon;
			private TextView tvSecureItemTitle;
			private TextView tvSecureItemContent;
			private Button btnSetting;
			private Button btnCancel;
			private Button btnChange;
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {

		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
