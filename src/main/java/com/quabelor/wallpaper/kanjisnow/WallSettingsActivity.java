/*
 * Activity that only shows the activity_wall_settings layout as its screen.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.app.Activity;
import android.os.Bundle;

public class WallSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_settings);
    }

}
