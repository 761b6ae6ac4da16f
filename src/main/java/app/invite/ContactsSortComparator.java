/*
 * One Comparator class whose constructor code chooses among unrelated orderings. It can sort
 * contacts by user account, renderers by z index, view tasks by several keys, request states by
 * score, buttons and medals by type or value, redraw tasks by visibility, popups by priority,
 * formats, views by depth, and navigation targets by package key. Each case casts both arguments
 * to its own type, so an instance must only sort lists of that type.
 */
package app.invite;

import app.sprite2.RedrawTask;

import ui.ViewDepth;
import ui.ViewReflection;

import android.view.View;

import app.graphics.Entity;
import app.hbutton.HButton;
import app.layout2.NavigationTarget;
import app.medal.MedalButton;
import app.medal.MedalInfo;
import app.result.RequestState;

import popup.PopupEvent;

import support.ViewTask;

import com.lansano.api.amf.tree.PearlAmf;
import com.google.android.exoplayer2.Format;

import java.lang.reflect.Field;
import java.util.Comparator;

public final class ContactsSortComparator implements Comparator {

    /**
     * Fixed at construction; values 0 to 11 pick a case, and any other value falls to the
     * navigation target ordering.
     */
    public final int kind;

    public ContactsSortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int i = 0;
        switch (this.kind) {
            case 0:
                ContactConnection contactConnection = (ContactConnection) o1;
                ContactConnection contactConnection2 = (ContactConnection) o2;
                boolean userAccount1 = ContactsListController.hasUserAccount(contactConnection);
                boolean userAccount2 = ContactsListController.hasUserAccount(contactConnection2);
                // Returns 0 when both or neither have an account. Example: o1 with an account and
                // o2 without gives -1, putting o1 first; the reverse gives 1.
                if (!(userAccount1 ^ userAccount2)) {
                    return 0;
                }
                if (userAccount2 && !userAccount1) {
                    i = 1;
                } else {
                    i = -1;
                }
                return i;
            case 1:
                Entity renderer = (Entity) o1;
                Entity renderer2 = (Entity) o2;
                int zIndex1 = renderer.zIndex;
                int zIndex2 = renderer2.zIndex;
                // Ascending z index by subtraction: 3 against 7 gives -4, so the lower index comes
                // first.
                return zIndex1 - zIndex2;
            case 2:
                PearlAmf bcDomain = (PearlAmf) o1;
                PearlAmf bcBoard = (PearlAmf) o2;
                // Ascending by flags.
                return bcDomain.flags - bcBoard.flags;
            case 3:
                ViewTask task = (ViewTask) o1;
                ViewTask task2 = (ViewTask) o2;
                // Tasks with a recycler view come before tasks without one; among tasks alike in
                // that, urgent ones come first.
                if ((task.recyclerView == null) != (task2.recyclerView == null)) {
                    if (task.recyclerView == null) {
                        return 1;
                    }
                    return -1;
                } else if (task.urgent != task2.urgent) {
                    return task.urgent ?
                            -1 : 1;
                } else {
                    // Then higher priority comes first, since task2 minus task is negative when
                    // task has more: priorities 5 and 3 give -2. Equal priority falls back to
                    // ascending distance.
                    int i22 = task2.priority - task.priority;
                    return i22 == 0 ?
                            task.distance - task2.distance : i22;
                }
            case 4:
                RequestState requestState = (RequestState) o1;
                RequestState requestState2 = (RequestState) o2;
                // Descending by score.
                return requestState.score > requestState2.score ?
                        -1 : requestState.score < requestState2.score
                        ?
                        1 : 0;
            case 5:
                // Ascending by the ordinal of the state type, so the enum's declaration order
                // decides.
                return Integer.valueOf(((HButton) o1).state.type.ordinal()).compareTo(Integer.valueOf(((HButton) o2).state.type.ordinal()));
            case 6:
                // Same ordinal rule for medal buttons, using the data type.
                return Integer.valueOf(((MedalButton) o1).data.type.ordinal()).compareTo(Integer.valueOf(((MedalButton) o2).data.type.ordinal()));
            case 7:
                MedalInfo medalInfo = (MedalInfo) o1;
                MedalInfo medalInfo2 = (MedalInfo) o2;
                // Ascending by value, the opposite direction to the score order above.
                return medalInfo.value > medalInfo2.value ?
                        1 : medalInfo.value < medalInfo2.value
                        ?
                        -1 : 0;
            case 8:
                RedrawTask redrawTask = (RedrawTask) o1;
                RedrawTask redrawTask2 = (RedrawTask) o2;
                // Redraws of nodes in view sort before those of nodes out of view.
                int outOfView1 = redrawTask.state.view.outOfView ?
                        1 : 0;
                int outOfView2 = redrawTask2.state.view.outOfView ?
                        1 : 0;
                if (outOfView1 < outOfView2) {
                    return -1;
                }
                return outOfView1 > outOfView2 ?
                        1 : 0;
            case 9:
                PopupEvent popupEvent = (PopupEvent) o1;
                PopupEvent popupEvent2 = (PopupEvent) o2;
                // Lower popup priority values come first.
                return popupEvent.priority - popupEvent2.priority;
            case 10:
                Format format = (Format) o1;
                Format format2 = (Format) o2;
                // Descending by the d field: d values 2 and 5 give 3, so the larger one sorts
                // first.
                int diff = format2.d - format.d;
                return diff;
            case 11:
                View v1 = (View) o1;
                View v2 = (View) o2;
                Field field = ViewReflection.cachedField;
                float z1 = ViewDepth.getZ(v1);
                float z2 = ViewDepth.getZ(v2);
                // Descending by ViewDepth z, so the view with the greater depth value comes first;
                // equal values give 0.
                if (z1 > z2) {
                    return -1;
                }
                return z1 < z2 ? 1 : 0;
            default:
                NavigationTarget navigationTarget = (NavigationTarget) o1;
                NavigationTarget navigationTarget2 = (NavigationTarget) o2;
                // Ascending by package key, for every kind value not matched above, including
                // negative ones.
                return navigationTarget.packageKey - navigationTarget2.packageKey;
        }
    }
}
