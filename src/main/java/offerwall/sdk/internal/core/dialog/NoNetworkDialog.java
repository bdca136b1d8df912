/*
 * Tips dialog that sets no text itself. It exposes its context and tips view publicly so that
 * callers fill them in.
 */
package offerwall.sdk.internal.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import net.youmi.overseas.android.R;

public class NoNetworkDialog extends Dialog {

    public Context context;
    public TextView tipsView;

    public NoNetworkDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.youmi_dialog_tips);
        tipsView = findViewById(R.id.tv_tips);
    }
}
