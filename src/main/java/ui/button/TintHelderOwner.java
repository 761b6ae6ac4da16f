/*
 * Extends i_2 and exposes a CheckableButtonController through getTintHelper.
 */
package ui.button;

import androidx.lifecycle.i_2;

public interface TintHelderOwner extends i_2 {
	CheckableButtonController getTintHelper();
}
