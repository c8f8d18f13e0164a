/*
 * Lists PatrolEntity.DataBean.UsersAndcountBean entries from xunluo_item, each with a
 * Picasso-loaded avatar, a username, a joined address and a progress label driven by the entry's
 * count. The label shows the ywc_xl text when count is 2 and otherwise the count as a fraction of
 * 2. Taps on zxlx go to zxlxitemClick and taps on the progress label go to tjitemClick, both with
 * the bind-time position, so setItemClick must be called before either can fire.
 */
package com.valrador.his.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrador.his.Entity.PatrolEntity;
import com.valrador.his.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class XunLuoListAdapter extends RecyclerView.Adapter<XunLuoListAdapter.OrderViewHodler> {
    private ArrayList<PatrolEntity.DataBean.UsersAndcountBean> arrayList;
    private Context c;
    private XunLuoListAdapter.ItemClick itemClick;

    public XunLuoListAdapter(Context c, ArrayList<PatrolEntity.DataBean.UsersAndcountBean> arrayList) {
        this.c = c;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public XunLuoListAdapter.OrderViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(c).inflate(R.layout.xunluo_item,
                viewGroup, false);
        return new XunLuoListAdapter.OrderViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull XunLuoListAdapter.OrderViewHodler holder, final int position) {
        Picasso.get().load(arrayList.get(position).getAvatar()).into(holder.tx);
        holder.name.setText(arrayList.get(position).getUsername());
        // The two parts are joined with no separator, so an address A and a full address B show as
        // AB.
        holder.dz.setText(arrayList.get(position).getAddress() + arrayList.get(position).getFullAddress());
        // Only a count of exactly 2 selects the ywc_xl string; any other value, including 0, 1 or
        // more than 2, falls to the fraction text.
        if (arrayList.get(position).getCount() == 2) {
            holder.tj.setText(c.getText(R.string.ywc_xl));
        } else {
            // The leading empty string makes the whole expression string concatenation; for a
            // count of 1 the label is the tjxl_xl text followed by 1/2.
            holder.tj.setText("" + c.getText(R.string.tjxl_xl) + arrayList.get(position).getCount() + "/2");
        }
        holder.zxlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.zxlxitemClick(position);
            }
        });
        // The label stays tappable in both states, so tjitemClick also fires for entries with a
        // count of 2.
        holder.tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.tjitemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class OrderViewHodler extends RecyclerView.ViewHolder {

        RoundedImageView tx;
        TextView name, dz, zxlx, tj;

        public OrderViewHodler(@NonNull View itemView) {
            super(itemView);
            tx = itemView.findViewById(R.id.tx_xunluoItem);
            name = itemView.findViewById(R.id.name_xunluoItem);
            dz = itemView.findViewById(R.id.dz_xunluoItem);
            zxlx = itemView.findViewById(R.id.zxlx_xunluoItem);
            // The tj field is bound to the view whose id is ywc_xunluoItem.
            tj = itemView.findViewById(R.id.ywc_xunluoItem);
        }
    }

    public void setItemClick(XunLuoListAdapter.ItemClick itemClick) {

        this.itemClick = itemClick;

    }

    public interface ItemClick {
        void zxlxitemClick(int i);

        void tjitemClick(int i);
    }
}
