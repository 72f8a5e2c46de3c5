/*
 * Launcher activity that loads the ad list on creation and shows the selfadsview dialog only when
 * the list holds at least one ad.
 */
package com.android.mmreader551;

import android.app.Activity;
import android.os.Bundle;

public class mmreader extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //有广告列表时显示第一条广告
        if (appcell.getappcell().readads())
            new selfadsview(this,R.layout.selfadsview,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar).show();
    }
}
