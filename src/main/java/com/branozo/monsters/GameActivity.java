/*
 * Runs the game screen: it makes the window full-screen, lays splash images over the GL view, and
 * holds the native game back until READ_PHONE_STATE is granted. On API levels below 23, or when
 * the permission is already held, onCreate queues nativePermissionCheckSuccess at once. Otherwise
 * the first request starts when hideSplash finishes its delay. A denial leads through
 * tryRequestPermissions(true) to an explanation dialog, then to either a new system prompt or the
 * app-settings page, and returning from settings re-runs the check. Refusing in either dialog
 * shows a toast and quits. Purchase, login and lifecycle forwarding come from PurchaseActivity.
 */
package com.branozo.monsters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.branozo.onesdk.utils.AndroidUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends PurchaseActivity {
    /**
     * BASE tags the system permission prompt. SETTING tags the app-details settings screen opened
     * with startActivityForResult.
     */
    private static final int BASE_PERMISSION_REQUEST = 1001;
    private static final int SETTING_PERMISSION_REQUEST = 1002;
    private Handler _handler;
    private ImageView _imageView;
    private View splashView = null;
    /**
     * Wall-clock milliseconds when the layout splash was added. hideSplash measures its 3000 ms
     * minimum display time from this value.
     */
    private long splashShowTime = 0;
    /**
     * Set true by the first tryRequestPermissions call and never cleared in this class, so a later
     * hideSplash cannot start a second request while the dialog flow is running.
     */
    private Boolean requestingPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this._handler = new Handler();
        // KitKat (API 19) is the first level with immersive sticky mode. The flags hide the status
        // and navigation bars, and the translucent flags let content draw beneath them when the
        // user swipes them back in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            w.setAttributes(attrs);
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Looked up by name because a build may or may not ship this image. getIdentifier returns
        // 0 when it is absent, which skips straight to the layout splash.
        int resId = getResources().getIdentifier("channel_splash", "drawable", getPackageName());
        if (resId != 0) {
            this._imageView = new ImageView(this);
            this._imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this._imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addContentView(this._imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this._imageView.setImageResource(resId);
            // After 1500 ms the layout splash is added first and only then is the image hidden, so
            // no frame shows the bare GL view in between.
            this._handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameActivity.this.showSplash();
                    GameActivity.this._imageView.setVisibility(View.GONE);
                }
            }, 1500);
        } else {
            showSplash();
        }
        // Below API 23, permissions are granted at install, so no runtime request is needed.
        // queueEvent runs the native callback on the GL thread, not the UI thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allPermissionAccepted()) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameActivity.this.nativePermissionCheckSuccess();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // super first forwards the change to the purchase and login controllers. Any orientation
        // other than landscape, including undefined, is sent as false.
        PlatformInterface.nativeRotate(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits. This gives an RGB565
        // surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both request codes lead to tryRequestPermissions(true). That method re-reads the
        // permission state instead of using grantResults, and opens the explanation dialog if the
        // permission is still denied.
        if (requestCode == SETTING_PERMISSION_REQUEST) {
            tryRequestPermissions(true);
        }
        if (requestCode == BASE_PERMISSION_REQUEST) {
            tryRequestPermissions(true);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super lets PurchaseActivity forward the result to the purchase controller before the
        // settings check below.
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the app's settings page re-runs the check.
        if (requestCode == SETTING_PERMISSION_REQUEST) {
            tryRequestPermissions(true);
        }
    }

    protected void showSplash() {
        int splashActivity = getResources().getIdentifier("splash_activity", "layout", getPackageName());
        // Inflated with a null parent, so the layout's own root params are dropped and the
        // full-screen params passed to addContentView apply.
        this.splashView = LayoutInflater.from(getContext()).inflate(splashActivity, null);
        addContentView(this.splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.splashShowTime = System.currentTimeMillis();
    }

    public void hideSplash() {
        // Waits out whatever remains of 3000 ms since showSplash. A splash shown 1200 ms ago gives
        // an 1800 ms delay; one shown 4000 ms ago gives max(-1000, 0) = 0. splashView must already
        // have been set by showSplash.
        this._handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameActivity.this.splashView.setVisibility(View.GONE);
                // This is where the first permission request starts when onCreate did not already
                // report success.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GameActivity.this.requestingPermission && !GameActivity.this.allPermissionAccepted()) {
                    GameActivity.this.tryRequestPermissions(false);
                }
            }
        }, Math.max(3000 - (System.currentTimeMillis() - this.splashShowTime), 0));
    }

    private boolean allPermissionAccepted() {
        // Only READ_PHONE_STATE is checked, the same single permission tryRequestPermissions asks
        // for.
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * hasRequestedOnce is false for a plain system prompt. It is true after a prompt has returned,
     * and then a still-missing permission shows the explanation dialog instead of prompting again.
     */
    private void tryRequestPermissions(Boolean hasRequestedOnce) {
        this.requestingPermission = true;
        String permission = "android.permission.READ_PHONE_STATE";
        Boolean needRequestPermission = false;
        Boolean userForbidPermissionRequest = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            needRequestPermission = true;
            // shouldShowRequestPermissionRationale is false after the user denied with "don't ask
            // again", when a system prompt would no longer appear. This flag then sends the
            // dialog's Yes button to the settings page.
            userForbidPermissionRequest = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (needRequestPermission) {
            if (hasRequestedOnce) {
                showPermissionDescriptionDialog(permission, userForbidPermissionRequest);
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{permission}, BASE_PERMISSION_REQUEST);
            return;
        }
        // Reached only when the permission is granted. As in onCreate, the native success callback
        // is queued on the GL thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                GameActivity.this.nativePermissionCheckSuccess();
            }
        });
    }

    private void showPermissionDescriptionDialog(String permission, final Boolean userForbidPermissionRequest) {
        Resources res = getResources();
        // All texts are resolved by name against the running package, so each build supplies its
        // own strings.
        String title = getString(res.getIdentifier("permission_alert_title", "string", getPackageName()));
        String yesBtnStr = getString(res.getIdentifier("permission_alert_yes_button", "string", getPackageName()));
        String noBtnStr = getString(res.getIdentifier("permission_alert_no_button", "string", getPackageName()));
        String msg = getString(res.getIdentifier("permission_alert_msg_title_phone", "string", getPackageName()))
                + "\n" + getString(res.getIdentifier("permission_alert_msg_content_phone", "string", getPackageName()));
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When prompts are blocked, Yes opens the settings dialog. Otherwise it asks the
                // system again with hasRequestedOnce false.
                if (userForbidPermissionRequest) {
                    GameActivity.this.showPermissionSettingDialog();
                } else {
                    GameActivity.this.tryRequestPermissions(false);
                }
            }
        };
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameActivity.this.notifyAndExitGame();
            }
        };
        // The dialog is not cancelable, so Back or a tap outside cannot dismiss it; the user must
        // choose continue or quit.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title).setMessage(msg + "\n\n").setPositiveButton(yesBtnStr, yesListener).setNegativeButton(noBtnStr, noListener).setCancelable(false).show();
    }

    private void showPermissionSettingDialog() {
        Resources res = getResources();
        String title = getString(res.getIdentifier("setting_alert_title", "string", getPackageName()));
        String msg = getString(res.getIdentifier("setting_alert_msg", "string", getPackageName()));
        String yesBtnStr = getString(res.getIdentifier("setting_alert_yes_button", "string", getPackageName()));
        String noBtnStr = getString(res.getIdentifier("setting_alert_no_button", "string", getPackageName()));
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens this app's own details page. Its result comes back in
                // onActivityResult under SETTING_PERMISSION_REQUEST.
                i.setData(Uri.parse("package:" + GameActivity.this.getPackageName()));
                GameActivity.this.startActivityForResult(i, SETTING_PERMISSION_REQUEST);
            }
        };
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameActivity.this.notifyAndExitGame();
            }
        };
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title).setMessage(msg).setPositiveButton(yesBtnStr, yesListener).setNegativeButton(noBtnStr, noListener).setCancelable(false).show();
    }

    private void notifyAndExitGame() {
        String notifyStr = getString(getResources().getIdentifier("exit_game_toast", "string", getPackageName()));
        Toast.makeText(this, notifyStr, Toast.LENGTH_SHORT).show();
        // The 2000 ms delay keeps the short toast visible before AndroidUtil.quit closes the game.
        this._handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.quit(GameActivity.this);
            }
        }, 2000);
    }

    /**
     * Instance native method that tells the native side the permission gate has been passed.
     */
    private native void nativePermissionCheckSuccess();
}
