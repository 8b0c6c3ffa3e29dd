/*
 * Lists saved works in a three-column grid. Every DataModel row is read from LitePal into a
 * MyZpAdapter, and tapping an item opens SimplePlayer on that item's content. The screen registers
 * with EventBus in initView and unregisters in onDestroy. While it is registered, each
 * TongZhiModel event reloads the list on the main thread.
 */
package tai.mengzhu.circle.activty;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.adapter.MyZpAdapter;
import tai.mengzhu.circle.decoration.GridSpaceItemDecoration;
import tai.mengzhu.circle.entity.DataModel;
import tai.mengzhu.circle.entity.TongZhiModel;

public class MyZpActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    private MyZpAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myzp;
    }

    @Override
    protected void initView() {
        topbar.setTitle("我的作品");
        // Registration happens once per instance here, which pairs it with the single unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        topbar.addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back).setOnClickListener(this::onBackClicked);
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        // The 12dp and 14dp gaps are converted to pixels for this device; at density 3.0 they
        // become 36 and 42.
        rv.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(context, 12), QMUIDisplayHelper.dp2px(context, 14)));
        // The adapter starts with no data. The empty view is set before loadData, so an empty
        // table shows empty_ui.
        adapter = new MyZpAdapter(null);
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_ui);
        loadData();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The field adapter and the listener's adapter parameter are the same object, so
                // either resolves the tapped DataModel; its content string is what SimplePlayer
                // plays, under a fixed title.
                DataModel item = (DataModel) MyZpActivity.this.adapter.getItem(position);
                SimplePlayer.Companion.start(context, "作品详情", item.getContent());
            }
        });
    }

    /**
     * Reloads every DataModel row from LitePal and replaces the adapter data. This runs at start
     * and on each TongZhiModel.
     */
    protected void loadData() {
        List<DataModel> all = LitePal.findAll(DataModel.class);
        adapter.setList(all);
    }
    private void onBackClicked(View view) {
        finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(TongZhiModel event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
