/*
 * Screen-recording tab: tapping qib1 shows an ad, and LupinActivity opens only when onAdClosed
 * fires. The ad therefore comes between the tap and the recorder screen.
 */
package tai.mengzhu.circle.fragment;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.activty.LupinActivity;
import tai.mengzhu.circle.ad.AdFragment;

public class LuPinFrament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lupin;
    }

    @OnClick({R.id.qib1})
    public void onClick(View view) {
        showAd();
    }

    @Override
    protected void init() {
        topbar.setTitle("录屏");
    }

    @Override
    protected void onAdClosed() {
        // Posting to the top bar defers the start to a later pass of the UI message queue instead
        // of running it inside the close callback.
        topbar.post(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mActivity, LupinActivity.class));
            }
        });
    }
}
