package com.talvotix.pazzle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class OrientationActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the board on the left, the figure panel on the right
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
