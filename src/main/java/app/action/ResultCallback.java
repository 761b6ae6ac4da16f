/*
 * Receives the outcome of an asynchronous request and reports it to the NavigationDispatcher
 * through showAddContent, using the stored host, node and request id. On success, the numeric
 * result arrives as a Double and is used as an index into BitUtils.values(5) to get the action
 * result. A result of 1 first updates the panel's privacy, with the first flag false in mode 0 and
 * true otherwise. On failure the action result passed on is 2 in both modes.
 */
package app.action;

import app.activity.BaseFragmentActivity;


import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.util.BitUtils;

public final class ResultCallback implements app.net.ResultCallback {

    public final int mode;

    public final int requestId;
    public final TreeNode item;
    public final NavigationDispatcher presenter;
    public final BaseFragmentActivity host;
    public final PearlTree panel;

    /**
     * Any mode other than 0 takes the default branches.
     */
    public ResultCallback(PearlTree panel, NavigationDispatcher context, BaseFragmentActivity activity, TreeNode node, int requestId, int mode) {
        this.mode      = mode;
        this.panel     = panel;
        this.presenter = context;
        this.host     = activity;
        this.item  = node;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(Object result) {

        switch (mode) {

            case 0:
            {
                // intValue truncates the Double, so 1.9 indexes slot 1. An index outside the array
                // throws ArrayIndexOutOfBoundsException, and a non-Double result throws
                // ClassCastException.
                int actionResult = BitUtils.values(5)[((Double) result).intValue()];
                // Privacy is applied before showAddContent, so the panel is already updated when
                // the content screen is shown.
                if (actionResult == 1)
                    panel.applyPrivacy(false, true, true);
                this.presenter.showAddContent(this.host, this.item, true, null, this.requestId, actionResult);
                break;
            }

            default:
            {
                int actionResult = BitUtils.values(5)[((Double) result).intValue()];
                if (actionResult == 1)
                    panel.applyPrivacy(true, true, true);
                this.presenter.showAddContent(this.host, this.item, true, null, this.requestId, actionResult);
                break;
            }
        }
    }

    @Override
    public void fail(Exception e) {
        switch (mode) {
            case 0:
                // The exception is not inspected; every failure reports the same result code 2.
                this.presenter.showAddContent(this.host, this.item, true, null, this.requestId, 2);
                break;
            default:
                this.presenter.showAddContent(this.host, this.item, true, null, this.requestId, 2);
                break;
        }
    }

}
