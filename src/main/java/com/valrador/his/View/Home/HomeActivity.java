/*
 * Home screen that plots guards and cars on a Google map, keeps the account's online switch in
 * step with the server, and opens group chats. On create and on each resume, getData fetches
 * positions. A successful reply stores them and asks the map fragment for its map; onMapReady then
 * connects a fresh GoogleApiClient, and onConnected clears the map and draws one tagged marker per
 * entry, first posting the device's geocoded position when one is found. Every getData reply also
 * runs getMyType, which sets myType and reads the online state through getZt(-1). Tapping a marker
 * loads details into a dialog; from the single-guard dialog the chat action checks for a group,
 * creates it first when none exists, and opens it.
 */
package com.valrador.his.View.Home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrador.his.Entity.GetUserInfoEntity;
import com.valrador.his.Entity.GuardInfoEntity;
import com.valrador.his.Entity.GuardInfoEntity2;
import com.valrador.his.Entity.GuardsPositionEntity;
import com.valrador.his.Entity.OnlineEntity;
import com.valrador.his.Entity.UserRegisterEntity;
import com.valrador.his.Mode.ChangePosition;
import com.valrador.his.Mode.GetUserInfo;
import com.valrador.his.Mode.GuardInfo;
import com.valrador.his.Mode.GuardInfo2;
import com.valrador.his.Mode.GuardsPosition;
import com.valrador.his.Mode.IM.UserGroupCreate;
import com.valrador.his.Mode.IM.UserGroupIf;
import com.valrador.his.Mode.IM.UserRegister;
import com.valrador.his.Mode.IsSpec;
import com.valrador.his.Mode.Online;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;
import com.valrador.his.View.Message.MessageActivity;
import com.valrador.his.View.Order.OrderActivity;
import com.valrador.his.View.OrderZs.ZsOrderActivity;
import com.valrador.his.View.Setting.SettingActivity;
import com.valrador.his.View.XunLuo.XunLuoListActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the map and location-client callbacks itself, so one instance serves as map ready,
 * my-location, marker and connection listener.
 */
