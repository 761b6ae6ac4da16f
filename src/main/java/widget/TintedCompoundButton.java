package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A check box whose button drawable takes the tint that its CheckableButtonController holds. */
public class TintedCompoundButton extends CheckBox {
    public TintedCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
