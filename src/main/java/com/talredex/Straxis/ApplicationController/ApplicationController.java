/*
 * Holds the running Application in a static field so static helpers can reach system services, and
 * records at startup whether the local school table already has any rows.
 */
package com.talredex.Straxis.ApplicationController;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.talredex.Straxis.District.Activity.SchoolDataReader;

public class ApplicationController extends Application {

    public static boolean isDistrictApp;
    public static boolean isSchoolsSaved;
    public static boolean isEventDistrict;

    private static ApplicationController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isSchoolsSaved = !new SchoolDataReader(this).getSchoolIds().isEmpty();
    }

    /**
     * Reads the touch exploration state through the stored instance, so it can be called only
     * after onCreate has run.
     */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) instance
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager.isTouchExplorationEnabled();
    }
}