public class HomeActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shows and sets the account's online state. A user change calls getZt with 1 for on and 2 for
     * off, and getZt's reply checks it only when the server's online value is 1.
     */
    private Switch swich_HomeActivity;
    private ImageView sz_HomeActivity;
    private ImageView xx_HomeActivity;
    private FrameLayout map_HomeActivity;
    private LinearLayout mrxl_HomeActivity;
    private LinearLayout ddxx_HomeActivity;
    /**
     * Label set together with the switch in getZt's reply.
     */
    private TextView tv_dlzt_HomeActivity;

    /**
     * Assigned in onMapReady. onConnected uses it without a null check, which holds because the
     * client is only built and connected after this assignment.
     */
    private GoogleMap map;
    /**
     * Rebuilt by enableMyLocation on every map load and disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last known device position from onConnected; stays null until a location is found.
     */
    private LatLng latLng = null;
    private SupportMapFragment mapFragment;
    /**
     * Group id from getUserData as text, e.g. 15 gives "15"; null until a 200 reply, and passed to
     * isQun as the group to check.
     */
    private String cheId;
    /**
     * False until IsSpec returns code 200; then picks ZsOrderActivity over OrderActivity when the
     * order button is tapped.
     */
    private boolean myType = false;

    /**
     * Holds the latest successful getData reply only. The marker listener uses the entry matching
     * both id and type.
     */
    private ArrayList<GuardsPositionEntity.DataBean> arrayList = new ArrayList<GuardsPositionEntity.DataBean>();
    /**
     * Chat ids for a new group. Filled from the user's group_ims and extended with each guard
     * whose chat button is tapped, so it can keep growing across taps.
     */
    private ArrayList<String> imArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView must run before the requests start, because their replies set the switch and
        // label it looks up.
        initView();
        getUserData();
        // getData runs here and again in onResume, which always follows onCreate, so a fresh start
        // sends two position requests and calls LoadDialog.show twice.
        getData();
        LoadDialog.show(this);
        // Add the SupportMapFragment into the map container
        mapFragment = SupportMapFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // getMapAsync is only called later, from a successful getData reply, so no map callback
        // arrives before positions are stored.
        ft.add(R.id.map_HomeActivity, mapFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes positions each time the screen comes back, for example from settings or a
        // chat, which redraws the markers through the map chain.
        getData();
        LoadDialog.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    private void initView() {
        sz_HomeActivity = findViewById(R.id.sz_HomeActivity);
        xx_HomeActivity = findViewById(R.id.xx_HomeActivity);
        map_HomeActivity = findViewById(R.id.map_HomeActivity);
        mrxl_HomeActivity = findViewById(R.id.mrxl_HomeActivity);
        ddxx_HomeActivity = findViewById(R.id.ddxx_HomeActivity);
        sz_HomeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            }
        });
        xx_HomeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MessageActivity.class));
            }
        });
        mrxl_HomeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, XunLuoListActivity.class));
            }
        });
        // Uses myType as last set by getMyType; before that reply arrives it opens OrderActivity.
        ddxx_HomeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myType) {
                    startActivity(new Intent(HomeActivity.this, ZsOrderActivity.class));
                } else {
                    startActivity(new Intent(HomeActivity.this, OrderActivity.class));
                }
            }
        });

        tv_dlzt_HomeActivity = findViewById(R.id.tv_dlzt_HomeActivity);
        tv_dlzt_HomeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swich_HomeActivity = findViewById(R.id.swich_HomeActivity);
        // setChecked from getZt's reply also lands here when it changes the state. Syncing to the
        // server therefore sends onlineSet with the value the server already had; that second
        // reply finds the switch unchanged and only dismisses the dialog.
        swich_HomeActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {//选中的时候

                    // 1 is sent for on and 2 for off.
                    getZt(1);
                } else {//没选中的时候   false
                    getZt(2);
                }
                // Shown after the request starts; getZt's reply dismisses it whatever the code.
                LoadDialog.show(HomeActivity.this);
            }
        });
    }

    /**
     * Runs after each getData reply. On code 200 it stores the returned flag. On any code it goes
     * on to read the online state, so the switch is synced even when the type check fails.
     */
    private void getMyType() {
        new IsSpec(new IsSpec.IsSpecI() {
            @Override
            public void isSpec_I(int code, boolean type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            myType = type;
                        }


                        getZt(-1);
                    }
                });

            }
        }).isSpec(read());
    }

    /**
     * A type of -1 only reads the server's online state; 1 or 2 writes it. On a 200 reply, online
     * 1 checks the switch and shows R.string.zxzt_sx, and any other value unchecks it and shows
     * R.string.zxzt_xx. The loading dialog is closed for every code.
     */
    private void getZt(int type) {
        Online online = new Online(new Online.OnlineI() {
            @Override
            public void online_I(int code, String msg, OnlineEntity.DataBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {

                            if (data.getOnline() == 1) {
                                swich_HomeActivity.setChecked(true);
                                tv_dlzt_HomeActivity.setText(getText(R.string.zxzt_sx));
                            } else {
                                swich_HomeActivity.setChecked(false);
                                tv_dlzt_HomeActivity.setText(getText(R.string.zxzt_xx));
                            }
                        }


                        LoadDialog.dismiss(HomeActivity.this);
                    }
                });

            }
        });
        if (type == -1) {
            online.onlineCha(read());
        } else {
            online.onlineSet(read(), type);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.setOnMyLocationButtonClickListener(this);
        map.setOnMyLocationClickListener(this);
        // Replaced by the tag-based listener in onConnected. Until then, returning false keeps the
        // map's default behavior for markers left over from an earlier draw.
        map.setOnMarkerClickListener(this);

        // Without either permission the method returns here. No client connects, so onConnected
        // never runs and neither the guard markers nor the device position are drawn or posted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        map.setMyLocationEnabled(true);
        enableMyLocation();
    }

    private void enableMyLocation() {
        // The client of an earlier map load is let go; the new one draws the latest reply.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        buildGoogleApiClient();
        // connect is asynchronous; the result arrives through onConnected or onConnectionFailed on
        // this activity.
        mGoogleApiClient.connect();
    }

    /**
     * Registers this activity for both connection callbacks and adds only the fused location API.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location mLastLocation = null;
        try {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Markers from an earlier connection go; the loop below draws the latest reply.
        map.clear();
        if (mLastLocation != null) {
            // Kept in the field so the geocoder call below and later code share the same position.
            latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());


            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one address. The position is posted only when one comes back;
                // an IOException, thrown when the network or service is unavailable, skips the
                // post.
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1); // 1 is the max number of results

                if (addresses != null && addresses.size() > 0) {
                    // Arguments go longitude first, then latitude, matching postMyWz's parameter
                    // order, followed by the first address line.
                    postMyWz(String.valueOf(mLastLocation.getLongitude()), String.valueOf(mLastLocation.getLatitude()), addresses.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Centres on the device at zoom 13; this runs even when geocoding failed or found
            // nothing.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 13));
            Log.i("位置", mLastLocation.toString());//打印手机最新所在Location信息
            Log.i("位置", "最新的位置 Provider " + mLastLocation.getProvider());
            Log.i("位置", "最新的位置 Accuracy " + mLastLocation.getAccuracy());
            Log.i("位置", "最新的位置 Altitude " + mLastLocation.getAltitude());
            Log.i("位置", "最新的位置 Bearing() " + mLastLocation.getBearing());
            Log.i("位置", "最新的位置 Extras() " + mLastLocation.getExtras());
            Log.i("位置", "最新的位置 Latitude() " + mLastLocation.getLatitude());
            Log.i("位置", "最新的位置 Longitude()() " + mLastLocation.getLongitude());

        }


        mLocationRequest = LocationRequest.create();

        // Sets the desired interval for active location updates.
        if (mLocationRequest != null) {


            // Values are in milliseconds: 5000 asks for an update about every 5 s, and the fastest
            // interval below caps them at one every 3 s.
            mLocationRequest.setInterval(5000);

            // Sets the fastest rate for active location updates.
            mLocationRequest.setFastestInterval(3000);

            // Balanced priority trades some precision for lower power use.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }

        // Entries missing a latitude or longitude string are skipped. The rest become markers
        // titled "No:" plus the id, e.g. id 7 gives "No:7".
        for (int x = 0; x < arrayList.size(); x++) {

            if (!TextUtils.isEmpty(arrayList.get(x).getLat()) && !TextUtils.isEmpty(arrayList.get(x).getLng())) {
                // Tag prefix "g" marks a car, "u" any other guard
                if(arrayList.get(x).getType()==3){
                    // Type 3 uses the lan icon with a "u" tag, type 4 the che_home icon with a "g"
                    // tag, and any other type the hong icon with a "u" tag.
                    Marker m = map.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(arrayList.get(x).getLat()), Double.valueOf(arrayList.get(x).getLng()))).title("No:" + String.valueOf(arrayList.get(x).getId())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.lan)));
                    m.setTag("u" + arrayList.get(x).getId());

                }else if(arrayList.get(x).getType()==4){
                    Marker m = map.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(arrayList.get(x).getLat()), Double.valueOf(arrayList.get(x).getLng()))).title("No:" + String.valueOf(arrayList.get(x).getId())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.che_home)));
                    m.setTag("g" + arrayList.get(x).getId());

                }else{
                    Marker m = map.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(arrayList.get(x).getLat()), Double.valueOf(arrayList.get(x).getLng()))).title("No:" + String.valueOf(arrayList.get(x).getId())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.hong)));
                    m.setTag("u" + arrayList.get(x).getId());

                }


            }
        }

        //添加标记图片点击事件
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tags come from the loop above, e.g. "g15" yields prefix "g" and id 15. The
                // prefix keeps a car and a guard that share an id apart.
                String tag = (String) marker.getTag();
                String prefix = tag.substring(0, 1);
                int markerId = Integer.parseInt(tag.substring(1, tag.length()));
                // For a car, the first type-4 entry with that id opens the two-guard dialog.
                if (prefix.equals("g")) {
                    for (int x = 0; x < arrayList.size(); x++) {
                        if (markerId == arrayList.get(x).getId()&&arrayList.get(x).getType()==4) {
                            getViewDataAb(arrayList.get(x).getId());
                            return true;
                        }
                    }

                } else {
                    // Otherwise the first non-car entry with that id loads single-guard details
                    // for that id.
                    for (int x = 0; x < arrayList.size(); x++) {
                        if (markerId == arrayList.get(x).getId()&&arrayList.get(x).getType()!=4) {
                            Log.e("0123", "s=" + markerId + "   id=" + arrayList.get(x).getId() + "   type=" + arrayList.get(x).getType());
                            getViewData(markerId);
                            break;
                        }
                    }

                }
                // Returning true consumes every tap, so the map shows no info window and does not
                // move the camera, even when no stored entry matches.
                return true;
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Loads the car's details for this id and dismisses the loading dialog on any reply. The
     * dialog opens only for code 200 with at least two guards. The first two list entries fill its
     * two halves, and the group label is R.string.cheId followed by the group id.
     */
    private void getViewDataAb(int id) {
        Log.e("ss3", "" + id);
        new GuardInfo2(new GuardInfo2.GuardInfoI() {

            @Override
            public void guardInfo_I(int code, GuardInfoEntity2.DataBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LoadDialog.dismiss(HomeActivity.this);
                        if (code == 200) {
                            if(data!=null&&data.getGuardList().size()>=2){
                                showViewAb(data.getGuardList().get(0).getAvatar(),data.getGuardList().get(1).getAvatar(),data.getGuardList().get(0).getUsername(),data.getGuardList().get(1).getUsername(),data.getGuardList().get(0).getGender(),data.getGuardList().get(1).getGender(),data.getGuardList().get(0).getIdCode(),data.getGuardList().get(1).getIdCode(),getString(R.string.cheId)+data.getGroupId(),id,data.getGuardList().get(0).getIm_id(),data.getGuardList().get(1).getIm_id(),String.valueOf(data.getGroupId()));
                            }

                        }
                    }
                });


            }
        }).guardInfo(id);

    }



    /**
     * Fills a cancelable, translucent dialog with two guards side by side. A gender of 1 uses
     * R.string.nan and any other value R.string.nv, each followed by "   No：" and that guard's id
     * code.
     */
    private void showViewAb(String avatar,String avatar2,String username,String username2,int gender,int gender2,String num,String num2,String groupName,int id,String zzImID,String zbImID,String groupId) {

        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        View view =LayoutInflater.from(this).inflate(R.layout.man_data_view, null);
        RoundedImageView item_tx=view.findViewById(R.id.tx1_manDataItem);
        RoundedImageView item_tx2=view.findViewById(R.id.tx2_manDataItem);
        TextView item_name=view.findViewById(R.id.name1_manDataItem);
        TextView item_name2=view.findViewById(R.id.name2_manDataItem);
        TextView item_num=view.findViewById(R.id.data1_manDataItem);
        TextView item_num2=view.findViewById(R.id.data2_manDataItem);
        TextView item_group=view.findViewById(R.id.che_manDataItem);
        ArrayList<String> s=new ArrayList<>();
        s.add(zzImID);
        s.add(zbImID);
        s.add(getImId());
        if(gender==1){
            item_num.setText(getText(R.string.nan)+"   No："+num);
        }else{
            item_num.setText(getText(R.string.nv)+"   No："+num);
        }
        if(gender2==1){
            item_num2.setText(getText(R.string.nan)+"   No："+num2);
        }else{
            item_num2.setText(getText(R.string.nv)+"   No："+num2);
        }


        // Picasso loads the avatars asynchronously, so the images may appear after the dialog is
        // already showing.
        Picasso.get().load(avatar).into(item_tx);
        Picasso.get().load(avatar2).into(item_tx2);
        item_name.setText(username);
        item_name2.setText(username2);
        item_group.setText(groupName);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Single-guard dialog. The shop name row is filled only for type 3; for other types it is
     * INVISIBLE, which keeps its space in the layout.
     */
    private void showView(String avatar,String username,String relAddress,int type,String shopName,String fullAddress,String imId){
        final Dialog dialog = new Dialog(this);
        View view =LayoutInflater.from(this).inflate(R.layout.icon_view, null);
        RoundedImageView item_tx=view.findViewById(R.id.tx_iconView);
        TextView item_name=view.findViewById(R.id.name_iconView);
        TextView dqwz=view.findViewById(R.id.dqwz_iconView);
        TextView spmc=view.findViewById(R.id.spmc_iconView);
        TextView xlwz=view.findViewById(R.id.xlwz_iconView);
        TextView zxlx=view.findViewById(R.id.zxlx_iconView);
        Picasso.get().load(avatar).into(item_tx);
        item_name.setText(username);
        dqwz.setText(relAddress);
        if(type!=3){
            spmc.setVisibility(View.INVISIBLE);
        }else{
            spmc.setVisibility(View.VISIBLE);
            spmc.setText(shopName);
        }
        xlwz.setText(fullAddress);
        zxlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getUserData replies asynchronously, so the isQun call below uses cheId and imArr
                // as they stood before this refresh.
                getUserData();
                // Appends the guard once. imArr is replaced by getUserData only when it returns a
                // non-empty group_ims list.
                if (!imArr.contains(imId)) {
                    imArr.add(imId);
                }
                // cheId is still null here if no getUserData reply with code 200 has arrived yet.
                isQun(cheId,imArr,imId);
                LoadDialog.show(HomeActivity.this);
                // The detail dialog closes at once; the loading dialog stays up until isQun or
                // createQun dismisses it.
                dialog.dismiss();

            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Loads one guard's details; only a 200 reply with data opens showView. Unlike getViewDataAb,
     * it never dismisses the loading dialog.
     */
    private void getViewData(int id) {
        Log.e("ss2",""+id);
        new GuardInfo(new GuardInfo.GuardInfoI() {

            @Override
            public void guardInfo_I(int code, GuardInfoEntity.DataBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (code == 200) {

                            if (data != null) {

                                    showView(data.getAvatar(),data.getUsername(),data.getRelAddress(),data.getType(),data.getShopName(),data.getFullAddress(),data.getIm_id());
                            }
                        }

                    }
                });

            }
        }).guardInfo(id);
    }

    /**
     * Called from both onCreate and onResume. Each successful reply calls getMapAsync, which leads
     * to onMapReady disconnecting the earlier GoogleApiClient and connecting a new one.
     */
    private void getData() {
        new GuardsPosition(new GuardsPosition.GuardsPositionI() {

            @Override
            public void guardsPosition_I(int code, List<GuardsPositionEntity.DataBean> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // On failure the stored list and the drawn markers are kept and the map is
                        // not reloaded, but getMyType still runs.
                        if (code == 200) {

                            // Cleared before adding so only the latest reply is kept. Markers from
                            // an older draw whose ids are gone find no entry, and taps on them do
                            // nothing until onConnected redraws.
                            arrayList.clear();
                            arrayList.addAll(data);
                            mapFragment.getMapAsync(HomeActivity.this);
                        }
                        getMyType();
                    }
                });


            }
        }).guardsPosition(read());
    }


    /**
     * User id saved under "userId" in the "anBaoUserInfo" preferences; -1 when none is stored, and
     * that -1 is sent unchanged to every request that uses it.
     */
    private int read() {
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("userId", -1);
    }


    /**
     * Sends the device position and address for this user; the reply is ignored.
     */
    private void postMyWz(String lng, String lat, String address) {
        new ChangePosition(new ChangePosition.ChangePositionI() {
            @Override
            public void changePosition_I(int code, String message) {

            }
        }).changePosition(read(), lng, lat, address);
    }


    /**
     * Checks whether a chat group exists for group_id and zzImID. A 200 reply with a non-empty id
     * opens that group's conversation; an empty one creates the group with userIds and then checks
     * again. Any other code only closes the loading dialog.
     */
    private void isQun(String group_id, ArrayList<String> userIds, String zzImID) {

        Log.e("ss00", group_id + "   " + zzImID);


        new UserGroupIf(new UserGroupIf.UserGroupIfI() {
            @Override
            public void userGroupIf_I(int code, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first, so every reply closes the dialog before any other step.
                        LoadDialog.dismiss(HomeActivity.this);
                        if (code == 200) {
                            if (data != null && !TextUtils.isEmpty(data)) {

                                Log.e("log0", "sss");
                                // The returned string serves as the group conversation's target
                                // id.
                                RongIM.getInstance().startConversation(HomeActivity.this, Conversation.ConversationType.GROUP, data, "", null);
                            } else {
                                //创建群
                                createQun(group_id,userIds,zzImID);
                                // Shown again because it was dismissed above; the next isQun reply,
                                // or a failed creation, dismisses it.
                                LoadDialog.show(HomeActivity.this);


                            }
                        }

                    }
                });


            }
        }).userGroupIf(group_id, zzImID);

    }

    /**
     * The group name is "car" plus the id, e.g. "15" gives "car15". On code 200 the check reruns;
     * any other code closes the dialog. This repeats while the check returns empty and creation
     * succeeds.
     */
    private void createQun(String groupId, ArrayList<String> members, String zzImID) {
        new UserGroupCreate(new UserGroupCreate.UserGroupCreateI() {
            @Override
            public void userGroupCreate_I(int code, String message) {

                // This callback is not posted to the UI thread. isQun only starts a request, and
                // its own reply switches to the UI thread before touching views.
                if (code == 200) {

                    isQun(groupId,members,zzImID);


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadDialog.dismiss(HomeActivity.this);
                        }
                    });
                }
            }

        }).userGroupCreate(groupId, "car" + groupId, members, zzImID);
    }


    /**
     * Called on create and before each chat tap. A 200 reply stores the group id, replaces imArr
     * only when group_ims is non-empty, and registers the user for chat with the stored imId, name
     * and avatar.
     */
    private void getUserData() {
        new GetUserInfo(new GetUserInfo.GetUserInfoI() {
            @Override
            public void getUserInfo_I(int code, GetUserInfoEntity.DataBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            cheId = data.getGroup_id() + "";


                            if (data.getGroup_ims() != null && data.getGroup_ims().size() > 0) {
                                imArr.clear();
                                imArr.addAll(data.getGroup_ims());
                            }


                            getIM(getImId(), data.getUsername(), data.getAvatar());

                        }

                    }
                });

            }
        }).getUserInfo(read());

    }

    /**
     * Chat id stored under "imId" in the same preferences, or null when absent. It is added to the
     * two-guard member list and is the only id the user info provider in open resolves.
     */
    private String getImId() {
        SharedPreferences read = getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
        return read.getString("imId", null);
    }

    /**
     * Registers this user with the chat backend. The token from a 200 reply connects the RongIM
     * client through open. The reply is handled on whatever thread delivers it, without switching
     * to the UI thread.
     */
    private void getIM(String id, String name, String url) {

        new UserRegister(new UserRegister.UserRegisterI() {

            @Override
            public void userRegister_I(int code, UserRegisterEntity.DataBean data) {
                if (code == 200) {
                    open(data.getToken(), name, url);

                }
            }
        }).userRegister(id, name, url);

    }

    private void open(String token, String name, String url) {
        // On a successful connection, installs a user info provider; the true flag asks RongIM to
        // cache the info it returns.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String s) {
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        // Only this user's own id resolves to the name and avatar passed to open;
                        // other ids are unknown here.
                        if (!s.equals(getImId())) {
                            return null;
                        }
                        // Uri.parse turns the avatar URL passed to open into the user's portrait.
                        return new UserInfo(s, name, Uri.parse(url));
                    }
                }, true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


    }
}
