/*
 * Compound button view that inflates an icon, title, tip image and tip-number badge into itself
 * and configures them from XML attributes. The two attribute constructors run three steps in
 * order: initDefStyle copies the styled attributes into the protected fields, initWidgets inflates
 * the layout and looks up the children, and initWidgetsData applies the fields to those children,
 * so it depends on both earlier steps. The context-only constructor only inflates, so a button
 * built in code shows the layout's own defaults.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.StringUtils;

public class EIButton extends RelativeLayout
{
	/**
	 * Looked up in initWidgets; the background attribute is applied to mBgView, not to this child.
	 */
	private RelativeLayout rlEiBgBtn;
	
	// 图标 + 标题
	private RelativeLayout rlIconTitle;
	
	private ImageView ivIcon;
	
	private TextView tvTitle;
	
	// 提示图标
	private ImageView ivTip;
	
	// 提示数字
	private RelativeLayout rlTipNum;
	
	private TextView tvTipNum;
	
	protected LayoutInflater mInflater = null;

	/**
	 * Inflating with attachToRoot true returns the root, so this holds this EIButton itself and
	 * the background attribute covers the whole button.
	 */
	protected RelativeLayout mBgView = null;
		
	protected Drawable mbtnBgDrawable = null;
	
	/**
	 * -1 means no resource; initWidgetsData uses an id only when it is greater than zero and the
	 * matching drawable is null.
	 */
	protected int mbtnBgResourceID = -1;
	
	/**
	 * Raw attribute string; only "-1", "0" and "1" have an effect (align left, centre, align
	 * right), and any other value leaves the layout rule unchanged.
	 */
	protected String mIcontitleGravity = null;
	
	protected Drawable mbtnIconDrawable = null;
	
	protected int mbtnIconResourceID = -1;
	
	/**
	 * String form of a View visibility constant, "0", "4" or "8"; any other value leaves
	 * visibility unchanged.
	 */
	protected String mbtnIconVis = null;
	
	protected String mTitle = null;
	
	protected Drawable mbtnTipDrawable = null;
	
	protected int mbtnTipResourceID = -1;
	
	/**
	 * Same string codes as mbtnIconVis, applied to the tip image and the number badge
	 * respectively.
	 */
	protected String mTipVis = null;
	
	protected String mTipNumVis = null;
	
	protected String mTipNum = null;
	
	/**
	 * No attributes are read here, so the children keep whatever the inflated layout defines.
	 */
	public EIButton(Context context)
	{
		super(context);
		initWidgets(context);
	}

	public EIButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDefStyle(context, attrs);
		initWidgets(context);
		initWidgetsData(context, attrs);
	}

	public EIButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initDefStyle(context, attrs);
		initWidgets(context);
		initWidgetsData(context, attrs);
	}
	
	/**
	 * <b>功能描述：</b>初始化控件<br/>
	 * @param context
	 */
	public void initWidgets(Context context)
	{
		mInflater = LayoutInflater.from(context);
		
		mBgView = (RelativeLayout)mInflater.inflate(R.layout.sys_el_eibutton, this, true);
		
		this.rlEiBgBtn = (RelativeLayout)mBgView.findViewById(R.id.rl_eibtn);
		
		this.rlIconTitle = (RelativeLayout)mBgView.findViewById(R.id.rl_btn_icontitle);
		this.ivIcon = (ImageView)mBgView.findViewById(R.id.iv_btn_icon);
		this.tvTitle = (TextView)mBgView.findViewById(R.id.tv_btn_title);
		
		this.ivTip = (ImageView)mBgView.findViewById(R.id.iv_btn_tip);
		this.rlTipNum = (RelativeLayout)mBgView.findViewById(R.id.rl_btn_tipnum);
		this.tvTipNum = (TextView)mBgView.findViewById(R.id.tv_btn_tip_num);
	}
	
	/**
	 * <b>功能描述：</b>初始化默认style<br/>
	 * @param context
	 * @param attrs
	 */
	public void initDefStyle(Context context, AttributeSet attrs)
	{
		// Attributes not set in XML are not returned by getIndex, so each field keeps its null or
		// -1 default unless the layout sets it.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.EIButtonStyleable);
		
		 if (typedArray != null)
		 {
			 int indexCount = typedArray.getIndexCount();
			 if (indexCount <= 0)
			 {
				 return;
			 }
	
			 for (int i = 0; i < indexCount; i++)
			 {
				 // getIndex gives the attribute's position in the EIButtonStyleable array, so
				 // cases 0 to 8 depend on the order of the attributes declared there; reordering
				 // them would send values to the wrong fields.
				 int attr = typedArray.getIndex(i);
	
				 switch (attr)
				 {
					case 0:
						// Both the drawable and its id are kept; initWidgetsData prefers the
						// drawable and falls back to the id.
						mbtnBgDrawable = typedArray.getDrawable(attr);
						mbtnBgResourceID = typedArray.getResourceId(attr, -1);
						break;
				
					case 1:
						mIcontitleGravity = typedArray.getString(attr);
						break;
							
					case 2:
						mbtnIconVis = typedArray.getString(attr);
						break;
							
					case 3:
						mbtnIconDrawable = typedArray.getDrawable(attr);
						mbtnIconResourceID = typedArray.getResourceId(attr, -1);
						break;
						
					case 4:
						mTitle = typedArray.getString(attr);
						break;
						
					case 5:
						mbtnTipDrawable = typedArray.getDrawable(attr);
						mbtnTipResourceID = typedArray.getResourceId(attr, -1);
						break;
						
					case 6:
						mTipVis = typedArray.getString(attr);
						break;
						
					case 7:
						mTipNumVis = typedArray.getString(attr);
						break;
						
					case 8:
						mTipNum = typedArray.getString(attr);
						break;
					default:
						break;
				 }
			 }
		 }
	}

	
	/**
	 * <b>功能描述：</b>初始化控件数据<br/>
	 * @param context
	 * @param attrs
	 */
	public void initWidgetsData(Context context, AttributeSet attrs)
	{
		if((mbtnBgDrawable != null) || (mbtnBgResourceID > 0))
		{
			if(mbtnBgDrawable != null)
			{
				mBgView.setBackgroundDrawable(mbtnBgDrawable);
			}
			else
			{
				mBgView.setBackgroundResource(mbtnBgResourceID);
			}
		}
		
		if(mIcontitleGravity != null)
		{
			if("-1".equals(mIcontitleGravity))
			{
				// The rule is added to the params object the child already holds, so no
				// setLayoutParams call follows.
				LayoutParams Params = (LayoutParams)rlIconTitle.getLayoutParams();
				Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else if("0".equals(mIcontitleGravity))
			{
				LayoutParams Params = (LayoutParams)rlIconTitle.getLayoutParams();
				Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			else if("1".equals(mIcontitleGravity))
			{
				LayoutParams Params = (LayoutParams)rlIconTitle.getLayoutParams();
				Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
		
		if(mbtnIconVis != null)
		{
			// Comparing with String.valueOf(0), (4) and (8) matches the values of View.VISIBLE,
			// INVISIBLE and GONE.
			if(String.valueOf(0).equals(mbtnIconVis))
			{
				ivIcon.setVisibility(View.VISIBLE);
			}
			else if(String.valueOf(4).equals(mbtnIconVis))
			{
				ivIcon.setVisibility(View.INVISIBLE);
			}
			else if(String.valueOf(8).equals(mbtnIconVis))
			{
				ivIcon.setVisibility(View.GONE);
			}
		}
		
		// This runs after the visibility attribute and sets visibility again: VISIBLE when an icon
		// was given, GONE otherwise, so the final icon state depends only on whether an icon
		// exists.
		if((mbtnIconDrawable != null) || (mbtnIconResourceID > 0))
		{
			if(mbtnIconDrawable != null){
				ivIcon.setImageDrawable(mbtnIconDrawable);
			}else {
				ivIcon.setImageResource(mbtnIconResourceID);
			}
			ivIcon.setVisibility(View.VISIBLE);
		}else{
			ivIcon.setVisibility(View.GONE);
		}

		// The title is replaced only when it has non-whitespace text; otherwise the layout's own
		// text stays.
		if(!StringUtils.isTrimEmpty(mTitle))
		{
			tvTitle.setText(mTitle);
		}
		
		if(mTipVis != null)
		{
			if(String.valueOf(0).equals(mTipVis))
			{
				ivTip.setVisibility(View.VISIBLE);
			}
			else if(String.valueOf(4).equals(mTipVis))
			{
				ivTip.setVisibility(View.INVISIBLE);
			}
			else if(String.valueOf(8).equals(mTipVis))
			{
				ivTip.setVisibility(View.GONE);
			}
		}
		
		// As with the icon, this overrides the tip visibility attribute above: shown with an
		// image, gone without one.
		if((mbtnTipDrawable != null) || (mbtnTipResourceID > 0))
		{
			if(mbtnTipDrawable != null){
				ivTip.setImageDrawable(mbtnTipDrawable);
			}else {
				ivTip.setImageResource(mbtnTipResourceID);
		     }
			ivTip.setVisibility(View.VISIBLE);
		}else{
			ivTip.setVisibility(View.GONE);
		}
		
		if(mTipNumVis != null)
		{
			if(String.valueOf(0).equals(mTipNumVis))
			{
				rlTipNum.setVisibility(View.VISIBLE);
			}
			else if(String.valueOf(4).equals(mTipNumVis))
			{
				rlTipNum.setVisibility(View.INVISIBLE);
			}
			else if(String.valueOf(8).equals(mTipNumVis))
			{
				rlTipNum.setVisibility(View.GONE);
			}
		}
		else
		{
			// Unlike the icon and tip, the badge is hidden when no visibility attribute is given.
			rlTipNum.setVisibility(View.GONE);
		}
		
		// The number is set independently of the badge visibility, so a number without a
		// visibility attribute stays hidden.
		if(!StringUtils.isTrimEmpty(mTipNum))
		{
			tvTipNum.setText(mTipNum);
		}
		
	}
}
