/*
 * Common base for the app's activities. On creation it locks portrait, makes the status bar
 * transparent, prepares RxPermissions and Gson, and registers with AppManager, which onDestroy
 * undoes. It tracks foreground state and offers helpers for toasts, a self-dismissing loading
 * dialog, the soft keyboard, unit conversion, time trimming, temporary image files and view
 * bitmaps.
 */
package com.calmetix.swinger.dl.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.utils.AppManager;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class BaseActivity extends RxAppCompatActivity {

    /**
     * Points to this activity, assigned in onCreate, and used as the dialog context in
     * initLoading.
     */
    protected BaseActivity mContext;
    protected String TAG = "WRBaseActivity";
    ProgressDialog progressDialog;
    /**
     * Posts the delayed loading-dialog dismissals.
     */
    Handler handler = new Handler();
    /**
     * True between onStart and onStop.
     */
    public boolean isForeground = false;
    protected Gson gson;
    Intent service;
    boolean isTrackerServiceKilled = false;
    public RxPermissions rxPermissions;
    public AlertDialog alertDialog;
    private ClipboardManager clipboardManager;
    private String clipText;
    public CompositeDisposable mCompositeDisposable;
    MediaPlayer mPlayer;

    protected String getTextTrim(EditText editText){
        return editText.getText().toString().trim();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.transparencyBar(this);
        rxPermissions = new RxPermissions(this);
        mContext = this;
        // The tag becomes this object's toString, so each instance logs under its own tag.
        TAG = toString();
        gson = new Gson();
        // Registered here and removed through finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Returns true only when v is an EditText and the touch falls outside its window bounds. The
     * comparisons are strict, so an edge counts as outside: with left 100 and width 200, x=100 or
     * x=300 returns true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * A null token is ignored, and HIDE_NOT_ALWAYS leaves the keyboard up if it was shown forced.
     */
    private void hideKeyboard(IBinder token) {
        Log.i(TAG, "hideKeyboard: ");
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void hideKeyboard(View view) {
        Log.i(TAG, "hideKeyboard: ");
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isHttpSuccess(Map res) {
        if ((res.get("msg").toString()).equals("success") ||(res.get("msg").toString()).contains("成功")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Skipped for null, for empty text and for the literal text "null", as checkIsEmpty decides.
     */
    public void showToast(String msg) {
        if (!checkIsEmpty(msg))
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog that is already showing is just shown again with its old message. Otherwise a new
     * one gets msg, or "Loading..." when msg is empty. Each call schedules a dismiss after 10000
     * ms.
     */
    public void showLoading(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            initLoading();
            if (!msg.equals(""))
                progressDialog.setMessage(msg);
            else
                progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 10000);
    }

    /**
     * Returns early once the activity is destroyed, and its dismiss timer is 30000 ms.
     */
    public void showLoading() {
        if (isDestroyed())
            return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            initLoading();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 30000);
    }

    /**
     * delay is in milliseconds as given to postDelayed, and 0 means 30000. For example,
     * showLoading(5000) closes the dialog after 5 s.
     */
    public void showLoading(int delay) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            initLoading();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, delay == 0 ? 30000 : delay);
    }

    /**
     * Builds a non-cancelable spinner with the loading_dialog style and replaces any earlier
     * dialog reference.
     */
    private void initLoading() {
        progressDialog = new ProgressDialog(mContext, R.style.loading_dialog);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSuccess() {
        showToast("Success!");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to the destroyed window.
        if (progressDialog != null)
            progressDialog.dismiss();
        AppManager.getAppManager().finishActivity(this);
    }


    public void showNetErrorToast() {
        showToast(getString(R.string.networkerror));
    }


    public void killMyself() {
        finish();
    }


    /**
     * Besides null and "", the four-letter text "null" also counts as empty.
     */
    protected boolean checkIsEmpty(String str) {
        if (str == null || str.isEmpty() || str.equals("null"))
            return true;
        return false;
    }

    /**
     * For example, "AA:BB:CC" becomes "aa-bb-cc".
     */
    public String formMac(String mac) {
        return mac.replaceAll(":", "-").toLowerCase();
    }


    /**
     * Keeps HH:mm: the last five characters of a 16-character "yyyy-MM-dd HH:mm", or characters 11
     * to 15 of a 19-character "yyyy-MM-dd HH:mm:ss". Any other length comes back unchanged.
     */
    public static String formTime(String timeS) {
        String time = timeS;
        if (timeS.length() == 16) {
            time = timeS.substring(timeS.length() - 5); // yyyy-MM-dd HH:mm
        } else if (timeS.length() == 19) {
            time = timeS.substring(timeS.length() - 8, timeS.length() - 3);// yyyy-MM-dd HH:mm:ss 格式
        }
        return time;
    }


    /**
     * Focus and showSoftInput are posted to handle, so they run after the current message. The
     * cursor moves to the end of the text at once. handle is initialised at construction, so it is
     * ready here.
     */
    public void showKeyboad(final EditText editText) {
        Log.i(TAG, "showKeyboad: ");
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				//请求焦点
				editText.requestFocus();

				//显示软键盘
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
			}
		}, 0);
        //光标定位在文字末尾处
        editText.setSelection(editText.getText().length());
    }

    private Handler handle = new Handler();

    /**
     * Recursively gives every non-EditText view in the tree a touch listener that hides the
     * keyboard. This replaces any listener set earlier. It returns false, so the view still
     * handles the touch itself.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.

        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(BaseActivity.this);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Acts only when a view has focus, because its window token is needed.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * dp goes through Dp2pxUtil and sp through TypedValue with the current display metrics, and
     * the int cast truncates the result.
     */
    public int dp2px(float dp) {

        return Dp2pxUtil.dip2px(this, dp);
    }


    public int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }


    public String imgNameOri="";

    /**
     * The prefix is "Prexiso_originalPicture_" plus projectName plus a yyyyMMdd_HHmmss stamp, and
     * it is kept in imgNameOri. createTempFile adds a random part before ".jpg", so two calls in
     * the same second still get different files.
     */
    public File createOriImageFile(String projectName) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imgNameOri = "Prexiso_originalPicture_" + projectName + timeStamp;

        File dir = new File("data/data/com.calmetix.swinger.dl/Prexiso");


        if (!dir.exists()) {
            dir.mkdirs();
        }

        return File.createTempFile(
                imgNameOri,  /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );
    }


    /**
     * Returns null unless both sizes are positive, and RGB_565 has no alpha channel.
     */
    public Bitmap createViewBitmap(View v,int width,int height) {
        Bitmap bitmap = null;
        Log.i(TAG, "宽=" + width + " 高=" + height);
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        }
        return bitmap;
    }


    /**
     * The bitmap takes the decor view's size whatever src's size is, and src draws from its own
     * origin into it.
     */
    public Bitmap createScreenShot(View src) {
        Bitmap b = Bitmap.createBitmap(
                getWindow().getDecorView().getWidth(),
                getWindow().getDecorView().getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        src.draw(canvas);
        return b;
    }

}
