/*
 * Reads the channel from its Intent, loads remote parameters on a background thread, waits twelve
 * seconds and then applies the same first-run and newer-time rules as InitDialog to decide whether
 * to open RegulateActivity. When it opens the dialog it finishes itself with no transition
 * animation. It also finishes in onStop, so leaving the screen before the wait ends closes it
 * while the thread keeps running.
 */
package dornebex.example.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import dornebex.example.mylibrary.util.OnlineParameterRequest;
import dornebex.example.mylibrary.util.SharedPrefUtils;

public class WidgeActivity extends Activity {

    private static final String TAG = "WidgeActivity";
    private OnlineParameterRequest opr;
    private String currentTime;
    private String channel;
    private String localTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The launch must carry extras, because a missing bundle throws NullPointerException here.
        channel = bundle.getString("channel");
        opr = new OnlineParameterRequest();
        // The thread keeps a reference to this activity, so setDialog can still run after onStop
        // has finished it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                opr.initRequest();
                OnlineParameterRequest.setUmChannel(channel);
                try {
                    Thread.sleep(12*1000);
                    setDialog();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void setDialog() {
        // The application context is used for reads and for startActivity, which is why the
        // NEW_TASK flag is set below.
        Context context = getApplicationContext();
        currentTime = OnlineParameterRequest.getCreateTime();
        // count is read through getApplication and localTime through the application context, and
        // both reach the same app-wide preferences.
        int count = SharedPrefUtils.readIntFromSP(getApplication(), AppConstant.countSet, 0);
        localTime = SharedPrefUtils.readStringFromSP(context, "TimeSet", "CurrentTime");

        if (opr.isDialog()) {
            // As in InitDialog, the repeated isDialog test means this branch depends only on count
            // being 0 or the stored time being empty.
            if ((opr.isDialog() && count == 0) || "".equals(localTime)) {
                // The counter and time are written before the open checks, so this run is recorded
                // even when no dialog opens.
                SharedPrefUtils.writeIntToSP(getApplication(), AppConstant.countSet, 1);
                SharedPrefUtils.writeStringToSP(getApplication(), "TimeSet", "CurrentTime", currentTime);
                if (opr.isOpenDialog()) {
                    if (!"".equals(OnlineParameterRequest.getDetial())) {
                        Intent intent = new Intent(context, RegulateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConstant.titleText, OnlineParameterRequest.getDetial());
                        bundle.putString("package", OnlineParameterRequest.getAppPackage());
                        bundle.putString("time", OnlineParameterRequest.getCreateTime());
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        context.startActivity(intent);
                        // A zero transition lets this activity close without a visible switch
                        // animation.
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
            } else {
                // Reads the stored time again into a local variable that shadows the field of the
                // same name.
                String localTime = SharedPrefUtils.readStringFromSP(context, "TimeSet", "CurrentTime");
                if (localTime != null && !"".equals(localTime)) {
                    Date currentDate = changeToDate(OnlineParameterRequest.getCreateTime());
                    Date localDate = changeToDate(SharedPrefUtils.readStringFromSP(context, "TimeSet", "CurrentTime"));
                    // Only a strictly newer server time opens the dialog. Equal times or a parse
                    // failure leave this activity open with no dialog until onStop finishes it.
                    if (currentDate != null && localDate != null && currentDate.getTime() > localDate.getTime()) {
                        if (!OnlineParameterRequest.getDetial().equals("")) {
                            if (opr.isOpenDialog()) {
                                Intent intent = new Intent(context, RegulateActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString(AppConstant.titleText, OnlineParameterRequest.getDetial());
                                bundle.putString("package", OnlineParameterRequest.getAppPackage());
                                bundle.putString("time", OnlineParameterRequest.getCreateTime());
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                context.startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }
    // 字符串转date格式
    public Date changeToDate(String time) {
        // Uses the same parser as InitDialog, with the default locale and time zone, and returns
        // null for a string in another pattern.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = fmt.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

}
