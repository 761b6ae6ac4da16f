/*
 * Single-line text layout for medal labels. Its size and colours are read once at class load from
 * the application resources. MedalLabel(true) uses the active colour, which equals the default
 * colour unless scaled offsets are on.
 */
package app.medal;

import com.lansano.pearldroid.R;

import static app.ui.ViewUtils.useScaledOffset;

import app.core.SessionManager;
import app.edito.TextLayout;

public final class MedalLabel extends TextLayout {

	/**
	 * Default text color.
	 */
	public static final int COLOR_DEFAULT;

	/**
	 * Text color for the active state.
	 */
	public static final int COLOR_ACTIVE;


	/**
	 * Text size.
	 */
	public static final int TEXT_SIZE;

	static {
		// SessionManager.instance.application must already be set when this class first loads.
		COLOR_DEFAULT = SessionManager.instance.application.getResources().getColor(R.color.txt_medal_enabled_text_color);
		COLOR_ACTIVE = SessionManager.instance.application.getResources().getColor(useScaledOffset ? R.color.txt_medal_disabled_text_color : R.color.txt_medal_enabled_text_color);

		TEXT_SIZE = useScaledOffset ? 14 : 11;
	}

    public MedalLabel(boolean enabled) {
        super(null, TEXT_SIZE);
        maxLines = 1;
        paint.setColor(enabled ? COLOR_ACTIVE : COLOR_DEFAULT);
    }
}
