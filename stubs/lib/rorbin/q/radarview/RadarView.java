/*
 * Stand-in for rorbin.q.radarview.RadarView (com.github.rorbin:RadarView, jitpack only, not on any
 * registry): draws a radar (spider) chart, a web of layers with one axis per vertex text, and each
 * added RadarData as a filled polygon scaled to the largest value. Only the members the app calls:
 * setVertexText, addData, clearRadarData.
 */
package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {

    private static final int LAYER_COUNT = 5;
    private static final int LAYER_LINE_COLOR = 0xFFCCCCCC;
    private static final int VERTEX_TEXT_COLOR = 0xFF666666;

    private final List<String> mVertexText = new ArrayList<>();
    private final List<RadarData> mRadarData = new ArrayList<>();

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /**
     * This stub reads none of its own XML attributes from attrs, which go only to View, so the
     * layer count, line and text colours and text size stay fixed here; the library's RadarView
     * reads its own attributes for these.
     */
    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(density);
        mLinePaint.setColor(LAYER_LINE_COLOR);
        mTextPaint.setColor(VERTEX_TEXT_COLOR);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDataPaint.setStrokeWidth(2 * density);
    }

    public void setVertexText(List<String> vertexText) {
        mVertexText.clear();
        mVertexText.addAll(vertexText);
        invalidate();
    }

    public void addData(RadarData data) {
        mRadarData.add(data);
        invalidate();
    }

    public void clearRadarData() {
        mRadarData.clear();
        invalidate();
    }

    /** Vertices: one per vertex text, or per value of the longest data set when there are more. */
    private int vertexCount() {
        int count = mVertexText.size();
        for (RadarData data : mRadarData) {
            count = Math.max(count, data.getValue().size());
        }
        return count;
    }

    private float maxValue() {
        float max = 0f;
        for (RadarData data : mRadarData) {
            for (Float value : data.getValue()) {
                if (value != null && value > max) {
                    max = value;
                }
            }
        }
        return max > 0f ? max : 1f;
    }

    private float angle(int i, int count) {
        return (float) (-Math.PI / 2 + 2 * Math.PI * i / count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = vertexCount();
        if (count < 3) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float textHeight = mTextPaint.getFontSpacing();
        float radius = Math.min(width, height) / 2 - 2 * textHeight;
        if (radius <= 0) {
            return;
        }

        // web: layers and axes
        for (int layer = 1; layer <= LAYER_COUNT; layer++) {
            float r = radius * layer / LAYER_COUNT;
            mPath.reset();
            for (int i = 0; i < count; i++) {
                float x = cx + (float) Math.cos(angle(i, count)) * r;
                float y = cy + (float) Math.sin(angle(i, count)) * r;
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            canvas.drawPath(mPath, mLinePaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, cx + (float) Math.cos(angle(i, count)) * radius,
                    cy + (float) Math.sin(angle(i, count)) * radius, mLinePaint);
        }

        // vertex texts, just outside the web
        for (int i = 0; i < mVertexText.size(); i++) {
            float r = radius + textHeight;
            float x = cx + (float) Math.cos(angle(i, count)) * r;
            float y = cy + (float) Math.sin(angle(i, count)) * r + textHeight / 3;
            canvas.drawText(mVertexText.get(i), x, y, mTextPaint);
        }

        // data sets, scaled to the largest value
        float max = maxValue();
        for (RadarData data : mRadarData) {
            List<Float> values = data.getValue();
            mPath.reset();
            for (int i = 0; i < count; i++) {
                Float value = i < values.size() ? values.get(i) : null;
                float r = radius * Math.max(0f, Math.min(value == null ? 0f : value, max)) / max;
                float x = cx + (float) Math.cos(angle(i, count)) * r;
                float y = cy + (float) Math.sin(angle(i, count)) * r;
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            int color = data.getColor();
            mDataPaint.setStyle(Paint.Style.FILL);
            mDataPaint.setColor(Color.argb(0x66, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawPath(mPath, mDataPaint);
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setColor(color);
            canvas.drawPath(mPath, mDataPaint);
        }
    }
}
