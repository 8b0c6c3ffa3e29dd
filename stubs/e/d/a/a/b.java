// A small working stand-in for the screen recorder's result callback (e.d.a.a.b),
// written from its caller (LupinActivity).
package e.d.a.a;

import java.io.File;

public class b {
    /** Called on the main thread with the recorded file. */
    public void b(File file) {
    }
}
