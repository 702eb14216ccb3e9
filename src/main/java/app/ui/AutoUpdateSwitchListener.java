/*
 * Saves the automatic-update switch under the key automatic. When the switch is turned off while
 * auto updating was enabled, it resets the manager, shows a status and runs a check.
 */
package app.ui;

import android.widget.CompoundButton;
import runtime.Checks;


public final class AutoUpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final UpdateManager owner;

    public AutoUpdateSwitchListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Checks.checkParameter(compoundButton, "<unused var>");
        UpdateManager updateManager = this.owner;
        // apply writes asynchronously, and the flag is saved whether or not a reset follows.
        updateManager.prefs.edit().putBoolean("automatic", z).apply();
        if (!z && updateManager.autoEnabled) {
            updateManager.resetState();
            updateManager.showStatus("自动更新已关闭，可手动检查");
            updateManager.checkForUpdates();
        }
    }
}
