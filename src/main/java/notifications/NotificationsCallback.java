/*
 * Handles the server answers and failures for three request kinds on a NotificationsManager: an
 * activity poll, a first page of notifications and later pages. A poll answer is a five-element
 * list. Its timestamp is compared with the manager's lastValue; when it differs, the manager's
 * count, status and flags are updated, the account flags may be raised and a NewActivitiesEvent
 * dispatched, and the next poll is rescheduled through the manager's PollingScheduler. Page
 * answers replace or extend the manager's activities list and go on to the manager's listener. A
 * failed poll is retried after ten seconds, and page failures go to the listener.
 */
package notifications;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.navigation.AccountStateMonitor;
import app.net.ResultCallback;

import java.util.Date;
import java.util.List;

public final class NotificationsCallback implements ResultCallback {
    // 0: network activity polling, 1: load notifications, other: load more notifications
    public final int kind;
    public final NotificationsManager controller;

    public NotificationsCallback(NotificationsManager controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 0:
                // The positions are fixed: 0 count, 1 polling interval, 2 new-activities flag, 3
                // timestamp, 4 status text. The interval is passed unchanged to schedule, which
                // reads it as milliseconds. An element of another type throws ClassCastException.
                List<?> stats = (List<?>) result;
                int nbActivities = (Integer) stats.get(0);
                int pollingInterval = (Integer) stats.get(1);
                boolean newActivitiesFlag = (Boolean) stats.get(2);
                double timestamp = (Double) stats.get(3);
                String statusText = (String) stats.get(4);
                PearlUtils.toLogString("got my network activity count", nbActivities, " with polling interval", pollingInterval);
                double lastTimeStamp = controller.lastValue;
                PollingScheduler scheduler = controller.pollingScheduler;
                // An unchanged timestamp means nothing is new, so only the next poll is
                // rescheduled. Both branches reschedule only while the scheduler is running.
                if (timestamp != lastTimeStamp) {
                    controller.lastValue = timestamp;
                    controller.statusText = statusText;
                    if (scheduler.running) {
                        // schedule posts a poll only while no poll is pending (scheduled is
                        // false), so this call does not queue a second task.
                        scheduler.schedule(pollingInterval);
                    }
                    controller.hasNewActivities = newActivitiesFlag;
                    // initialized starts false, so the first answer fires the event even when the
                    // count is unchanged. For example, counts 0 then 0 fire once and counts 0 then
                    // 3 fire twice, each time only if there is a current user.
                    if (controller.activityCount != nbActivities || !controller.initialized) {
                        controller.activityCount = nbActivities;
                        if (nbActivities > 0) {
                            AccountStateMonitor accountStateController = SessionManager.instance.newAccountController;
                            // pendingRefresh stops the flag update and display notification from
                            // repeating while one is already pending.
                            if (accountStateController != null && !accountStateController.pendingRefresh) {
                                accountStateController.pendingRefresh = true;
                                AccountStateMonitor.updateAccountButtonFlags(1, false);
                                AccountStateMonitor.notifyDisplayChanged();
                            }
                        }
                        if (SessionManager.instance.currentUser != null) {
                            controller.dispatch(new NewActivitiesEvent("newActivitiesEvent"));
                        }
                    }

                    // This check runs whatever the count did, so an unchanged positive count still
                    // raises the flags whenever pendingRefresh is false.
                    AccountStateMonitor accountStateController = SessionManager.instance.newAccountController;
                    if (nbActivities > 0 && accountStateController != null && !accountStateController.pendingRefresh) {
                        accountStateController.pendingRefresh = true;
                        AccountStateMonitor.updateAccountButtonFlags(1, false);
                        AccountStateMonitor.notifyDisplayChanged();
                    }

                    // Set only after a poll with a new timestamp, so the first-answer rule above
                    // applies once.
                    controller.initialized = true;
                } else if (scheduler.running) {
                    scheduler.schedule(pollingInterval);
                }
                break;
            case 1:
                List<?> resultlist = (List<?>) result;
                List networkActivities = (List) resultlist.get(1);
                controller.activities = networkActivities;
                // More pages are assumed while a page holds more than one item; a page of exactly
                // one item or none ends paging.
                boolean newnotifications = networkActivities.size() > 1;
                controller.hasMoreActivities = newnotifications;
                // The listener is then cast to ResultCallback and gets the whole list, so it must
                // implement that interface or the cast throws.
                controller.lastUpdate = (Date) resultlist.get(3);

                ((ResultCallback) controller.listener).onSuccess(controller.activities);
                break;

            default:
                List<?> results = (List<?>) result;
                List loadactivities = (List) results.get(1);
                boolean newnotifications2 = loadactivities.size() > 1;
                controller.hasMoreActivities = newnotifications2;
                // Unlike the first page, a later answer may lack element 3, and lastUpdate then
                // becomes null.
                controller.lastUpdate = (results.size() > 3) ? (Date) results.get(3) : null;

                // activities must already hold a first page; while it is still null this throws
                // NullPointerException.
                controller.activities.addAll(loadactivities);
                ((ResultCallback) controller.listener).onSuccess(loadactivities);
                break;
        }
    }


    @Override
    public void fail(Exception e) {
        switch (kind) {
            case 0:
                PearlUtils.logSerializable("Real time polling failed");
                PollingScheduler scheduler = this.controller.pollingScheduler;
                if (scheduler.running) {
                    // A failed poll has no interval from the server, so a fixed 10 000 ms is used.
                    scheduler.schedule(10 * 1000L);
                }
                break;
            case 1:
                PearlUtils.toLogString("Failed to load Notifications : ", e);
                ((ResultCallback) this.controller.listener).fail(e);
                break;
            default:
                PearlUtils.toLogString("Failed to load Notifications : ", e);
                ((ResultCallback) this.controller.listener).fail(e);
                break;
        }
    }
}
