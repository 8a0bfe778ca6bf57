package com.marswin89.marsdaemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MarsDaemon (a GitHub/jcenter library no registry serves). When the application attaches its
 * context, starts the persistent service and its assistant (each declared in its own process), so that each
 * process is running; the real library also watches the peer natively and restarts it.
 */
public class DaemonClient {

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        start(base, configurations.PERSISTENT_CONFIG);
        start(base, configurations.DAEMON_ASSISTANT_CONFIG);
    }

    private void start(Context base, DaemonConfigurations.DaemonConfiguration configuration) {
        base.startService(new Intent().setComponent(new ComponentName(base.getPackageName(), configuration.SERVICE_NAME)));
    }
}
