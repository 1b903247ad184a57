/*
 * Builds one page of a pager by inflating the movie layout and filling an index label, a name and
 * a description from the fragment's arguments. The index is shown one-based, so position 0 reads
 * 单证1. With no arguments, all three views keep their layout text. With arguments but no
 * billTypeBo, only the index is set.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.intserv.einsu.call.bmodel.BillTypeBO;

/**
 * 用户须知(MainPager)中的一页：客户应已收到的一种单证。
 * MainPager用Fragment.instantiate创建，参数为页序号"position"和单证类型"billTypeBo"。
 */
public class Movie extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie, container, false);
        TextView tv_index = (TextView) view.findViewById(R.id.movie_tv_index);
        TextView tv_name = (TextView) view.findViewById(R.id.movie_tv_name);
        TextView tv_desc = (TextView) view.findViewById(R.id.movie_tv_desc);

        Bundle args = getArguments();
        if (args != null) {
            int position = args.getInt("position");
            tv_index.setText("单证" + (position + 1));
            // getSerializable gives null when the key is absent, and the check below covers that
            // case by leaving name and description untouched.
            BillTypeBO billType = (BillTypeBO) args.getSerializable("billTypeBo");
            if (billType != null) {
                tv_name.setText(billType.getBillTypeName());
                tv_desc.setText(billType.getBillTypeDesc());
            }
        }
        return view;
    }
}
