/*
 * Runs one developer-screen button action chosen by an int. Action 0 shows a fake promo prompt for
 * every PromoPromptType. Action 1 copies the internal files directory to the external one, and
 * action 2 wipes the internal files directory. Action 3 passes an UpdateReminderDialog to e0, and
 * any other value does the same with an UpdateInfoDialog after setting b0 and g0.
 */
package developeroptions;

import app.activity.BaseFragmentActivity;
import app.promo.Dispatcher;
import app.promo.PromoManager;
import app.promo.PromoPromptType;
import app.database.PearlUtils;
import dialog.UpdateInfoDialog;
import dialog.UpdateReminderDialog;
import util.files.FileUtils;

import android.app.Dialog;
import android.view.View;

import com.lansano.api.amf.user.PromoPromptAmf;

import java.io.File;
import java.io.IOException;

public final class DeveloperActionListener implements View.OnClickListener {
    public final int action;
    public final DeveloperOptionsFragment host;

    public DeveloperActionListener(DeveloperOptionsFragment developerOptionsFragment, int action) {
        this.action = action;
        this.host = developerOptionsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BaseFragmentActivity baseFragmentActivityM = this.host.m();
                // One PromoPromptAmf is built per enum value, so every prompt type can be viewed;
                // only promptId comes from the type and the other fields hold placeholder text.
                for (PromoPromptType promoPromptType : PromoPromptType.values()) {
                    PromoPromptAmf promoPromptAmf = new PromoPromptAmf();
                    promoPromptAmf.promptId = promoPromptType.code;
                    promoPromptAmf.title = "Fake title";
                    promoPromptAmf.message = "Fake content";
                    promoPromptAmf.imageUrl = "Fake button";
                    PromoManager.showPrompt(baseFragmentActivityM, new Dispatcher(promoPromptAmf, 0), null);
                }
                break;
            case 1:
                File filesDir = this.host.m().getFilesDir();
                File externalFilesDir = this.host.m().getExternalFilesDir(null);
                try {
                    // The external directory is emptied first, so nothing from an earlier save
                    // remains beside the new copy. An IOException from either step is logged and
                    // the click ends there.
                    FileUtils.clearDirectory(externalFilesDir);
                    FileUtils.copyDirectory(filesDir, externalFilesDir);
                } catch (IOException e) {
                    PearlUtils.logString("unable to copy internal directory to external directory");
                }
                break;
            case 2:
                try {
                    FileUtils.clearDirectory(this.host.m().getFilesDir());
                } catch (IOException e2) {
                    PearlUtils.logString("unable to clean internal directory");
                }
                break;
            case 3:
                new UpdateReminderDialog().e0(this.host.m().k(), "ForceUpdateDialog");
                break;
            default:
                UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog();
                updateInfoDialog.b0 = false;
                Dialog dialog = updateInfoDialog.g0;
                // g0 is checked for null first, and setCancelable runs only when it is set.
                if (dialog != null) {
                    dialog.setCancelable(false);
                }
                updateInfoDialog.e0(this.host.m().k(), "ForceUpdateDialog");
                break;
        }
    }
}
