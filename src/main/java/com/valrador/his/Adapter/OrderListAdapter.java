/*
 * Lists orders in a RecyclerView using order_item rows, and fills an avatar, name, time, content
 * and address from each entry of the caller's list. Each bind also attaches click listeners that
 * pass the row position to the ItemClick callback. Three action buttons each go to their own
 * method, while the avatar and the four text fields all go to itemClick. One callback serves all
 * rows and comes from setItemClick, which has to be called before any row is tapped, since the
 * listeners call it without a null check.
 */
package com.valrador.his.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrador.his.Entity.OrdersEntity;
import com.valrador.his.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHodler> {
    private Context c;
    /**
     * Held by reference; the positions handed to the callback index into this same list.
     */
    private ArrayList<OrdersEntity.DataBean> arrayList;

    public OrderListAdapter(Context c, ArrayList<OrdersEntity.DataBean> arrayList) {
        this.c = c;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public OrderViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHodler(LayoutInflater.from(c).inflate(R.layout.order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHodler holder, int position) {
        // Picasso loads the avatar asynchronously into the reused image view, and the text setters
        // below run without waiting for it.
        Picasso.get().load(arrayList.get(position).getAvatar()).into(holder.tx);
        holder.name.setText(arrayList.get(position).getUsername());
        holder.time.setText(arrayList.get(position).getCreateTime());
        holder.content.setText(arrayList.get(position).getContent());
        holder.dz.setText(arrayList.get(position).getRealAddress());

        // A view holds a single OnClickListener, so binding replaces the one set for the row's
        // previous position and a reused holder never reports a stale index.
        holder.zxlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, so it indexes arrayList
                // as it stood at that bind.
                itemClick.zxlxitemClick(position);
            }
        });

        holder.jjdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClick.jjdditemClick(position);
            }
        });

        holder.jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.jditemClick(position);
            }
        });


        // These five listeners all call itemClick, so a tap on the name, time, content, address or
        // avatar is reported the same way.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });

        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });

        holder.dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });

        holder.tx.setOnClickListener(new View.OnClickListener() {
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
     * 业务按钮点击事件
     */
    private ItemClick itemClick;

    public interface ItemClick {

        void zxlxitemClick(int position);

        void jjdditemClick(int position);

        void jditemClick(int position);

        void itemClick(int position);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Finds its views by the orderItem1 ids, which must exist in order_item or the fields stay
     * null.
     */
    class OrderViewHodler extends RecyclerView.ViewHolder {
        RoundedImageView tx;
        TextView name, time, content, dz, zxlx, jjdd, jd;

        public OrderViewHodler(View itemView) {
            super(itemView);

            tx = itemView.findViewById(R.id.tx_orderItem1);
            name = itemView.findViewById(R.id.name_orderItem1);
            time = itemView.findViewById(R.id.time_orderItem1);
            content = itemView.findViewById(R.id.content_orderItem1);
            dz = itemView.findViewById(R.id.dz_orderItem1);
            zxlx = itemView.findViewById(R.id.zxlx_orderItem1);
            jjdd = itemView.findViewById(R.id.jjdd_orderItem1);
            jd = itemView.findViewById(R.id.jd_orderItem1);
        }
    }

}
