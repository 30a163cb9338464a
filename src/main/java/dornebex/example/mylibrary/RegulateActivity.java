/*
 * Shows the promotional dialog screen with the title passed in the launching Intent and two
 * buttons. Confirm and cancel both report through the static UmUtils listener, store the CountSet
 * and TimeSet values that InitDialog and WidgeActivity read, and finish; confirm also opens the
 * app store page for the passed package. setListener must be called before this activity runs,
 * because the click handlers, onPause and onResume call umUtil without a null check.
 */
package dornebex.example.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dornebex.example.mylibrary.util.SharedPrefUtils;
import dornebex.example.mylibrary.util.UmUtils;

/**
 * 引流弹窗
 */
public class RegulateActivity extends Activity {

    private LinearLayout confirmLayout;
    private LinearLayout cancelLayout;
    private TextView titleText;
    private String title;
    private String packagename;
    private String currentTime;
    /**
     * Static reference to the latest created instance, returned by getInstance. It is never
     * cleared, so it can point to a finished activity.
     */
    public static RegulateActivity regulateActivity;
    public static UmUtils umUtil;
    /**
     * Only forwards to the base class, so messages sent to this handler have no effect here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regulate);
        regulateActivity = this;

        // The launch must carry extras, because a missing bundle makes the getString calls below
        // throw.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString(AppConstant.titleText);
        packagename = bundle.getString("package");
        currentTime = bundle.getString("time");
        initView();
    }

    private void initView() {

        titleText = findViewById(R.id.title_text);
        titleText.setText(title);
        confirmLayout = findViewById(R.id.confirm_layout);
        cancelLayout = findViewById(R.id.cancel_layout);

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                umUtil.sureGoToMarket();
                // Storing count 1 and the server time means later checks reopen the dialog only
                // when the server sends a newer time.
                SharedPrefUtils.writeIntToSP(RegulateActivity.this.getApplication(), AppConstant.countSet, 1);
                SharedPrefUtils.writeStringToSP(RegulateActivity.this.getApplication(), AppConstant.titleSet, AppConstant.titleText, title);
                SharedPrefUtils.writeStringToSP(RegulateActivity.this.getApplication(), "TimeSet", "CurrentTime", currentTime);
                goToMarket(RegulateActivity.this, packagename);
                finish();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                umUtil.unGoToMarket();
                Toast.makeText(RegulateActivity.this,"取消",Toast.LENGTH_SHORT).show();
                SharedPrefUtils.writeStringToSP(RegulateActivity.this.getApplication(), AppConstant.titleSet, AppConstant.titleText, title);
                SharedPrefUtils.writeStringToSP(RegulateActivity.this.getApplication(), "TimeSet", "CurrentTime", currentTime);
                // Cancel stores the same values as confirm, so declining also suppresses the
                // dialog until a newer time arrives.
                SharedPrefUtils.writeIntToSP(RegulateActivity.this.getApplication(), AppConstant.countSet, 1);
                finish();
            }
        });
    }

    public void goToMarket(Context context, String packagenames) {

        Uri uri = Uri.parse("market://details?id=" + packagenames);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            Toast.makeText(RegulateActivity.this, "您的手机没有安装应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        umUtil.umPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        umUtil.umResume();
    }


    /**
     * Returns the last created instance, or null before any onCreate.
     */
    public static RegulateActivity getInstance() {
        return regulateActivity;
    }

    public static void setListener(UmUtils umUtils) {
        umUtil = umUtils;
    }
}
