/*
 * Lists orders in a RecyclerView with order_item2 rows, and fills the same avatar, name, time,
 * content and address fields from each entry of the caller's list. Each bind attaches click
 * listeners that pass the row position to one shared ItemClick callback. The zxlx button goes to
 * zxlxitemClick, the qrwc button goes to qrwcitemClick, and the avatar plus the four text fields
 * go to itemClick. setItemClick must be called before rows can be tapped, because the listeners
 * call the callback without checking for null.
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

public class OrderListAdapter2 extends RecyclerView.Adapter<OrderListAdapter2.OrderViewHodler> {
    private Context c;
    /**
     * Kept by reference; the caller must notify the adapter after changing it so the sizes and
     * positions stay in step.
     */
    private ArrayList<OrdersEntity.DataBean> arrayList;

    public OrderListAdapter2(Context c, ArrayList<OrdersEntity.DataBean> arrayList) {
        this.c = c;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public OrderViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHodler(LayoutInflater.from(c).inflate(R.layout.order_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHodler holder, int position) {
        // Picasso fills the image asynchronously, and the text setters below do not wait for it.
        Picasso.get().load(arrayList.get(position).getAvatar()).into(holder.tx);
        holder.name.setText(arrayList.get(position).getUsername());
        holder.time.setText(arrayList.get(position).getCreateTime());
        holder.content.setText(arrayList.get(position).getContent());
        holder.dz.setText(arrayList.get(position).getRealAddress());

        // Setting a listener replaces the previous one on the reused view, so each row reports
        // only the position of its latest bind.
        holder.zxlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.zxlxitemClick(position);
            }
        });

        holder.qrwc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, which indexes arrayList as it was at
                // that bind.
                itemClick.qrwcitemClick(position);
            }
        });



        // The avatar and the four text fields below all call itemClick, so they act as one tap
        // target for the row body.
        holder.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });


        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The final on v has no effect here, since v is not used inside the method.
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
            public void onClick(final View v) {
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

        void qrwcitemClick(int position);

        void itemClick(int position);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Finds its views by the orderItem2 ids of order_item2; an id missing from that layout leaves
     * its field null.
     */
    class OrderViewHodler extends RecyclerView.ViewHolder {
        RoundedImageView tx;
        TextView name, time, content, dz, zxlx, qrwc;

        public OrderViewHodler(View itemView) {
            super(itemView);

            tx = itemView.findViewById(R.id.tx_orderItem2);
            name = itemView.findViewById(R.id.name_orderItem2);
            time = itemView.findViewById(R.id.time_orderItem2);
            content = itemView.findViewById(R.id.content_orderItem2);
            dz = itemView.findViewById(R.id.dz_orderItem2);
            zxlx = itemView.findViewById(R.id.zxlx_orderItem2);
            qrwc = itemView.findViewById(R.id.qrwc_orderItem2);

        }
    }

}
