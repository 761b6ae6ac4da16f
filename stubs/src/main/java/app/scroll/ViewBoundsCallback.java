// Stand-in for androidx RecyclerView's ViewBoundsCheck.Callback (renamed by the build): the
// bounds of a list and of its children along the layout axis.
package app.scroll;

import android.view.View;

public interface ViewBoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View view);

    int getChildEnd(View view);
}
