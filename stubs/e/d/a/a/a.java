// A small working stand-in for the screen recorder's notification provider (e.d.a.a.a),
// written from its caller (LupinActivity).
package e.d.a.a;

import android.app.Notification;

public abstract class a {
    /** The ongoing notification shown while the recorder runs. */
    public abstract Notification a();
}
