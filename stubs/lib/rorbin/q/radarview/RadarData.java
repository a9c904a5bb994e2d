/*
 * Stand-in for rorbin.q.radarview.RadarData (com.github.rorbin:RadarView, jitpack only, not on any
 * registry): one data set of a RadarView, a value per vertex and the colour it is drawn in.
 */
package rorbin.q.radarview;

import java.util.List;

public class RadarData {

    private final List<Float> mValue;
    private final int mColor;

    public RadarData(List<Float> value, int color) {
        mValue = value;
        mColor = color;
    }

    public List<Float> getValue() {
        return mValue;
    }

    public int getColor() {
        return mColor;
    }
}
