/*
 * Fetches a remote parameter set with one POST, decrypts the reply and parses the first element of
 * the JSON array it holds. The package name, detail text and create time go into static fields,
 * and the channel names go into an instance list. initRequest must run before isOpenDialog or
 * isDialog, because both read what it fills. UM_CHANNEL must also be set through setUmChannel
 * before isOpenDialog runs. The static fields are shared by every instance.
 */
package dornebex.example.mylibrary.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import dornebex.example.mylibrary.net.HttpRequest;
import zsjh.advertising.system.utils.EncryptionAES;

public class OnlineParameterRequest {

    private static String APP_PACKAGE;
    public static String UM_CHANNEL;

    public static String detial;
    private static String channelName;
    private static String createTime;
    private static String returnData;
    private String result;


    private List<String> channels;



    public OnlineParameterRequest() {
        returnData=null;
    }
    /**
     * The network call runs on the calling thread. Any failure in decrypting or parsing is printed
     * and swallowed, so fields assigned before the failing step keep their new values.
     */
    public void initRequest() {
        returnData= HttpRequest.sendPost("http://api.onlineparams.example/android/commentwindow/", "");
        try {
            result= EncryptionAES.Decrypt(returnData);
            Log.d("111","returnData:"+result);
            JSONArray jsonarray=new JSONArray(result);
            JSONObject jsonData=jsonarray.getJSONObject(0);
            APP_PACKAGE=jsonData.optString("PackageName");
            detial =jsonData.optString("Detail");
            createTime=jsonData.optString("Createtime");
            channels=new ArrayList<>();
            JSONArray channelList = jsonData.optJSONArray("ChannelList");
            for (int j = 0; j < channelList.length(); j++) {
                // After the loop, channelName holds the last entry, and isOpenDialog tests it to
                // decide whether to scan the list.
                channelName=channelList.getJSONObject(j).getString("ChannelName");
                channels.add(channelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOpenDialog() {
        boolean isOpen=false;
        // Example: channels ["a","b"] with UM_CHANNEL "b" returns true, while UM_CHANNEL "c"
        // returns false.
        if (channelName!=null&&!channelName.equals("")){
            isOpen=false;
            for (int i = 0; i < channels.size() ; i++) {
                if (UM_CHANNEL.equals(channels.get(i))){
                    isOpen=true;
                }
            }
        }
        return isOpen;

    }
    public boolean isDialog(){
        boolean isdialog=false;
        // optString gives "" for a missing key, so an absent Detail fails this check just as an
        // empty one does.
        if (result!=null&&!result.equals("")&&createTime!=null&&!detial.equals(""))
        {
            isdialog=true;
        }
        return isdialog;
    }
    public static void setAppPackage(String appPackage) {
        APP_PACKAGE = appPackage;
    }
    public static void setUmChannel(String umChannel) {
        UM_CHANNEL = umChannel;
    }
    public static String getDetial() {
        return detial;
    }
    public static String getAppPackage() {
        return APP_PACKAGE;
    }
    public static String getCreateTime() {
        return createTime;
    }
}
