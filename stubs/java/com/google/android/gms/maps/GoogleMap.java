// Stand-in for the Google Maps map (com.google.android.gms.maps.GoogleMap), part of a plain
// stand-in for the map renderer: Google Play services is not here. Each added marker is shown as
// a Button (text: the marker's title, icon: its resource as a left compound drawable) in the
// SupportMapFragment's vertical LinearLayout; tapping it runs the current OnMarkerClickListener
// with that Marker. getMarkers() lists the markers now on the map.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
    private LinearLayout labels;
    private CameraUpdate camera;
    private boolean myLocationEnabled;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationClickListener myLocationClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    /**
     * Shows the markers in the given layout; null when the fragment's view is gone.
     */
    void attach(LinearLayout layout) {
        labels = layout;
        if (labels != null) {
            labels.removeAllViews();
            for (int i = 0; i < markers.size(); i++) {
                addLabel(markers.get(i), markerOptions.get(i));
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        markerOptions.add(options);
        if (labels != null) {
            addLabel(marker, options);
        }
        return marker;
    }

    private void addLabel(final Marker marker, MarkerOptions options) {
        Button label = new Button(labels.getContext());
        label.setText(marker.getTitle());
        if (options.getIcon() != null) {
            try {
                label.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
            } catch (Resources.NotFoundException e) {
                // The label is still shown, without its icon.
            }
        }
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        labels.addView(label);
    }

    /**
     * The markers now on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
        markerOptions.clear();
        if (labels != null) {
            labels.removeAllViews();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
