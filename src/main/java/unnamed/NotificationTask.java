/*
 * Timer task that builds a NotificationUpdater from the app version, the operating system and the
 * owner's legacy license, then triggers it.
 */
package unnamed;

import java.util.TimerTask;

import org.pmw.tinylog.Logger;

class NotificationTask extends TimerTask {
    final AppWindow owner;

    NotificationTask(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            new NotificationUpdater(AppUtils.getAppVersion(), AppUtils.getOperatingSystem(), owner.legacyLicense).trigger();
        } catch (Throwable t) {
            Logger.error(t, "Failed to update the notification area.", new Object[0]);
        }
    }
}
