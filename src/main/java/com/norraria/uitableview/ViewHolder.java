/*
 * Keeps a list of registered views and finds a control by id. It looks first among the registered
 * views themselves, then inside their subtrees, and returns the first match in registration order.
 */
package com.norraria.uitableview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项的控件持有者：initViewHolder中登记控件，绑定数据时按id取回，免去每次查找
 */
public class ViewHolder {

	/**
	 * Duplicates are kept and each search is linear.
	 */
	private final List<View> views = new ArrayList<View>();

	/**
	 * 登记一个控件(null忽略)
	 */
	public void holderView(View view) {
		if (view != null) {
			views.add(view);
		}
	}

	/**
	 * 按id取控件：先找登记过的控件本身，再在登记过的控件之内查找
	 *
	 * @return 控件，没有返回null
	 */
	public View findViewById(int id) {
		for (View view : views) {
			if (view.getId() == id) {
				return view;
			}
		}
		for (View view : views) {
			View found = view.findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
