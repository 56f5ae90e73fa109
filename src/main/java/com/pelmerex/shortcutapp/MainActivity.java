/*
 * Lists installed apps and lets the user turn any launchable one into a dynamic launcher shortcut
 * whose id is the app's package name, or remove such a shortcut again. onCreate gets the
 * ShortcutManager, runs appInit to copy the current shortcut ids into appPackageNameAdd, then runs
 * appListInit to fill index-aligned lists of names, package names and icons plus the adapter rows.
 * Tapping row N calls shortcutsAdd(N), which opens askRemove when that package is already a
 * shortcut id; otherwise it checks the limit and the launch intent, then goes through askAdd and
 * shortcutsSet. Each change to the shortcuts ends with appInit, so the id list stays in step with
 * the system.
 */
package com.pelmerex.shortcutapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmerex.shortcutapp.util.sysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Created once in appListInit over items; the row order matches the index order of the
     * parallel lists.
     */
    Adapter adapter;
    SharedPreferences sharedPreferences;
    sysUtil.setting sets;
    /**
     * Snapshot of the dynamic shortcuts, taken by the last appInit call.
     */
    List<ShortcutInfo> allShortcuts;
    /**
     * One map per listed app, with keys icon, appName and packageName; map i describes the same
     * app as index i of appName, appPackageName and appIcon.
     */
    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    @BindView(R.id.lv)
    ListView lv;
    /*
    *设置
    * */
    Boolean showSysApps = true;
    /*
    *快捷方式
    * */
    List<String>
            appName = new ArrayList<String>(),
            appPackageName = new ArrayList<String>(),
            appPackageNameAdd = new ArrayList<String>();
    ShortcutManager shortcutManager;
    /**
     * Icons converted to bitmaps, kept in the same order as appName and appPackageName so that one
     * list position selects one app in all three lists.
     */
    List<Bitmap> appIcon = new ArrayList<Bitmap>();
    /**
     * Both are refreshed by appInit; shortcutCount is used as the rank of the next shortcut, so
     * with 2 existing shortcuts a new one gets rank 2.
     */
    int
            maxShortcut = 0,
            shortcutCount = 0;
    //sp
    String PREFS_NAME = "com.pelmerex.shortcutapp";

    @BindView(R.id.button_clean)
    Button button_clean;

    /**
     * The confirmation lists the short label of every dynamic shortcut, one per line; after
     * removal, appInit empties appPackageNameAdd, so every row goes back to offering "add".
     */
    @OnClick(R.id.button_clean)
    void cleanAll() {
        if (shortcutManager.getDynamicShortcuts().size() > 0) {
            StringBuilder alertMessage = new StringBuilder();
            for (int i = 0; i < shortcutManager.getDynamicShortcuts().size(); i++) {
                alertMessage.append(shortcutManager.getDynamicShortcuts().get(i).getShortLabel()).append("\n");
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(this.getString(R.string.Tip_askClean));
            alert.setMessage(alertMessage.toString());
            alert.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    shortcutManager.removeAllDynamicShortcuts();
                    appInit();
                    midToast(getString(R.string.Tip_cleanFinished));
                }
            });
            alert.show();
        } else {
            // Shown when there are no dynamic shortcuts, so no dialog opens.
            midToast(getString(R.string.error_hasNoAnything));
        }
    }

    @OnClick(R.id.button_setting)
    void setting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to happen before lv is used further down in this method.
        ButterKnife.bind(this);
        /*
        *初始化快捷方式
        * */
        shortcutManager = getSystemService(ShortcutManager.class);
        // Must run before appListInit, because it sets showSysApps from the only_user_app
        // preference, and appListInit reads that flag to decide whether system apps are listed.
        appInit();
        /*
        *初始化应用列表
        * */
        appListInit();
        /*
        *应用列表点击事件
        * */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("pelmerex", "No." + Integer.toString(position));
                // The list position is also the index into appName, appPackageName and appIcon,
                // because appListInit adds to those lists in the same order as the adapter rows.
                shortcutsAdd(position);
            }
        });
    }

    /*
    * 应用相关方法
    * */
    /*
    * 添加
    * */
    private void shortcutsAdd(int index) {
        // Shortcut ids are package names, so a tapped app whose package is already in
        // appPackageNameAdd goes to removal instead of adding.
        if (appPackageNameAdd.indexOf(appPackageName.get(index)) == -1) {//未登记
            // Equality with the per-activity maximum blocks adding; for example, with a maximum of
            // 4 and 4 dynamic shortcuts, a toast lists each shortcut's label and id and nothing is
            // added.
            if (shortcutManager.getDynamicShortcuts().size() == shortcutManager.getMaxShortcutCountPerActivity()) {//快捷已达限制,不予添加
                StringBuilder errorText;
                // A count of exactly 1 takes the singular suffix, and any other count takes the
                // plural one.
                if (shortcutManager.getDynamicShortcuts().size() == 1) {
                    errorText = new StringBuilder(getString(R.string.Tip_shortcutsFull_left) +
                            Integer.toString(shortcutManager.getDynamicShortcuts().size()) + getString(R.string.Tip_shortcutsFull_right));
                } else {
                    errorText = new StringBuilder(getString(R.string.Tip_shortcutsFull_left) +
                            Integer.toString(shortcutManager.getDynamicShortcuts().size()) + getString(R.string.Tip_shortcutsFull_right_s));
                }
                for (int i = 0; i < shortcutManager.getDynamicShortcuts().size(); i++) {
                    errorText.append("\n").append(shortcutManager.getDynamicShortcuts().get(i).getShortLabel())
                            .append("\n(").append(shortcutManager.getDynamicShortcuts().get(i).getId()).append(")");
                }
                midToast(errorText.toString());
            } /*
            * 顺利
            * */ else {
                // Apps without a launch intent are rejected here, before any dialog opens, with a
                // toast naming the app and package.
                Intent launch = getPackageManager().getLaunchIntentForPackage(appPackageName.get(index));
                if (launch == null) {//无法启动
                    midToast(getString(R.string.Error_notEnter) + "\n" +
                            getString(R.string.Tip_dialog_longName) + ":" + appName.get(index)
                            + "\n" + getString(R.string.Tip_dialog_packageName) + ":" + appPackageName.get(index));
                } else {//顺利启动
                    askAdd(index);
                }
            }
        } else {//已登记
            askRemove(index);
        }
    }

    /*
    *创建快捷方式
    * */
    private void shortcutsSet(final String packageName, final String shortName, final String longName, final Bitmap icon) {
        // Holds only the new shortcut; addDynamicShortcuts adds it next to the existing dynamic
        // shortcuts instead of replacing them.
        final ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.Tip_sureAdd));
        alert.setMessage(getString(R.string.Tip_dialog_longName) + ":" + longName +
                "\n" + getString(R.string.Tip_dialog_shortName) + ":" + shortName +
                "\n" + getString(R.string.Tip_dialog_packageName) + ":" + packageName);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The icon is shown above the buttons so the user can confirm which app the shortcut will
        // open.
        ImageView iconView = new ImageView(getApplicationContext());
        iconView.setImageBitmap(icon);
        layout.addView(iconView);
        alert.setView(layout);
        alert.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The launch intent is looked up again at confirmation; if it is now null, a toast
                // shows and no shortcut is added.
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch == null) {
                    midToast(getString(R.string.Error_notEnter) + "\n" +
                            getString(R.string.Tip_dialog_longName) + ":" + longName +
                            "\n" + getString(R.string.Tip_dialog_shortName) + ":" + shortName +
                            "\n" + getString(R.string.Tip_dialog_packageName) + ":" + packageName);
                } else {
                    // Lets the intent start the target app in its own task when it is fired from
                    // the launcher shortcut.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package name becomes the shortcut id, and appInit, shortcutsAdd and
                    // askRemove all depend on that match.
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(MainActivity.this, packageName)
                            .setShortLabel(shortName)
                            .setLongLabel(longName)
                            .setIcon(Icon.createWithBitmap(icon))
                            .setRank(shortcutCount)
                            .setIntent(launch)
                            .build();
                    shortcuts.add(shortcut);
                    shortcutManager.addDynamicShortcuts(shortcuts);
                    midToast(getString(R.string.Tip_dialog_longName) + ":" + longName +
                            "\n" + getString(R.string.Tip_dialog_shortName) + ":" + shortName +
                            "\n" + getString(R.string.Tip_dialog_packageName) + ":" + packageName);

                }
                // Runs on both branches, so appPackageNameAdd and shortcutCount reflect the
                // current state even when nothing was added.
                appInit();
            }

        });

        alert.show();
    }

    /*
    * 询问是否添加
    * */
    private void askAdd(int index) {
        // Values are taken from the parallel lists at the tapped index and captured for the dialog
        // callbacks.
        final String packageName = appPackageName.get(index), appname = appName.get(index);
        final Bitmap appicon = appIcon.get(index);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_add, null);
        dialog.setView(layout);
        // Only the short- and long-name fields are read back; the package name used later is the
        // captured value, not the text in editText_packageName.
        final EditText editText_packageName = layout.findViewById(R.id.editText_packageName), editText_shortName = layout.findViewById(R.id.editText_shortName), editText_longName = layout.findViewById(R.id.editView_longName);
        final ImageView imageView_icon = layout.findViewById(R.id.imageView_icon);
        imageView_icon.setImageBitmap(appicon);

        editText_packageName.setText(packageName);
        editText_shortName.setText(appname);
        editText_longName.setText(appname);

        // Tapping the icon only shows a toast; the icon passed on is always the app's own.
        imageView_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                midToast(getString(R.string.Tip_cannotChangeIconNow));

            }
        });
        dialog.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialog.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String shortName = editText_shortName.getText().toString(),
                        longName = editText_longName.getText().toString();
                // If either name is empty, the dialog closes with no toast and no shortcut.
                if (shortName.length() > 0 && longName.length() > 0) {
                    // Short names may have up to 10 characters and long names up to 25; for
                    // example, an 11-character short name gets the too-long toast.
                    if (shortName.length() <= 10 && longName.length() <= 25) {
                        // Opens a second confirmation dialog; the shortcut is created only if the
                        // user confirms there.
                        shortcutsSet(packageName, shortName, longName, appicon);
                    } else {
                        midToast(getString(R.string.Tip_dialog_nameTooLong));
                    }

                }
            }
        });
        dialog.show();
    }


    /*
    * 询问是否删除
    * */
    private void askRemove(int index) {
        // The same index-aligned values as askAdd; here they are used only to show the app and to
        // find the shortcut id.
        final String packageName = appPackageName.get(index), appname = appName.get(index);
        final Bitmap appicon = appIcon.get(index);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.Tip_askDelete));
        alert.setMessage(appname + "(" + packageName + ")");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView iconView = new ImageView(getApplicationContext());
        iconView.setImageBitmap(appicon);
        layout.addView(iconView);
        alert.setView(layout);
        alert.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Removal is by id, which is the package name set in shortcutsSet.
                shortcutManager.removeDynamicShortcuts(Collections.singletonList(packageName));
                // Refreshes appPackageNameAdd so this row goes back to offering "add".
                appInit();
                midToast(getString(R.string.text_deleted) + appname + "(" + packageName + ")");
            }
        });
        alert.show();
    }

    /*
    * 初始化快捷方式状况
    * */
    private void appInit() {
        // Preferences are read again on each call, so a change made in SettingActivity is picked
        // up at the next refresh.
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sets = new sysUtil.setting();
        // The preference is inverted: only_user_app true gives showSysApps false; when the key is
        // missing, the default false keeps system apps shown.
        showSysApps = !sets.getBoolean(sharedPreferences, "only_user_app", false);
        maxShortcut = shortcutManager.getMaxShortcutCountPerActivity();
        allShortcuts = shortcutManager.getDynamicShortcuts();
        shortcutCount = allShortcuts.size();
        Log.d("nowShortcuts", "Count.------>" + Integer.toString(shortcutCount));
        // Cleared before refilling, so ids of removed shortcuts drop out and none appear twice.
        appPackageNameAdd.clear();
        for (int i = 0; i < shortcutCount; i++) {
            appPackageNameAdd.add(allShortcuts.get(i).getId());
            Log.d("nowShortcuts", "No." + Integer.toString(i + 1) +
                    "(id:------>" + allShortcuts.get(i).getId() +
                    "|Name:------>" + allShortcuts.get(i).getLongLabel().toString() +
                    "[" + allShortcuts.get(i).getShortLabel().toString() + "]" +
                    "|PackageName:------>" + allShortcuts.get(i).getPackage() + ")");


        }
    }

    private void appListInit() {
        HashMap<String, Object> map;
        PackageManager pm = getPackageManager();
        // Flags 0 asks for every installed package, system ones included; filtering happens below.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        Log.d("appList", "list------>" + packs);
        for (PackageInfo pi : packs) {
            map = new HashMap<String, Object>();
            // A clear FLAG_SYSTEM bit marks a user app, which is always listed; system apps are
            // listed only when showSysApps is true.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {//不是系统应用则保存
                map.put("icon", pi.applicationInfo.loadIcon(pm));
                map.put("appName", pi.applicationInfo.loadLabel(pm));
                map.put("packageName", pi.packageName);
                // These four adds run together in each branch, which keeps index i pointing at the
                // same app in appPackageName, appName, appIcon and items.
                appPackageName.add(pi.applicationInfo.packageName);
                appName.add(pi.applicationInfo.loadLabel(pm).toString());
                appIcon.add(drawableToBitmap(pi.applicationInfo.loadIcon(pm)));
                items.add(map);
            } else if (showSysApps) {//保存系统应用
                map.put("icon", pi.applicationInfo.loadIcon(pm));
                map.put("appName", pi.applicationInfo.loadLabel(pm));
                map.put("packageName", pi.packageName);
                appPackageName.add(pi.applicationInfo.packageName);
                appName.add(pi.applicationInfo.loadLabel(pm).toString());
                appIcon.add(drawableToBitmap(pi.applicationInfo.loadIcon(pm)));
                items.add(map);
            }
        }
        // Keys and view ids pair by position: icon goes to R.id.icon, appName to R.id.appName and
        // packageName to R.id.packageName.
        adapter = new Adapter(this, items, R.layout.piitem, new String[]{"icon", "appName", "packageName"}, new int[]{R.id.icon, R.id.appName, R.id.packageName});


        // 设置适配配置器
        lv.setAdapter(adapter);


    }

    /* *
     * 提示
     * */
    void midToast(final String str) {
        // The toast is centred on screen and its message text set to white before it is shown.
        final Toast toast = Toast.makeText(this.getBaseContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);
        toast.show();
    }

    /*
     *转换
     * */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable that has a bitmap returns that same bitmap object, with no new bitmap
        // drawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables with no intrinsic size, which report -1 (as a ColorDrawable does), get a 1x1
        // bitmap so that createBitmap receives positive sizes.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // 单个像素
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the drawable fills the bitmap; for example, a
        // 96x96 icon is drawn into a 96x96 bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
