/*
 * Base list adapter where every row uses one layout and a subclass fills each row in bindData.
 * getView reuses a recycled row or inflates a new one, points currentRow and currentHolder at it,
 * and then calls bindData. Inside bindData, getViewFromHolder resolves child views through that
 * shared pair. The rows come from a list that the constructor and replaceOriginData keep by
 * reference, while update copies it; every replacement calls notifyDataSetChanged.
 */
package com.evletix.app.einsu.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：每行用同一个布局，行内的View缓存在行的ViewHolder中，子类只需实现bindData
 */
public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private final int itemLayoutResId;
    private List<T> datas;

    /**
     * The holder of the row bindData is filling; getViewFromHolder looks views up in it.
     */
    private SparseArray<View> currentHolder;
    private View currentRow;

    public AbsViewHolderAdapter(Context context, int itemLayoutResId) {
        this(context, null, itemLayoutResId);
    }

    /**
     * The list is kept as given (not copied), as replaceOriginData does; null means no rows.
     */
    public AbsViewHolderAdapter(Context context, List<T> datas, int itemLayoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutResId = itemLayoutResId;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    /**
     * 填充一行的数据
     *
     * @param pos      行号
     * @param itemData 该行数据
     */
    protected abstract void bindData(int pos, T itemData);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names whatever item sits at that position after
        // a data change.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutResId, parent, false);
            // Each new row gets an empty id-to-view cache as its tag. The unchecked cast below
            // relies on every row having been created here.
            convertView.setTag(new SparseArray<View>());
        }
        // These are set before bindData because getViewFromHolder reads them. They are overwritten
        // for each row, so after bindData returns they point at the last row bound.
        currentRow = convertView;
        currentHolder = (SparseArray<View>) convertView.getTag();
        bindData(position, getItem(position));
        return convertView;
    }

    /**
     * The view with this id in the row being bound; found once per row, then taken from the row's
     * holder. Call it from bindData only.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromHolder(int id) {
        View view = currentHolder.get(id);
        // On the first lookup of an id in this row, the row is searched once and the result is
        // stored, so a recycled row is not searched again for that id.
        if (view == null) {
            view = currentRow.findViewById(id);
            currentHolder.put(id, view);
        }
        return (V) view;
    }

    /**
     * 当前的数据
     */
    public List<T> getData() {
        return datas;
    }

    /**
     * 用新的数据列表替换原来的（直接引用该列表）并刷新
     */
    public void replaceOriginData(List<T> newDatas) {
        datas = newDatas != null ? newDatas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * 用新的数据刷新：行内容为newDatas的一份拷贝
     */
    public void update(List<T> newDatas) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        datas = newDatas != null ? new ArrayList<T>(newDatas) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新；传入的列表本身不受影响
     */
    public void clear() {
        datas = new ArrayList<T>();
        notifyDataSetChanged();
    }
}
