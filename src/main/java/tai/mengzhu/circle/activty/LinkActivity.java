/*
 * Shows one LXModel passed as the "item" extra. Its title goes in the top bar, and LinkParser
 * turns its content into LinkDataBean rows for the LinkLineView. When the view reports a choice
 * result, tvResult shows a fixed message whatever the flag and message passed.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.util.LinkParser;
import tai.mengzhu.circle.entity.LXModel;
import tai.mengzhu.circle.entity.LinkDataBean;
import tai.mengzhu.circle.view.LinkLineView;

public class LinkActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.link_line_view)
    LinkLineView linkLineView;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initView() {
        // The extra must be present, because model is dereferenced right away and a missing "item"
        // would throw there.
        LXModel model = (LXModel) getIntent().getSerializableExtra("item");
        topbar.addLeftImageButton(R.mipmap.back_white_icon, R.id.qmui_topbar_item_left_back).setOnClickListener(this::onBackClicked);
        topbar.setTitle(model.title);
        String content = model.content;
        List<LinkDataBean> data = LinkParser.getInstance().parse(this, content);
        linkLineView.setData(data);
        linkLineView.setOnChoiceResultListener(this::showErrorResult);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void showErrorResult(boolean isError, String message) {
        tvResult.setText("红色区域为错误连接");
    }
}
