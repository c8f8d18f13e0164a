/*
 * Shows SystemListEntity.DataBean entries as rows inflated from xtmessage_item, with desc as the
 * title, the creation time, and the content rendered from HTML markup into styled text. A tap
 * anywhere on a row reports its bind-time position through ItemClick, which the owner must set
 * with setItemClick before rows can be tapped.
 */
package com.valrador.his.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrador.his.Entity.SystemListEntity;
import com.valrador.his.R;

import java.util.ArrayList;

public class XtListAdapter extends RecyclerView.Adapter<XtListAdapter.AqyViewHodler> {
    private ArrayList<SystemListEntity.DataBean> arrayList;
    private Context c;
    private XtListAdapter.ItemClick itemClick;

    public XtListAdapter(Context c, ArrayList<SystemListEntity.DataBean> arrayList) {
        this.c = c;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public XtListAdapter.AqyViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(c).inflate(R.layout.xtmessage_item, viewGroup, false);
        return new XtListAdapter.AqyViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull XtListAdapter.AqyViewHodler holder, final int position) {
        holder.title.setText(arrayList.get(position).getDesc());
        holder.time.setText(arrayList.get(position).getCreateTime());
        // Html.fromHtml turns tags into spans, so content such as <b>Hi</b> shows as a bold Hi
        // rather than the raw tags.
        holder.nr.setText(Html.fromHtml(arrayList.get(position).getContent()));
        // The listener is set on the whole row view and reads itemClick only when tapped, so
        // setItemClick must have run by then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the three text views of one inflated row.
     */
    class AqyViewHodler extends RecyclerView.ViewHolder {

        TextView title, time, nr;

        public AqyViewHodler(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_xtItem);
            time = itemView.findViewById(R.id.time_xtItem);
            nr = itemView.findViewById(R.id.nr_xtItem);
        }
    }

    public void setItemClick(XtListAdapter.ItemClick itemClick) {

        this.itemClick = itemClick;

    }

    public interface ItemClick {
        void itemClick(int i);
    }
}
