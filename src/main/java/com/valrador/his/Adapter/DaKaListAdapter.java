/*
 * Shows clock-in records in a RecyclerView, one daka_item row per entry of the list given to the
 * constructor. onCreateViewHolder inflates a row and its holder looks up the five text views once.
 * onBindViewHolder then fills them from the entry at that position, and puts a string-resource
 * label in front of four of the values.
 */
package com.valrador.his.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrador.his.Entity.ClockInRecordEntity;
import com.valrador.his.R;

import java.util.ArrayList;

public class DaKaListAdapter extends RecyclerView.Adapter<DaKaListAdapter.OrderViewHodler> {
    private Context c;
    /**
     * Kept by reference, not copied, so the caller's later changes appear once RecyclerView is
     * notified; getItemCount reads its size on every layout pass.
     */
    private ArrayList<ClockInRecordEntity.DataBean> arrayList;

    public DaKaListAdapter(Context c, ArrayList<ClockInRecordEntity.DataBean> arrayList) {
        this.c = c;
        this.arrayList = arrayList;
    }


    @NonNull
    @Override
    public OrderViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHodler(LayoutInflater.from(c).inflate(R.layout.daka_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHodler holder, int position) {
        holder.date.setText(arrayList.get(position).getCreateTime());
        // The + turns the CharSequence from getText into a plain String, so any styling in the
        // label resource is dropped before the value is appended.
        holder.sbsj.setText(c.getText(R.string.sbsj_zs) + arrayList.get(position).getShouldStart());
        holder.xbsj.setText(c.getText(R.string.xbsj_zs) + arrayList.get(position).getShouldEnd());
        holder.sbdk.setText(c.getText(R.string.sbdk_zs) + arrayList.get(position).getStartTime());
        holder.xbdk.setText(c.getText(R.string.xbdk_zs) + arrayList.get(position).getEndTime());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class OrderViewHodler extends RecyclerView.ViewHolder {
        /**
         * Looked up once for each inflated row, then reused each time the row is rebound to
         * another position.
         */
        TextView date, sbsj, xbsj, sbdk, xbdk;

        public OrderViewHodler(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date_dakaItem);
            sbsj = itemView.findViewById(R.id.sbsj_dakaItem);
            xbsj = itemView.findViewById(R.id.xbsj_dakaItem);
            sbdk = itemView.findViewById(R.id.sbdk_dakaItem);
            xbdk = itemView.findViewById(R.id.xbdk_dakaItem);
        }
    }

}
