/*
 * Acts as a drop-down: tapping this text view or giving it focus opens a popup list, and choosing
 * an entry closes it, shows the entry's name as text, keeps the CertificateBO itself as tag and
 * then notifies the optional callback. Options start as a fixed list of identity document types
 * and can be swapped for relationship or yes/no options, replaced, trimmed or extended; swapping
 * through the adapter ends with initDefault choosing the initial entry. The constructor builds
 * options and popup, then posts a task capturing the laid-out width that showPop applies before
 * showing.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.model.CertificateBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CertificatesSelector extends TextView implements View.OnClickListener, View.OnFocusChangeListener
{
    /**
     * Width of this view captured by the task posted in the constructor; showPop applies it to the
     * popup and to its list.
     */
    private int mWidth;
    private int tempPosition = -1;

    CertificatesSelectorAdapter certificatesSelectorAdapter;

    ListView mCertificatesList;

    PopupWindow mCertificatesContainer;

    /**
     * Option list shared with the adapter: the adapter was built on this same object, so edits
     * here show in the popup as long as setCertificatesData has not swapped in a different list.
     */
    List<CertificateBO> mCertificatesData;

    Context mContext;

    public interface OnCertificatesItemClickCallback
    {
        /**
         * Receives the CertificateBO chosen in the popup, after the text and tag already show it.
         */
        void callback(CertificateBO cretificateBO);
    }

    public OnCertificatesItemClickCallback mCallback;

    public CertificatesSelector(Context context)
    {
        this(context, null);
    }

    public CertificatesSelector(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CertificatesSelector(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        setOnClickListener(this);
        setOnFocusChangeListener(this);
        initPop();
        // getWidth is still 0 while the view is being constructed, so the width is read later from
        // a posted task instead.
        post(new Runnable()
        {

            @Override
            public void run()
            {
                mWidth = getWidth();
            }
        });
    }

    public void showPop()
    {
        // Rebuilds the popup if it is missing; initPop reloads the default options only when the
        // list is null, and it also resets the selection through initDefault.
        if (mCertificatesContainer == null)
        {
            initPop();
        }

        mCertificatesContainer.setWidth(mWidth);
        ViewGroup.LayoutParams lp = mCertificatesList.getLayoutParams();
        lp.width = mWidth;
        mCertificatesList.setLayoutParams(lp);
        
        //判断是在上方还是下方显示
        int location[] = new int[2];
        CertificatesSelector.this.getLocationOnScreen(location);
        // Space below is screen height minus the view's bottom edge; e.g. on a 1920-pixel screen
        // with the view's top at 1700 and height 100, 120 pixels remain, and the list drops down
        // only if that exceeds the popup's height, otherwise it is placed so its bottom meets the
        // view's top.
        boolean popPosition = getWindowHeight() - (location[1] + getMeasuredHeight()) > mCertificatesContainer.getHeight();
        
        if (popPosition)
            mCertificatesContainer.showAsDropDown(CertificatesSelector.this);
        else
            mCertificatesContainer.showAtLocation(CertificatesSelector.this, Gravity.NO_GRAVITY, location[0], location[1] - mCertificatesContainer.getHeight());
    }

    @SuppressWarnings("deprecation")
    private void initPop()
    {
        // Minimum popup width of 300 pixels; a freshly constructed view has a measured width of 0,
        // so 300 is used until showPop applies mWidth.
        int bestWidth = 300;
        initCertificatesData();
        View view = LayoutInflater.from(mContext).inflate(R.layout.certificates_selector, null);
        mCertificatesContainer = new PopupWindow(mContext);
        mCertificatesContainer.setContentView(view);
        bestWidth = getMeasuredWidth() >= bestWidth ? getMeasuredWidth() : bestWidth;
        mCertificatesContainer.setWidth(bestWidth);
        mCertificatesContainer.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mCertificatesContainer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCertificatesContainer.setFocusable(true);

        mCertificatesList = (ListView) view.findViewById(R.id.certificates_list);
        ViewGroup.LayoutParams lp = mCertificatesList.getLayoutParams();
        lp.width = bestWidth;
        mCertificatesList.setLayoutParams(lp);
        certificatesSelectorAdapter = new CertificatesSelectorAdapter(mCertificatesData);
        mCertificatesList.setAdapter(certificatesSelectorAdapter);
        mCertificatesList.setOnItemClickListener(new OnCertificatesItemClick());
        // initDefault runs last because it reads mCertificatesData, which initCertificatesData
        // filled at the start.
        initDefault();
    }

    /**
     * Selects the second entry when it is named "身份证", otherwise the first; with the default
     * document list this picks the identity card, while the relation and yes/no lists fall back to
     * their "请选择" entry. The list must not be empty, since the first entry is read
     * unconditionally.
     */
    public void initDefault()
    {
        // 初始化默认信息
        CertificateBO c = mCertificatesData.get(0);
        
        if(mCertificatesData.size() >= 2)
        {
	        CertificateBO c2 = mCertificatesData.get(1);
	        if("身份证".equals(c2.getName()))
	        {
	            this.setText(c2.name);
	            this.setTag(c2);
	        }
	        else
	        {
	            this.setText(c.name);
	            this.setTag(c);
	        }
        }
        else
        {
        	this.setText(c.name);
            this.setTag(c);
        }
    }
    
    /**
     * 描述:根据常量类型展示证件类型
     */
    public void setItem(int pos)
    {
        // pos is a code, not an index: each listed number becomes the code with the same digits
        // and is looked up with getType, so in the default list 6 selects 港澳台通行证, which sits at
        // index 5.
        CertificateBO c = null;
        
        switch (pos)
        {
        case 0:
            c = this.getType("0");
            break;
        case 1:
            c = this.getType("1");
            break;
        case 2:
        	c = this.getType("2");
        	break;
        case 3:
            c = this.getType("3");
            break;
        case 4:
            c = this.getType("4");
            break;
        case 6:
        	c = this.getType("6");
        	break;
        case 9:
            c = this.getType("9");
            break;
        case 12:
            c = this.getType("12");
            break;
        case 16:
            c = this.getType("16");
            break;
        case 61:
            c = this.getType("61");
            break;
        default:
            break;
        }

        this.setText(c.name);
        this.setTag(c);
    }
    
    /**
     * 描述:根据关系序号设置下拉框值
     */
    public void setRelaItem(int pos)
    {
        // Same lookup for the relationship codes 0, 1, 2, 3, 5 and 6 used by setRelationData; 5
        // selects 本人 although it sits at index 1.
        CertificateBO c = null;
        
        switch (pos)
        {
        case 0:
            c = this.getType("0");
            break;
        case 1:
            c = this.getType("1");
            break;
        case 2:
            c = this.getType("2");
            break;
        case 3:
        	c = this.getType("3");
        	break;
        case 5:
            c = this.getType("5");
            break;
        case 6:
            c = this.getType("6");
            break;
        default:
            break;
        }
        this.setText(c.name);
        this.setTag(c);
    }
    
    /**
     * 描述:设置是/否下拉框值
     */
    public void setSocItem(int pos)
    {
        // Codes 0 to 2 of the yes/no list; 1 is 是 and 2 is 否.
        CertificateBO c = null;
        
        switch (pos)
        {
        case 0:
            c = this.getType("0");
            break;
        case 1:
            c = this.getType("1");
            break;
        case 2:
            c = this.getType("2");
            break;
        default:
            break;
        }
        
        this.setText(c.name);
        this.setTag(c);
    }

    public CertificateBO getType(String code)
    {
        // Linear scan returning the first entry whose code equals the argument, or null when none
        // matches; each entry must have a non-null code.
        for (CertificateBO bo : mCertificatesData)
        {
            if (bo.getCode().equals(code))
            {
                return bo;
            }
        }
        return null;
    }

    public void onCertificatesItemClick(View itemView, int position, long id)
    {
        mCertificatesContainer.dismiss();
        // The popup is closed before text, tag and callback update; the clicked position indexes
        // mCertificatesData, the list the adapter shows.
        CertificateBO c = mCertificatesData.get(position);
        this.setText(c.name);
        this.setTag(c);
        if (mCallback != null)
        {
            mCallback.callback(c);
        }
        tempPosition = position;
    }

    @NBSInstrumented
    class OnCertificatesItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
        {
            NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
            onCertificatesItemClick(itemView, position, id);
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    private void initCertificatesData()
    {
        if (mCertificatesData == null)
        {
            // Built only once; later calls keep whatever list is present. These codes are the
            // strings setItem(int) and getType look up.
            mCertificatesData = new ArrayList<CertificateBO>();
            mCertificatesData.add(new CertificateBO().setName("请选择").setCode("0"));
            mCertificatesData.add(new CertificateBO().setName("身份证").setCode("1"));
            mCertificatesData.add(new CertificateBO().setName("军人证").setCode("2"));
            mCertificatesData.add(new CertificateBO().setName("护照").setCode("3"));
            mCertificatesData.add(new CertificateBO().setName("出生证").setCode("4"));
            mCertificatesData.add(new CertificateBO().setName("港澳台通行证").setCode("6"));
            mCertificatesData.add(new CertificateBO().setName("其他证件").setCode("9"));
            mCertificatesData.add(new CertificateBO().setName("居民户口簿").setCode("12"));
            mCertificatesData.add(new CertificateBO().setName("港澳台居民居住证").setCode("16"));
            mCertificatesData.add(new CertificateBO().setName("外国人永久居留身份证").setCode("61"));
        }
    }

    class CertificatesSelectorAdapter extends BaseAdapter
    {
        /**
         * Starts as the same list object as the outer mCertificatesData.
         */
        private List<CertificateBO> mCertificatesList;

        class Holder
        {
            TextView mCertificateName;
        }

        public CertificatesSelectorAdapter(List<CertificateBO> list)
        {
            this.mCertificatesList = list;
        }

        @Override
        public int getCount()
        {
            return mCertificatesList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mCertificatesList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public void update(List<CertificateBO> certificatesList)
        {
            // When both fields name one list, the second clear and addAll repeat the first, so the
            // list ends with one copy of the new entries; initDefault then resets the selection.
            mCertificatesList.clear();
            mCertificatesList.addAll(certificatesList);
            mCertificatesData.clear();
            mCertificatesData.addAll(certificatesList);
            this.notifyDataSetChanged();
            initDefault();
        }
        
        /**
         * 描述:关系选项设置
         * 0:请选择,5:本人,1:配偶,2:子女,3:父母,6:其他 
         */
        public void setRelationData()
        {
            // Both lists are cleared but only mCertificatesData is refilled; the adapter still
            // sees the new options because, unless replaced, both names point to one list.
            mCertificatesData.clear();
            mCertificatesList.clear();
            mCertificatesData.add(new CertificateBO().setName("请选择").setCode("0"));
            mCertificatesData.add(new CertificateBO().setName("本人").setCode("5"));
            mCertificatesData.add(new CertificateBO().setName("配偶").setCode("1"));
            mCertificatesData.add(new CertificateBO().setName("子女").setCode("2"));
            mCertificatesData.add(new CertificateBO().setName("父母").setCode("3"));
            mCertificatesData.add(new CertificateBO().setName("其他").setCode("6"));
            notifyDataSetChanged();
            initDefault();
        }
        
        /**
         * 描述:设置是/否下拉框选项
         */
        public void setSocialSecurityData()
        {
            // Same refill as setRelationData, with 请选择, 是 and 否 under codes 0, 1 and 2.
            mCertificatesData.clear();
            mCertificatesList.clear();
            mCertificatesData.add(new CertificateBO().setName("请选择").setCode("0"));
            mCertificatesData.add(new CertificateBO().setName("是").setCode("1"));
            mCertificatesData.add(new CertificateBO().setName("否").setCode("2"));
            notifyDataSetChanged();
            initDefault();
        }

        public void clear()
        {
            // Empties only the adapter's reference; the outer clear calls this after emptying
            // mCertificatesData.
            mCertificatesList.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holer;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.certificates_list_item, null);
                holer = new Holder();
                holer.mCertificateName = (TextView) convertView.findViewById(R.id.certificate_name);
                convertView.setTag(holer);
            }
            else
            {
                holer = (Holder) convertView.getTag();
            }
            holer.mCertificateName.setText(mCertificatesList.get(position).name);

            return convertView;
        }
    }

    
    public void update(List<CertificateBO> certificatesData)
    {
        certificatesSelectorAdapter.update(certificatesData);
    }

    public void setRelationData()
    {
        certificatesSelectorAdapter.setRelationData();
    }
    
    public void setSocialSecurityData()
    {
        certificatesSelectorAdapter.setSocialSecurityData();
    }

    /**
     * 描述:下拉框隐藏选项 校验名字
     * 
     */
    public void hideItem(String... name)
    {
        // Works on the shared list in place, so hidden entries leave the adapter's list too; the
        // text and tag currently shown are not changed.
        List<CertificateBO> data = getCertificatesData();
        // 循环下拉框数据
        for (int i = 0; i < data.size(); i++)
        {
            String typeName = data.get(i).getName();
            // 校验名字在隐藏中是否存在
            for (int j = 0; j < name.length; j++)
            {
                if (typeName.equals(name[j]))
                {
                    data.remove(i);
                    // Stepping back re-examines this index, which now holds the next entry: hiding
                    // "b" from [a, b, c] removes index 1 and the next pass checks c there.
                    i--;
                    break;
                }
            }
        }
        setCertificatesData(data);
    }

    /**
     * 描述:检查下拉框中是否存在此选项
     */
    public boolean isShow(String name)
    {
        // Matches on the exact name only.
        List<CertificateBO> data = getCertificatesData();
        for (int i = 0; i < data.size(); i++)
        {
            String typeName = data.get(i).getName();
            if (typeName.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 描述:重新添加下拉框值
     */
    public void addCard(String name, String code)
    {
        List<CertificateBO> data = getCertificatesData();
        // Names act as the key: an existing name returns early without touching its code, and a
        // new one is appended at the end.
        for (int i = 0; i < data.size(); i++)
        {
            if (data.get(i).getName().equals(name))
            {
                return;
            }
        }
        data.add(new CertificateBO().setName(name).setCode(code));
        setCertificatesData(data);
    }

    /**
     * Replaces the reference only; the adapter keeps the list it already holds.
     */
    public void setCertificatesData(List<CertificateBO> list)
    {
        mCertificatesData = list;
    }

    public List<CertificateBO> getCertificatesData()
    {
        return mCertificatesData;
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        showPop();
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            showPop();
        }
    }

    /**
     * 描述:获取屏幕高度
     */
    public int getWindowHeight()
    {
        // Height in pixels from the default display's metrics, used by showPop to choose between
        // showing below and above.
        DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	display.getMetrics(dm);
    	int screenHeigh = dm.heightPixels;
        return screenHeigh;
    }
    
    /**
     * 设置是否显示下拉箭头
     */
    public void setShowDropIcon(boolean isShow)
    {
        Drawable drawable = getResources().getDrawable(R.drawable.tree_ex);
        // The drawable needs bounds before setCompoundDrawables, which draws it at that size; here
        // 15 by 15 pixels on the right side.
        drawable.setBounds(0, 0, 15, 15);
        if(isShow)
            this.setCompoundDrawables(null, null, drawable, null);
        else
            this.setCompoundDrawables(null, null, null, null);
    }
    
    /**
     * 根据下标在下拉框选中item
     */
    public void select(int position){
        
        // An index beyond the last entry is rejected with a custom message before get is reached.
        if(position>(mCertificatesData.size()-1)){
            throw new IndexOutOfBoundsException("下拉框：索引越界");
        }
        
        CertificateBO c = mCertificatesData.get(position);
        this.setText(c.name);
        this.setTag(c);
    }
    
    /**
     * 设置名称code
     */
    public void setItem(String name, String code)
    {
        // The tag is a new CertificateBO, not an entry from the option list, so it is not the
        // object getType would return.
        this.setText(name);
        this.setTag(new CertificateBO().setName(name).setCode(code));
    }
    
    /**
     * 根据名称设置
     */
    public void setItem(String name){
        // Maps a name to a fixed code from this table, which differs from the option list's codes,
        // e.g. 身份证 gets "01" here but "1" in the list; unmatched names leave text and tag
        // unchanged.
        if(name.equals("身份证")){
            setItem(name, "01");
        } else if(name.equals("军人证")){
            setItem(name, "04");
        } else if(name.equals("护照")){
            setItem(name, "51");
        } else if(name.equals("出生证")){
            setItem(name, "12");
        } else if(name.equals("港澳台通行证")){
            setItem(name, "11");
        } else if(name.equals("港澳台居民居住证")){
            setItem(name, "16");
        } else if(name.equals("外国人永久居留身份证")){
            setItem(name, "61");
        } else if(name.equals("其他证件")){
            setItem(name, "99");
        }
    }
    
    /**
     * 清空
     */
    public void clear(){
        // Empties the options and the adapter's list and resets text and tag; the popup list stays
        // empty until new options are loaded.
        mCertificatesData.clear();
        certificatesSelectorAdapter.clear();
        setText("");
        setTag(null);
    }
    
    /**
     * 设置证件类型选择监听器
     */
    public void setCallback(OnCertificatesItemClickCallback mCallback){
        this.mCallback = mCallback;
    }

}
