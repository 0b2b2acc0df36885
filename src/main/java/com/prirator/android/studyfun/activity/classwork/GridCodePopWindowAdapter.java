/*
 * List adapter for a popup with one row per ClassWorkReply. Each row shows the reply's operation
 * time, formatted by TimeHelper as hours, minutes and seconds, followed by a fixed suffix. Rows
 * reuse recycled views through a holder kept in each view's tag, and item ids are simply list
 * positions.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.TimeHelper;

import java.util.List;

public class GridCodePopWindowAdapter extends BaseAdapter {
    private List<StudyfunMessageProto.ClassWorkReply> countryGridCode;
    private Context context;

    public GridCodePopWindowAdapter(List<StudyfunMessageProto.ClassWorkReply> countryGridCode, Context context) {
        this.countryGridCode = countryGridCode;
        this.context = context;
    }

    @Override
    public int getCount() {
        return countryGridCode.size();
    }

    @Override
    public Object getItem(int position) {
        return countryGridCode.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, an item's id shifts whenever entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A holder is inflated and tagged only for a new row; a recycled row already carries its
        // holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_code_pop_window_listview_item, null, false);
            mViewHolder = new ViewHolder();
            mViewHolder.tvCountryGridCode = (TextView) view.findViewById(R.id.tv_pop_window_item);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        StudyfunMessageProto.ClassWorkReply classWorkReply = countryGridCode.get(position);
        // getOperTime is passed straight to TimeHelper with the hour-minute-second pattern; no
        // date part is shown.
        String time = TimeHelper.getFormatTime(classWorkReply.getOperTime(),TimeHelper.FORMAT_H_M_S);
        mViewHolder.tvCountryGridCode.setText(time + " 发起的作业");
        return view;
    }

    class ViewHolder {
        TextView tvCountryGridCode;
    }
}
