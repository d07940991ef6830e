/*
 * Shared helpers for activities: a short toast, text formats for durations and byte sizes, the
 * storage write permission check and request, and a non-cancelable progress dialog kept in the
 * SpinKitProgressDialog field. onCreate stores the activity itself in context, which
 * showProgressDialog needs, so a subclass must call super.onCreate before showing the dialog.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralevel.audiovideoeditor.audiovideomixer.R;

import java.text.DecimalFormat;

public class BaseActivity extends AppCompatActivity {
    /**
     * Passed to requestPermissions; the user's answer comes back to onRequestPermissionsResult
     * with this code.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    public Context context;

    public void ShowToast(Context context, String strToast) {
        Toast.makeText(context, strToast,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseActivity.this;
    }


    /**
     * Counts whole seconds only. Hours appear only when nonzero, and the leading part is not
     * zero-padded. For example, 3725000 ms gives 1:02:05, 65000 gives 1:05 and 5000 gives 00:05.
     */
    public static String msToString(long timeInMilliSec) {
        long time = timeInMilliSec / 1000;
        long hour_val = time / 3600;
        long minutes_val = (time / 60) % 60;
        long seconds_val = time % 60;
        String mSec = "00", mMin = "00";
        if (minutes_val == 0) {
            mMin = "00";
        } else if (minutes_val < 10) {
            mMin = "0" + minutes_val;
        } else {
            mMin = "" + minutes_val;
        }
        if (seconds_val == 0) {
            mSec = "00";
        } else if (seconds_val < 10) {
            mSec = "0" + seconds_val;
        } else {
            mSec = seconds_val + "";
        }

        if (hour_val > 0) {
            return hour_val + ":" + mMin + ":" + mSec;
        } else if (minutes_val > 0) {
            return minutes_val + ":" + mSec;
        } else {
            return "00:" + mSec;
        }
    }

    public static String getFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the whole part of the size's log base 1024. For example, 1536 gives
        // 1.058, so the index is 1 and 1536/1024 = 1.5, shown as "1.5 KB"; 500 gives "500 B". Zero
        // and negative sizes return "0" above.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];    }


    /*-------------------Variable and Function for Progress Dialog--------------*/
    public Dialog SpinKitProgressDialog = null;

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted, checked against the application context.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /*-------------------Function for Progress Dialog ----------------*/
    public void showProgressDialog() {
        // Uses the context set in onCreate. Each call first closes a dialog still showing, then
        // makes a new one in the field. The dialog is not cancelable, so only hideProgressDialog
        // closes it.
        hideProgressDialog();
        SpinKitProgressDialog = new Dialog(context);
        SpinKitProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SpinKitProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SpinKitProgressDialog.setContentView(R.layout.progress);
        SpinKitProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SpinKitProgressDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams
                .copyFrom(SpinKitProgressDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (SpinKitProgressDialog != null) {
            SpinKitProgressDialog.show();
            // The window attributes are applied after show(), so the dialog window wraps its
            // content instead of taking the default size.
            SpinKitProgressDialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void hideProgressDialog() {
        // The field is cleared only when the dialog was showing. A dialog that is no longer shown
        // keeps its reference until the next show replaces it.
        if (SpinKitProgressDialog != null)
            if (SpinKitProgressDialog.isShowing()) {
                SpinKitProgressDialog.dismiss();
                SpinKitProgressDialog = null;
            }
    }

}
