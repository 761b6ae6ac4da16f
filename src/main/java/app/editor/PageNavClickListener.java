/*
 * Moves the host's pager one page back for kind 0 or one page forward for any other kind, and pops
 * the host's back stack instead when the move would leave the page range.
 */
package app.editor;

import android.view.View;

import com.lansano.view.PTViewPager;

public final class PageNavClickListener implements View.OnClickListener {
    public final int kind;
    public final NodeInfoFragment host;

    public PageNavClickListener(NodeInfoFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
            {
                NodeInfoFragment host = this.host;
                int nextPage = host.controller.currentIndex - 1;
                if (nextPage >= 0) {
                    PTViewPager pager = host.viewPager;
                    // The pager's fromUser flag is cleared before each programmatic move.
                    pager.fromUser = false;
                    pager.setCurrentPage(nextPage, 0, true, false);
                } else {
                    host.popBackStack();
                }
                break;
            }
            default:
            {
                NodeInfoFragment host = this.host;
                NodeInfoController controller = host.controller;
                int nextPage = controller.currentIndex + 1;
                // The page count comes from getPageNodes, so a forward click on the last page
                // closes the screen.
                if (nextPage < controller.getPageNodes().size()) {
                    PTViewPager pager = host.viewPager;
                    pager.fromUser = false;
                    pager.setCurrentPage(nextPage, 0, true, false);
                } else {
                    host.popBackStack();
                }
            }
        }
    }
}
