/*
 * Writes a toggle's checked state into a cache-disabling property or forwards it to a fragment,
 * chosen by kind. Kinds 0 to 3 treat target as a DataHelper whose target is a Properties, and each
 * stores "true" or "false" under its own key. Any other kind treats target as an
 * AddPearltreeFragment.
 */
package developeroptions;

import android.widget.CompoundButton;

import app.data3.DataHelper;
import app.newtree.AddPearltreeFragment;

import java.util.Properties;

public final class CacheToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    /**
     * The target must match the kind because onCheckedChanged casts it; a DataHelper passed with
     * kind 4 fails with a ClassCastException.
     */
    public CacheToggleListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                ((Properties) ((DataHelper) this.target).target).setProperty("business.cache.read.disabled", String.valueOf(isChecked));
                break;
            case 1:
                ((Properties) ((DataHelper) this.target).target).setProperty("business.cache.write.disabled", String.valueOf(isChecked));
                break;
            case 2:
                ((Properties) ((DataHelper) this.target).target).setProperty("file.cache.read.disabled", String.valueOf(isChecked));
                break;
            case 3:
                ((Properties) ((DataHelper) this.target).target).setProperty("file.cache.write.disabled", String.valueOf(isChecked));
                break;
            default:
                ((AddPearltreeFragment) this.target).onPrivacyChanged(isChecked);
                break;
        }
    }
}
