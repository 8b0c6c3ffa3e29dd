/*
 * Common activity base that runs the layout-bind-initView order and keeps one tracked loading
 * dialog. It also shows tips that close themselves and routes the back press through a hook that
 * subclasses override.
 */
package tai.mengzhu.circle.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen: sets the layout of getLayoutId(), binds ButterKnife, sets activity and
 * context, then calls initView().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity activity;
    protected Context context;
    private QMUITipDialog loading;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind so the bound views exist, and activity and
        // context are set before initView() so subclasses can use them there.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        activity = this;
        context = this;
        initView();
    }

    protected void showLoading(String message) {
        // Any earlier dialog is dismissed first; otherwise its reference would be overwritten and
        // it could never be dismissed.
        hideLoading();
        loading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loading.show();
    }

    protected void hideLoading() {
        // Calling this when no dialog is showing, or calling it twice, does nothing.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Shows message in a tip dialog that closes itself after a moment; view only posts the close.
     */
    protected void showTip(View view, String message) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(message)
                .create();
        tip.show();
        view.postDelayed(tip::dismiss, 1500);
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through doOnBackPressed(), so a subclass overrides that to close its own
        // panels first and calls super.doOnBackPressed() to leave.
        doOnBackPressed();
    }
}
