/*
 * Dialog on the shared tips layout. The constructor inflates it and sets the developer-options
 * text, so it is ready to show.
 */
package offerwall.sdk.internal.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import net.youmi.overseas.android.R;

/**
 * Asks to turn developer options off.
 */
public class DeveloperOptionsDialog extends Dialog {

    public DeveloperOptionsDialog(Context context) {
        super(context);
        setContentView(R.layout.youmi_dialog_tips);
        ((TextView) findViewById(R.id.tv_tips)).setText(R.string.youmi_developer_options_tips);
    }
}
