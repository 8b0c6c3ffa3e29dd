package tai.mengzhu.circle.activty;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.b;

/**
 * One shared, stateless listener that only dismisses the dialog. It serves every cancel button.
 */
final class CancelDialogListener implements b.b_2 {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void a(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
