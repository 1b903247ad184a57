/*
 * Drives an image banner in which each page is an ImageView that Picasso loads from a bulletin's
 * content URL. When the list does not hold exactly one bulletin, the count is Integer.MAX_VALUE
 * and positions wrap by modulo, which gives endless scrolling; a single bulletin yields one page.
 * What a tap does depends on the wrapped index. A lone bulletin opens its URL, and in a longer
 * list index 1 shows the inquiry dialog, index 2 opens its URL, and any other index does nothing.
 */
package com.evletix.app.einsu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evletix.app.einsu.dialog.GoldElephantInquiryDialog;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstPagerAdapter extends PagerAdapter {
	private List<BulletinBO> datas;
	private Context context;
	private  GoldElephantInquiryDialog mGeDialog;

	public FirstPagerAdapter(Context context, List<BulletinBO> datas) {
		this.datas = datas;
		this.context = context;
		// The dialog is built once here and reused by every page's click handler.
		mGeDialog=new GoldElephantInquiryDialog(context);
	}

	@Override
	public int getCount() {
		// With three bulletins the pager reports Integer.MAX_VALUE pages, and page 7 shows
		// bulletin 7 % 3 = 1.
		return datas.size()!=1?Integer.MAX_VALUE:1;//getcount返回int.max，达到viewpager无限滚动的效果
	}
	
	/**
	 * 判断instantiateItem(ViewGroup container, int position)函数所返回来的Key与一个页面视图是否是相同的
	 * 
	 * @param view
	 *            ：当前页面
	 * @param object
	 *            ：instantiateItem()所返回来的对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as its key, so the key is matched to its
		// page by identity.
		return view == object;
	}


	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The raw pager position is wrapped into the list range, and the result decides both the
		// image shown and the tap action.
		final int currentPos = position%datas.size();
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 从网络上获取图片
		Picasso.with(context).load(datas.get(currentPos).getContent())
				.into(imageView);
		// 注册轮播图的点击事件
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A single bulletin always opens its own URL, regardless of the index rules below.
				if (datas.size() == 1) {
					BulletinBO info = datas.get(currentPos);
					String url = info.getUrl();
					LogUtils.i("getUrl:" + url);
					openBrower(url);
				} else if(currentPos == 0){
					
				}else if(currentPos == 1){
					mGeDialog.show();
				}else if(currentPos == 2){
					BulletinBO  info = datas.get(currentPos);
					LogUtils.i("getAbs:" + info.getAbs());
					String url = info.getUrl();
					LogUtils.i("getUrl:" + url);
					openBrower(url);

				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 将数据（图层）加载到容器当中
		container.addView(imageView);

		return imageView;
	}

	protected void openBrower(String url) {
		// The URL is skipped when it is empty or the literal text "null". If no app can handle the
		// view intent, startActivity throws and the exception is printed rather than rethrown.
		if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Removes the same ImageView that instantiateItem added, since that view was returned as
		// the page object.
		container.removeView((ImageView) object);
	}

}
