package com.dradanor.igetgo.view.TraView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A workout's GPS track drawn as a line, scaled to fit the view (north up), without a map.
 */
public class TrajectoryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<LatLng> locationList = new ArrayList<>();

    public TrajectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(0xFF, 0x57, 0x22));
    }

    public void setLocationList(List<LatLng> locationList) {
        this.locationList = locationList == null ? new ArrayList<LatLng>() : locationList;
        invalidate();
    }

    public List<LatLng> getLocationList() {
        return locationList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (locationList.size() < 2) {
            return;
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : locationList) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        float pad = paint.getStrokeWidth();
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-6);
        double scale = Math.min(getWidth() - 2 * pad, getHeight() - 2 * pad) / span;
        path.reset();
        for (int i = 0; i < locationList.size(); i++) {
            LatLng p = locationList.get(i);
            float x = (float) (pad + (p.longitude - minLon) * scale);
            float y = (float) (getHeight() - pad - (p.latitude - minLat) * scale);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
