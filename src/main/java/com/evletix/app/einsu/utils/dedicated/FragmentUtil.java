/*
 * Swaps screens in the activity's center container and keeps a static tag-to-fragment registry.
 * The to, notBackStackTo and addToBackStack methods each replace whatever fragment sits in
 * R.id.centerContainer; they differ only in whether a back-stack entry is recorded and whether the
 * commit tolerates state loss. addFragment and getFragment fill and read fragmentMap.
 * clear(Context) removes every registered fragment from the manager before emptying the map. Each
 * method taking a Context casts it to MainActivity, so it must be given that activity.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.login.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class FragmentUtil {

	/**
	 * Static and shared by all callers, so it outlives any one activity and holds strong
	 * references to the fragments until one of the clear methods runs.
	 */
	public static Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();

	/**
	 * 切换到另一个fragment，并添加到返回栈
	 * @param context
	 * @param fragment
	 * @param tag
	 */
	public static void to(Context context, Fragment fragment, String tag) {
		// Throws ClassCastException if the context is not a MainActivity. commitAllowingStateLoss
		// below does not throw after the activity has saved its state, but the change may then be
		// lost on restore.
		FragmentManager fm = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.centerContainer, fragment);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 切换到另一个fragment，并添加到返回栈
	 * @param context
	 * @param fragment
	 */
	public static void to(Context context, Fragment fragment) {
		// Records a back-stack entry with a null name.
		to(context, fragment, null);
	}

	/**
	 * 切换到另一个fragment,不会添加到返回栈
	 * @param context
	 * @param fragment
	 */
	public static void notBackStackTo(Context context, Fragment fragment) {
		FragmentManager fm = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.centerContainer, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 将新创建的fragment添加
	 * @param context
	 * @param tag
	 * @param f
	 */
	public static void addFragment(Context context, String tag, Fragment f){
		if(!fragmentMap.containsKey(f)){
			fragmentMap.put(tag, f);
		}
	}

	/**
	 * Returns null when nothing was registered under the tag.
	 */
	public static Fragment getFragment(String tag){
		return fragmentMap.get(tag);
	}

	/**
	 * 切换到另一个fragment，并以tag添加到返回栈
	 * @param context
	 * @param tag
	 * @param fragment
	 */
	public static void addToBackStack(Context context, String tag, Fragment fragment){
		FragmentManager fm = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.centerContainer, fragment);
		transaction.addToBackStack(tag);
		// Unlike to, uses commit, which throws IllegalStateException if called after the activity
		// has saved its state.
		transaction.commit();
	}

	/**
	 * 清空所有fragment
	 * @param context
	 */
	public static void clear(Context context) {
		FragmentManager fm = ((MainActivity)context).getSupportFragmentManager();
		for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
			// Each fragment is removed in its own transaction.
			fm.beginTransaction().remove(entry.getValue()).commit();
		}
		fragmentMap.clear();
	}

	/**
	 * Only forgets the registered fragments and leaves them attached to any FragmentManager.
	 */
	public static void clear(){
		fragmentMap.clear();
	}

}
