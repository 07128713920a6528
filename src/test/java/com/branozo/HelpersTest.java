/*
 * Exercises StringUtils' query-string helpers and AndroidUtil's meta-data, version, app lookup and
 * store helpers against a package manager arranged per test. The meta-data and app tests prepare
 * packages before launch, so GameActivity starts with them in place.
 */
package com.branozo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.branozo.monsters.GameActivity;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** StringUtils and the AndroidUtil helpers that the wrappers and the native game use. */
public class HelpersTest extends GameCase {

    @Test
    public void queryStringsAreSortedAndParsed() {
        Map<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // Keys come out sorted whatever the map's order: b then a in a HashMap still gives
        // "a=1&b=2", and an empty map gives "".
        assertEquals("a=1&b=2", StringUtils.map2String(map));
        assertEquals("", StringUtils.map2String(new HashMap<String, String>()));
        Map<String, String> expected = new TreeMap<>(map);
        expected.put("d", "x");
        // Parsing "a=1&b=2&c=&d=x=y&e" drops the empty c and the bare e, and d keeps only "x", the
        // piece between the first and second "=".
        assertEquals(expected, new TreeMap<>(StringUtils.link2Map("a=1&b=2&c=&d=x=y&e")));
    }

    @Test
    public void metaDataComesFromTheApplicationThenTheActivity() {
        meta("shared", "app");
        meta("app_only", "app-value");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (ActivityInfo activity : info.activities) {
            if (activity.name.equals(GameActivity.class.getName())) {
                // Activity meta-data goes on the GameActivity entry only, with one key shared with
                // the application and one of its own.
                activity.metaData = new Bundle();
                activity.metaData.putString("shared", "activity");
                activity.metaData.putString("activity_only", "activity-value");
            }
        }
        Activity game = launch().get();
        assertEquals("app-value", AndroidUtil.getMetaValue(game, "app_only"));
        // The application value wins for "shared"; the activity's bundle supplies only keys the
        // application lacks.
        assertEquals("app", AndroidUtil.getMetaValue(game, "shared"));
        assertEquals("activity-value", AndroidUtil.getMetaValue(game, "activity_only"));
        // The application context is not an activity, so activity meta-data is not found through
        // it.
        assertNull(AndroidUtil.getMetaValue(app, "activity_only"));
        assertNull(AndroidUtil.getMetaValue(game, "absent"));
        assertEquals("1.2.0", AndroidUtil.getVersionName(app));
    }

    @Test
    public void otherAppsAreFoundAndOpenedByPrefixAndTheStoreFallsBackToTheWeb() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game.full";
        pm.installPackage(other);
        ComponentName main = new ComponentName(other.packageName, "com.other.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The other game gets a MAIN/LAUNCHER activity, so openApp has something to start.
        pm.addIntentFilterForActivity(main, launcher);
        Activity game = launch().get();

        // Matching is by package prefix: "com.other.game" finds "com.other.game.full".
        assertTrue(AndroidUtil.isAppInstalled(game, "com.other.game"));
        assertFalse(AndroidUtil.isAppInstalled(game, "com.absent"));
        assertTrue(AndroidUtil.openApp(game, "com.other.game"));
        assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
        assertFalse(AndroidUtil.openApp(game, "com.absent"));
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.other.tool";
        pm.installPackage(tool);
        // An installed match without a launcher activity makes openApp return false.
        assertFalse(AndroidUtil.openApp(game, "com.other.tool"));

        AndroidUtil.openPlayStoreApp(game, "com.other.game");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game", web.getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.other.game"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        pm.addResolveInfoForIntent(market, store);
        AndroidUtil.openPlayStoreApp(game, "com.other.game");
        Intent play = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.other.game", play.getDataString());
        assertEquals("com.android.vending", play.getComponent().getPackageName());
    }
}
