/*
 * Launcher activity with no layout of its own: it places LuPinFrament directly in the window's
 * content root.
 */
package tai.mengzhu.circle.activty;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tai.mengzhu.circle.fragment.LuPinFrament;

/**
 * The launcher: hosts the screen-record tab.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LuPinFrament()).commit();
        }
    }
}
