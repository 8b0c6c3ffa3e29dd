/*
 * A shared stateless action that only dismisses the dialog it was clicked in, reused as a cancel
 * button.
 */
package tai.mengzhu.circle.activty;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class CancelDialogListener implements QMUIDialogAction.ActionListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
