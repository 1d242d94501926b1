/*
 * Robolectric tests for the permission guide screens: CheckSettingActivity lists the makers'
 * managers, CheckSettingAllActivity lists every maker, CheckSettingDetailActivity shows the steps
 * for one maker, and CheckSettingChangedActivity is opened after the app's system settings page.
 * Each screen is built from the intent that the previous screen started, taken from the
 * application's queue by started(), which also checks its target. The list contents are read
 * through the adapters with names(), and install() puts packages into the shadow package manager
 * so the guide can find them.
 */
package com.elbebex.permission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.elbebex.settings.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the views can be read as soon as this returns; a
     * null intent gives the launch intent nothing beyond its target.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the app started last, checked to be the given one. */
    private Intent started(Class<? extends Activity> cls) {
        // Reading the next started activity removes it from the queue, so each call sees the
        // following start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The makers' names a permission list shows. */
    private List<String> names(Activity activity, int listId) {
        // Each row is built from the adapter with a null convertView, and the text of its
        // act_check_app_name view is read, in adapter order.
        ListView list = activity.findViewById(listId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.act_check_app_name))
                    .getText().toString());
        }
        return names;
    }

    private void install(String packageName) {
        // The package is registered with the shadow PackageManager so lookups by that name find it
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void guideListsTheManagersFoundOnThePhone() {
        // The build fingerprint is set before the guide is created, because the guide decides what
        // to list while it starts.
        ShadowBuild.setFingerprint("Xiaomi/cancro/cancro:6.0.1/MMB29M/V8.1.3.0:user/release-keys");
        // Every package name in app_check_setting is installed, and the guide then shows three
        // makers under the setting_check_title heading.
        for (String name : app.getResources().getStringArray(R.array.app_check_setting)) {
            install(name);
        }
        Activity guide = start(CheckSettingActivity.class, null);
        assertEquals(Arrays.asList(app.getString(R.string.setting_xiaomi), app.getString(R.string.setting_360),
                app.getString(R.string.setting_baidu)), names(guide, R.id.check_setting_lv));
        assertEquals(app.getString(R.string.setting_check_title),
                ((TextView) guide.findViewById(R.id.check_setting_dec_tv)).getText().toString());
    }

    @Test
    public void guideWithNoManagerShowsItsFixedPair() {
        // Here no package is installed and the fingerprint is left at its default, so the list
        // holds two fixed entries and the heading shows setting_check_bottom.
        Activity guide = start(CheckSettingActivity.class, null);
        assertEquals(Arrays.asList(app.getString(R.string.setting_xiaomi), app.getString(R.string.setting_baidu)),
                names(guide, R.id.check_setting_lv));
        assertEquals(app.getString(R.string.setting_check_bottom),
                ((TextView) guide.findViewById(R.id.check_setting_dec_tv)).getText().toString());
    }

    @Test
    public void allListsEveryMakersManager() {
        Activity guide = start(CheckSettingActivity.class, null);
        guide.findViewById(R.id.check_setting_all_tv).performClick();
        // The intent started by the "all" link is used to build the all screen, which must list
        // three makers.
        Activity all = start(CheckSettingAllActivity.class, started(CheckSettingAllActivity.class));
        assertEquals(Arrays.asList(app.getString(R.string.setting_xiaomi), app.getString(R.string.setting_360),
                app.getString(R.string.setting_baidu)), names(all, R.id.check_setting_all_lv));
    }

    @Test
    public void tappingAMakerOpensItsSteps() {
        Activity all = start(CheckSettingAllActivity.class, new Intent(app, CheckSettingAllActivity.class));
        ListView list = all.findViewById(R.id.check_setting_all_lv);
        int[] firstSteps = { R.id.check_setting_dec_xiaomi_tv_1, R.id.check_setting_dec_360_tv_1,
                R.id.check_setting_dec_baidu_tv_1 };
        int[] makers = { R.string.check_setting_xiaomi_one_safe, R.string.check_setting_360_one_360,
                R.string.check_setting_baidu_one_baidu };
        for (int i = 0; i < firstSteps.length; i++) {
            // Position and id are both i, so the click lands on the i-th maker, in the same order
            // as firstSteps and makers.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // Each click starts one detail screen, and the detail has to stay open when it knows
            // the maker.
            Activity detail = start(CheckSettingDetailActivity.class, started(CheckSettingDetailActivity.class));
            assertFalse(detail.isFinishing());
            String firstStep = ((TextView) detail.findViewById(firstSteps[i])).getText().toString();
            // The first step text of each maker contains that maker's own string.
            assertTrue(firstStep.contains(app.getString(makers[i])));
        }

        // An "appName" with no steps screen, passed in the "values" bundle, makes the detail
        // finish during setup.
        Bundle values = new Bundle();
        values.putInt("appName", R.string.setting_tencent);
        Activity unknown = start(CheckSettingDetailActivity.class,
                new Intent(app, CheckSettingDetailActivity.class).putExtra("values", values));
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void backFromXiaomiSettingsOpensTheChangedPage() {
        Bundle values = new Bundle();
        values.putInt("appName", R.string.setting_xiaomi);
        ActivityController<CheckSettingDetailActivity> detail = Robolectric.buildActivity(
                CheckSettingDetailActivity.class,
                new Intent(app, CheckSettingDetailActivity.class).putExtra("values", values)).setup();
        // A full pause-to-resume cycle before the open button is tapped starts nothing.
        detail.pause().stop().restart().start().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping open starts the app-details settings for this package, with a "package:" URI.
        detail.get().findViewById(R.id.check_setting_xiaomi_open).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Coming back from the settings page makes the detail start CheckSettingChangedActivity.
        detail.pause().stop().restart().start().resume();
        Intent changed = started(CheckSettingChangedActivity.class);

        // The same changed intent is used again below for a second, separate screen.
        Activity done = start(CheckSettingChangedActivity.class, changed);
        // btn_changed only finishes the screen and starts nothing.
        done.findViewById(R.id.btn_changed).performClick();
        assertTrue(done.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity more = start(CheckSettingChangedActivity.class, changed);
        // btn_godetal starts the all screen and finishes this one.
        more.findViewById(R.id.btn_godetal).performClick();
        assertNotNull(started(CheckSettingAllActivity.class));
        assertTrue(more.isFinishing());
    }
}
