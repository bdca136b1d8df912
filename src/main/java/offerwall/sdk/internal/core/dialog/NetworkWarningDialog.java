/*
 * Same shared tips layout as the other dialogs, with the network-warning string set in the
 * constructor, so callers only need show().
 */
package offerwall.sdk.internal.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import net.youmi.overseas.android.R;

/**
 * Warns that a VPN or a proxy is in use.
 */
public class NetworkWarningDialog extends Dialog {

    public NetworkWarningDialog(Context context) {
        super(context);
        setContentView(R.layout.youmi_dialog_tips);
        ((TextView) findViewById(R.id.tv_tips)).setText(R.string.youmi_network_warning_tips);
    }
}
