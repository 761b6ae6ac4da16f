/*
 * Holds the add page's save button, its progress view and the creating and created flags that
 * AddPageBrowserFragment.refreshNavigation sets before choosing a label.
 */
package app.browser;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import app.activity.BaseFragmentActivity;
import app.graph.node.NodeCallback;
import com.lansano.pearldroid.R;

public final class CreationButtonState {
    public String currentUrl;
    public NodeCallback creationCallback;
    public UrlBarController urlBar;
    public Button actionButton;
    public BaseFragmentActivity activity;
    public String url;
    public View progressView;
    public boolean creating;
    public boolean created;

    /**
     * Types 1, 2 and 3 map to the create main card, save all cards and save card texts; any other
     * type throws a NullPointerException through throw null.
     */
    public String getButtonLabel(int buttonType) {
        int coreString;
        Resources resources = activity.getResources();
        switch (buttonType) {
            case 1: {
                coreString = R.string.webpage_content_create_main_card;
                break;
            }
            case 2: {
                coreString = R.string.webpage_content_save_all_cards;
                break;
            }
            case 3: {
                coreString = R.string.webpage_content_save_card;
                break;
            }
            default: {
                throw null;
            }
        }
        return resources.getText(coreString).toString();
    }
}
