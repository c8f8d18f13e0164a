/*
 * Shows the order list as three swipeable tabs. The activity binds its views, builds three
 * fragments and their matching tab titles, hands both lists to a pager adapter, and then links the
 * tab bar to the pager. The back button finishes the activity.
 */
package com.valrador.his.View.Order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrador.his.Adapter.VpAdapter;
import com.valrador.his.R;
import com.valrador.his.View.BaseActivity;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {
    private ImageView back_OrderActivity;
    private TabLayout tab_OrderActivity;
    private ViewPager vp_OrderActivity;
    private VpAdapter myFragmentPagerAdapter;
    /**
     * Pages and tab titles are kept as parallel lists, so entry i of each list belongs to the same
     * tab.
     */
    private ArrayList<Fragment> fragment_list=new ArrayList<>();
    private ArrayList<String> title_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initView();
        initdata();
        // The lists are filled before the adapter is created, so the pager starts with all three
        // pages.
        initadpater(vp_OrderActivity);
        // The tabs are built from the pager's adapter, so this call has to come after the adapter
        // is set.
        tab_OrderActivity.setupWithViewPager(vp_OrderActivity);
    }



    private void initView() {
        back_OrderActivity=findViewById(R.id.back_OrderActivity);
        tab_OrderActivity=findViewById(R.id.tab_OrderActivity);
        vp_OrderActivity=findViewById(R.id.vp_OrderActivity);
        back_OrderActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initadpater(ViewPager viewPager) {
        myFragmentPagerAdapter=new VpAdapter(getSupportFragmentManager(),fragment_list,title_list);
        viewPager.setAdapter(myFragmentPagerAdapter);

    }

    private void initdata() {
        fragment_list.add(new DjdFragment());
        fragment_list.add(new JxzFragment());
        fragment_list.add(new YwcFragment());

        title_list.add(getResources().getString(R.string.djd_ab));
        title_list.add(getResources().getString(R.string.jxz_ab));
        title_list.add(getResources().getString(R.string.ywc_ab));
    }
}
