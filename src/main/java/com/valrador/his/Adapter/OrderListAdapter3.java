/*
 * Binds a list of OrdersEntity.DataBean records into rows inflated from order_item3, each showing
 * a Picasso-loaded avatar, username, creation time, content and address. The owner builds the
 * adapter with a Context and the list, then must call setItemClick before any row is tapped,
 * because every listener calls itemClick with no null check. Taps on the avatar, name, time,
 * content or address all go to itemClick, while taps on the zxlx view go to zxlxitemClick; both
 * receive the row position. The adapter keeps the list reference it was given, so the owner
 * changes rows by editing that list and notifying the adapter.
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

public class OrderListAdapter3 extends RecyclerView.Adapter<OrderListAdapter3.OrderViewHodler> {
    /**
     * Rows to show, read by index on every bind; its size is the item count.
     */
    private ArrayList<OrdersEntity.DataBean> arrayList;
    private Context c;
    /**
     * Receiver of all taps; null until setItemClick runs.
     */
    private OrderListAdapter3.ItemClick itemClick;

    public OrderListAdapter3(Context c, ArrayList<OrdersEntity.DataBean> arrayList) {
        this.c = c;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public OrderListAdapter3.OrderViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but with attachToRoot false, since
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(c).inflate(R.layout.order_item3,
                viewGroup, false);
        return new OrderListAdapter3.OrderViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListAdapter3.OrderViewHodler holder, final int position) {
        Picasso.get().load(arrayList.get(position).getAvatar()).into(holder.tx);
        holder.name.setText(arrayList.get(position).getUsername());
        holder.time.setText(arrayList.get(position).getCreateTime());
        holder.content.setText(arrayList.get(position).getContent());
        holder.dz.setText(arrayList.get(position).getRealAddress());
        // zxlx gets no text here; it only forwards taps to zxlxitemClick.
        holder.zxlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.zxlxitemClick(position);
            }
        });
        // The avatar and the four text views share one handler, so a tap on any of them takes the
        // same itemClick path.
        holder.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });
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
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up each child view once per inflated row so later binds reuse the references.
     */
    class OrderViewHodler extends RecyclerView.ViewHolder {

        RoundedImageView tx;
        TextView name, time, content, dz, zxlx;

        public OrderViewHodler(@NonNull View itemView) {
            super(itemView);

            tx = itemView.findViewById(R.id.tx_orderItem3);
            name = itemView.findViewById(R.id.name_orderItem3);
            time = itemView.findViewById(R.id.time_orderItem3);
            content = itemView.findViewById(R.id.content_orderItem3);
            dz = itemView.findViewById(R.id.dz_orderItem3);
            zxlx = itemView.findViewById(R.id.zxlx_orderItem3);
        }
    }

    /**
     * Listeners read this field when tapped, not when bound, so a later call switches the receiver
     * for rows that are already on screen.
     */
    public void setItemClick(OrderListAdapter3.ItemClick itemClick) {

        this.itemClick = itemClick;

    }

    /**
     * Both methods get the adapter position captured at bind.
     */
    public interface ItemClick {

        void itemClick(int i);

        void zxlxitemClick(int i);
    }
}
