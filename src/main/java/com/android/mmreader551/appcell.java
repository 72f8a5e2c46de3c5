/*
 * Application subclass that stores a process-wide reference to itself in onCreate and loads an ad
 * list from ads.json in the app's files directory. It answers per-ad field lookups by 1-based ad
 * number. readads must run before any of the getters, because they read the JSON object it
 * replaces; before that they see an empty object. It also formats byte sizes and reports device
 * identifiers, screen size and a per-launch session string.
 */
package com.android.mmreader551;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class appcell extends Application {

    /**
     * Set in onCreate, so getappcell returns null until the framework has created the application.
     */
    private static appcell myappcell;

    private JSONObject adslist=new JSONObject();
    private String session;

    @Override
    public void onCreate(){
        super.onCreate();
        myappcell=this;
        // Launch time in milliseconds as text, fixed for the life of the process.
        session=String.valueOf(System.currentTimeMillis());
    }

    public static appcell getappcell(){
        return myappcell;
    }

    public String getRootDir(){
        return getFilesDir().getPath();
    }

    //读取广告列表 ads.json，有广告时返回true
    public boolean readads(){
        // Reset first, so a missing or unparsable file leaves no list from an earlier call, and
        // both cases then return false.
        adslist=new JSONObject();
        File file=new File(getRootDir(),"ads.json");
        if (!file.exists())
            return false;
        try (FileInputStream fis=new FileInputStream(file)) {
            byte[] data=new byte[(int)file.length()];
            fis.read(data);
            adslist=new JSONObject(new String(data,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray ads=adslist.optJSONArray("ads");
        return ads!=null && ads.length()>0;
    }

    //广告从1开始编号
    private JSONObject getads(int adsno){
        return adslist.optJSONArray("ads").optJSONObject(adsno-1);
    }

    public int getmyid(){
        return adslist.optInt("id");
    }

    public String getadstitle(){
        return adslist.optString("title");
    }

    public int getid(int adsno){
        return getads(adsno).optInt("id");
    }

    public String getname(int adsno){
        return getads(adsno).optString("name");
    }

    public int getsize(int adsno){
        return getads(adsno).optInt("size");
    }

    public int gettype(int adsno){
        return getads(adsno).optInt("type");
    }

    public String getbrief(int adsno){
        return getads(adsno).optString("brief");
    }

    public String size2str(int size){
        // Kilobytes are truncated to whole units, so 1536 gives 1K. Megabytes keep one decimal
        // with a dot in any locale, so 1572864 gives 1.5M.
        if (size<1024)
            return size+"B";
        if (size<1024*1024)
            return size/1024+"K";
        return String.format(Locale.US,"%.1fM",size/(1024*1024.0));
    }

    public boolean fileIsExists(String filename){
        return new File(filename).exists();
    }

    private TelephonyManager getphone(){
        return (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    }

    //新的系统不给普通应用读取手机标识
    public String getimsi(){
        // Returns an empty string instead of throwing when the permission is refused.
        try { return getphone().getSubscriberId(); } catch (SecurityException e) { return ""; }
    }

    public String getimei(){
        try { return getphone().getDeviceId(); } catch (SecurityException e) { return ""; }
    }

    public String getitel(){
        try { return getphone().getLine1Number(); } catch (SecurityException e) { return ""; }
    }

    public int getdisplayWidth(){
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getdisplayHeight(){
        return getResources().getDisplayMetrics().heightPixels;
    }

    public String getsession(){
        return session;
    }
}
