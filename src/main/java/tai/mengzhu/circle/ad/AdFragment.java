/*
 * Fragment base whose onCreateView runs a fixed setup order: inflate, bind, record the host
 * activity, then init(). showAd() reports the close straight away through onAdClosed().
 */
package tai.mengzhu.circle.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Ad base of the fragments: inflates getLayoutId(), binds ButterKnife, then calls init(). A
 * stand-in for the ad service: a shown ad closes at once, which calls onAdClosed().
 */
public abstract class AdFragment extends Fragment {
    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // Set before init() so subclasses can use mActivity inside it.
        mActivity = requireActivity();
        init();
        return view;
    }

    protected void showAd() {
        onAdClosed();
    }

    protected void onAdClosed() {
    }
}
