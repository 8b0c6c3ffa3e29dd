/*
 * Base for screens that show ads. showAd() calls onActivityReady() synchronously, so subclasses
 * continue their flow in that override, and loadBannerAd leaves both containers as they are.
 */
package tai.mengzhu.circle.ad;

import android.widget.FrameLayout;

import tai.mengzhu.circle.base.BaseActivity;

/**
 * Ad base of the screens. A stand-in for the ad service: banners stay empty and a shown ad closes
 * at once, which calls onActivityReady().
 */
public abstract class AdActivity extends BaseActivity {

    protected void loadBannerAd(FrameLayout banner, FrameLayout banner2) {
    }

    protected void showAd() {
        onActivityReady();
    }

    /**
     * Called when the shown ad has closed.
     */
    protected void onActivityReady() {
    }
}
