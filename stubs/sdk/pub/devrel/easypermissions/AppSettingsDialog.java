// Small working replacement for the runtime-permission helper library: a dialog that sends the user
// to this app's system settings page (started for result with the request code) to grant a
// permission that can no longer be asked for.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Object host = builder.host;
        final Activity activity = EasyPermissions.activity(host);
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setCancelable(false)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (host instanceof Fragment) {
                            ((Fragment) host).startActivityForResult(intent, builder.requestCode);
                        } else {
                            activity.startActivityForResult(intent, builder.requestCode);
                        }
                    }
                })
                .setNegativeButton(builder.negativeButton, builder.negativeListener)
                .show();
    }

    public static class Builder {

        private final Object host;

        private final String rationale;

        private String title;

        /**
         * Any title or button text left unset stays null here, and a null button text shows no
         * button, so a dialog built without setPositiveButton cannot open the settings page; the
         * library fills in its own default title and button texts.
         */
        private String positiveButton;

        private String negativeButton;

        private DialogInterface.OnClickListener negativeListener;

        /**
         * An unset request code stays 0 in this stub, unlike the library, which has its own
         * default settings request code.
         */
        private int requestCode;

        /** host: a support Fragment or an Activity. */
        public Builder(Object host, String rationale) {
            this.host = host;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
