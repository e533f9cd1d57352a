/*
 * Finds the points' bounding box, scales it by one factor into the view's shorter side and draws
 * the points in order as a single path. setLocationList holds the list as given and redraws.
 */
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
 * A workout's track drawn small in a list row: the points scaled into the view, keeping their
 * shape, as one line.
 */
public class TrajectoryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LatLng> locationList = new ArrayList<>();

    public TrajectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#64fb5e"));
    }

    public void setLocationList(List<LatLng> locationList) {
        this.locationList = locationList;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With no list or fewer than two points, nothing is drawn.
        if (locationList == null || locationList.size() < 2) return;
        // Each bound starts at its opposite extreme, so the first point sets every bound.
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : locationList) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        float pad = paint.getStrokeWidth();
        // The larger extent sets one scale for both axes, which keeps the shape; the floor avoids
        // dividing by zero when all points coincide.
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-9);
        double scale = Math.min(getWidth(), getHeight()) - 2 * pad;
        Path path = new Path();
        for (int i = 0; i < locationList.size(); i++) {
            LatLng p = locationList.get(i);
            // In a 200×100 view with pad 3, scale is 94, so the track fits a 94-px square at the
            // top left.
            float x = (float) (pad + (p.longitude - minLon) / span * scale);
            // Latitude grows north while screen y grows down, so y is counted from maxLat.
            float y = (float) (pad + (maxLat - p.latitude) / span * scale);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
