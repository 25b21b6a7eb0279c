package ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad networks (AdMob, Audience Network), which are not rebuilt: a grey labelled box
 * for banner and native slots, and a dialog for an interstitial that runs onClose when it closes.
 */
public final class AdStandIn {

    public static View view(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.setBackgroundColor(0xFFE0E0E0);
        return view;
    }

    public static void interstitial(Context context, Runnable onClose) {
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> onClose.run()).show();
    }
}
