/*
 * Builds the right-hand slide menu as a two-level table: each usable top-level module becomes a
 * section header, and its sub-menus become rows that show only while that section is selected.
 * onCreate fills menuList once. The inner adapter reads menuList for counts and views. Touch
 * handlers on headers and rows change the isSelected flags in that same list and call
 * notifyDataSetChanged, so the table redraws from it. Choosing a module without sub-menus reaches
 * openModuleMenu, which picks the next screen by the module's url key.
 */
package com.evletix.app.einsu.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.TPBaseListFragment;
import com.evletix.app.einsu.model.MenuModuleBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.norraria.uitableview.UITableView;
import com.norraria.uitableview.UITableViewAdapter;
import com.norraria.uitableview.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 菜单列表
 */
public class RightMenuFragment extends TPBaseListFragment {

	/**
	 * Top-level modules in display order. A module's position here is its section index, its
	 * subMenus are that section's rows, and its isSelected flag marks both the highlighted header
	 * and the expanded section.
	 */
	private ArrayList<MenuModuleBO> menuList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Six modules are built in a fixed order, and each is added only when isUsable is true, so
		// section indices follow the filtered list: if the second module is unusable, the third
		// becomes section 1 instead of 2.
		menuList = new ArrayList<MenuModuleBO>();
		MenuModuleBO homeModel = new MenuModuleBO(R.drawable.menu_home,
				R.drawable.menu_home_press, "com.zyagent.mh", "门  户");
		if (homeModel.isUsable)
			menuList.add(homeModel);
		MenuModuleBO analyzeModel = new MenuModuleBO(R.drawable.menu_analyze,
				R.drawable.menu_analyze_press, "com.zyagent.fx", "分 析");
		if (analyzeModel.isUsable)
			menuList.add(analyzeModel);
		MenuModuleBO bookrackModel = new MenuModuleBO(R.drawable.menu_bookrack,
				R.drawable.menu_bookrack_press, "com.zyagent.sj", "书  架");
		if (bookrackModel.isUsable)
			menuList.add(bookrackModel);
		MenuModuleBO programmeModel = new MenuModuleBO(
				R.drawable.menu_programme, R.drawable.menu_programme_press,
				"com.zyagent.gh", "规  划");
		if (programmeModel.isUsable)
			menuList.add(programmeModel);
		MenuModuleBO proposalModel = new MenuModuleBO(R.drawable.menu_proposal,
				R.drawable.menu_proposal_press, "com.zyagent.jys", "建 议 书");
		if (proposalModel.isUsable)
			menuList.add(proposalModel);
		MenuModuleBO settingModel = new MenuModuleBO(R.drawable.menu_setting,
				R.drawable.menu_setting_press, "com.zyagent.sz", "设  置");
		if (settingModel.isUsable)
			menuList.add(settingModel);
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fm_right_menu, null);
	}

	@Override
	protected void initTableView() {
		super.initTableView();
	}

	@Override
	protected void initWidgetsEvent() {
	}

	@Override
	protected void initWidgetsData() {
	}

	@Override
	protected void setTableView() {
		tableView = (UITableView) fgView.findViewById(R.id.uitabview_right_menu);
	}

	@Override
	protected UITableViewAdapter setTableViewAdapter() {
		return new MenuUITabViewAdapter();
	}

	private class MenuUITabViewAdapter extends UITableViewAdapter {

		@Override
		public int sectionCount() {
			return menuList.size();
		}

		@Override
		public int rowsInSection(int section) {
			// Rows exist only while a module is selected: a selected module with 3 sub-menus gives
			// 3 rows, and an unselected one gives 0, which is how a section collapses.
			return menuList.get(section).isSelected ? menuList.get(section).subMenus.size() : 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public boolean hasSectionTitle(int section) {
			return true;
		}

		@Override
		public int viewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(IndexPath indexPath) {
			return 0;
		}

		@Override
		public View viewWithType(int type) {
			return mInflater.inflate(R.layout.sys_el_menu_item, null);
		}

		@Override
		public void initViewHolder(int type, View itemView, ViewHolder viewHolder) {
			viewHolder.holderView(itemView.findViewById(R.id.ll_right_menu));
			viewHolder.holderView(itemView.findViewById(R.id.levelPadding));
			viewHolder.holderView(itemView.findViewById(R.id.iv_menulogo));
			viewHolder.holderView(itemView.findViewById(R.id.tv_menuname));
		}

		@Override
		public void initViewForRowAtIndexPath(final IndexPath path, int type, ViewHolder viewHolder) {
			final LinearLayout wholeLayout = (LinearLayout) viewHolder.findViewById(R.id.ll_right_menu);
			final View paddingView = viewHolder.findViewById(R.id.levelPadding);
			final ImageView menuImage = (ImageView) viewHolder.findViewById(R.id.iv_menulogo);
			final TextView menuText = (TextView) viewHolder.findViewById(R.id.tv_menuname);

			// The row model is sub-menu path.row of module path.section; rowsInSection only
			// produces rows for a selected module, so the indices stay inside subMenus.
			final MenuModuleBO model = menuList.get(path.section).subMenus.get(path.row);
			menuText.setText(model.title);
			// The pressed look appears on ACTION_DOWN and is undone on ACTION_UP or ACTION_CANCEL;
			// only ACTION_UP triggers selection, so a cancelled gesture changes no state.
			wholeLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						menuImage.setImageDrawable(getResources().getDrawable(model.selectImageId));
						menuText.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						menuImage.setImageDrawable(getResources().getDrawable(model.imageId));
						menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
						itemSelectedAtIndexPath(path);
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						menuImage.setImageDrawable(getResources().getDrawable(model.imageId));
						menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
					}
					// Returning true consumes ACTION_DOWN, which Android needs before it delivers
					// the later ACTION_UP to this listener.
					return true;
				}
			});

			Drawable drawable;
			if (model.isSelected) {
				drawable = getResources().getDrawable(model.selectImageId);
				menuText.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
			} else {
				drawable = getResources().getDrawable(model.imageId);
				menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
			}
			ViewGroup.LayoutParams params = menuImage.getLayoutParams();
			// Rows use 40 dp for icon and text, and the visible padding view indents them under
			// their header.
			params.height = ConvertUtils.dp2px(getActivity(), 40);
			menuImage.setLayoutParams(params);
			menuImage.setImageDrawable(drawable);

			ViewGroup.LayoutParams menuNameParams = menuText.getLayoutParams();
			menuNameParams.height = ConvertUtils.dp2px(getActivity(), 40);
			menuText.setLayoutParams(menuNameParams);
			paddingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void initViewForHeaderInSection(final int section, int type, ViewHolder viewHolder) {
			final LinearLayout wholeLayout = (LinearLayout) viewHolder.findViewById(R.id.ll_right_menu);
			final View paddingView = viewHolder.findViewById(R.id.levelPadding);
			final TextView menuText = (TextView) viewHolder.findViewById(R.id.tv_menuname);
			final ImageView menuImage = (ImageView) viewHolder.findViewById(R.id.iv_menulogo);
			final MenuModuleBO model = menuList.get(section);
			menuText.setText(model.title);
			// Same press handling as rows, but ACTION_UP calls sectionHeaderSelected to expand,
			// collapse or open the module.
			wholeLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						menuImage.setImageDrawable(getResources().getDrawable(model.selectImageId));
						menuText.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						menuImage.setImageDrawable(getResources().getDrawable(model.imageId));
						menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
						sectionHeaderSelected(section);
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						menuImage.setImageDrawable(getResources().getDrawable(model.imageId));
						menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
					}
					return true;
				}
			});
			// highlight the selected section header
			Drawable drawable;
			if (model.isSelected) {
				drawable = getResources().getDrawable(model.selectImageId);
				menuText.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
			} else {
				drawable = getResources().getDrawable(model.imageId);
				menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
			}
			ViewGroup.LayoutParams params = menuImage.getLayoutParams();
			// Headers use 60 dp and hide the padding view with GONE, so they sit unindented,
			// unlike rows.
			params.height = ConvertUtils.dp2px(getActivity(), 60);
			menuImage.setLayoutParams(params);
			menuImage.setImageDrawable(drawable);
			ViewGroup.LayoutParams menuNameParams = menuText.getLayoutParams();
			menuNameParams.height = ConvertUtils.dp2px(getActivity(), 60);
			menuText.setLayoutParams(menuNameParams);
			paddingView.setVisibility(View.GONE);
		}

		@Override
		public void itemSelectedAtIndexPath(IndexPath path) {
			// Every sub-menu in every section is deselected first, so after this call at most one
			// row in the whole menu stays highlighted.
			for (MenuModuleBO m : menuList) {
				Iterator<MenuModuleBO> subIterator = m.subMenus.iterator();
				while (subIterator.hasNext()) {
					subIterator.next().isSelected = false;
				}
			}
			openModuleMenu(path.section, path.row);
			// Only the tapped row is marked; notifyDataSetChanged then rebinds the views, so the
			// old highlight disappears.
			menuList.get(path.section).subMenus.get(path.row).isSelected = true;
			adapter.notifyDataSetChanged();
		}

		@Override
		public void sectionHeaderSelected(int section) {
			MenuModuleBO model = menuList.get(section);
			// Tapping a collapsed module with 2 sub-menus sets isSelected to true and clears both
			// children; tapping it again sets isSelected to false.
			if (model.subMenus.size() > 0) { // 有二级菜单则展开/收起
				model.isSelected = !model.isSelected;
				if (model.isSelected) {//子菜单全不选中
					for (MenuModuleBO m : model.subMenus) {
						m.isSelected = false;
					}
				}
			} else {// 没有二级菜单则选中
				// A module without sub-menus is set selected rather than toggled. Row 0 is not
				// read, because openModuleMenu only looks up a child when subMenus is non-empty.
				model.isSelected = true;
				openModuleMenu(section, 0);
			}
			// Tapping section 2 of six leaves the flags as false, false, true, false, false,
			// false, which also collapses every other section. Collapsing a section skips this
			// loop.
			if (model.isSelected) { // 当前选中时,其他菜单取消选中
				for (int i = 0; i < menuList.size(); i++) {
					menuList.get(i).isSelected = i == section;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A child is looked up only when the parent has sub-menus, and the url comparisons run only
	 * when no child was found.
	 */
	private void openModuleMenu(int section, int row) {
		MenuModuleBO parentModel = menuList.get(section);
		MenuModuleBO childModel = null;
		if (parentModel.subMenus.size() > 0)
			childModel = parentModel.subMenus.get(row);
		if (childModel == null) {
			// The portal key launches an external activity. Each of the other five keys puts a new
			// HomeCenterFragment in the center and opens the center slide menu. An unmatched key
			// does nothing.
			if ("com.zyagent.mh".equals(parentModel.url)) // 门户
				invokeActivity();
			else if ("com.zyagent.fx".equals(parentModel.url)) { // 分析
				setCenterSlideFragment(new HomeCenterFragment());
				openCenterSlideMenu();
			} else if ("com.zyagent.sz".equals(parentModel.url)) { // 设置
				setCenterSlideFragment(new HomeCenterFragment());
				openCenterSlideMenu();
			} else if ("com.zyagent.gh".equals(parentModel.url)) { // 规划
				setCenterSlideFragment(new HomeCenterFragment());
				openCenterSlideMenu();
			} else if ("com.zyagent.jys".equals(parentModel.url)) { // 建议书
				setCenterSlideFragment(new HomeCenterFragment());
				openCenterSlideMenu();
			} else if ("com.zyagent.sj".equals(parentModel.url)) { // 书架
				setCenterSlideFragment(new HomeCenterFragment());
				openCenterSlideMenu();
			}
		}
	}

	/**
	 * Starts another app's splash activity by its explicit package and class name. startActivity
	 * throws ActivityNotFoundException when that app is absent, and the catch turns this into a
	 * yes/no dialog asking the user to install it.
	 */
	private void invokeActivity() {
		try {
			Intent intent = new Intent();
			intent.setClassName("com.person",
					"com.person.activitys.SplashActivity");
			startActivity(intent);
		} catch (Exception e) {
			DialogHelper.showYesNoDialog(getActivity(), "消息提示",
					"请下载安装\"e路太平APP\"",
					new DialogHelper.DialogYesNoBtnClickBack() {
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
						}
					});
		}
	}

	// 处理后台返回数据
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
	}
}
