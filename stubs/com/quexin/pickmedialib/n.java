// A small working stand-in for the pickmedialib permission helper (com.quexin.pickmedialib.n),
// written from its callers (BaseFunActivity, BaseVideoActivity, LupinActivity).
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class n {

    /** Called once every asked permission is granted. */
    public interface b {
        void a();
    }

    /**
     * Calls back at once when all permissions are granted; otherwise asks for them through a
     * headless fragment and calls back only if all are then granted. A refusal calls nothing.
     */
    public static void d(Activity activity, b callback, String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.a();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "pickmedialib_permission").commitNow();
        fragment.requestPermissions(permissions, 1);
    }

    /** Headless fragment that receives the permission result and removes itself. */
    public static class RequestFragment extends Fragment {
        b callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted && callback != null) callback.a();
        }
    }
}
