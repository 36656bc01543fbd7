/*
 * Runs a background sync loop for a TripSyncWorker, pausing one second per pass, until the
 * worker's hasMoreData is false. The constructor sets it true, so at least one pass always runs.
 */
package com.zennoro.sdk;

import com.zennoro.sdk.util.SdkLogger;

final class SyncThread extends Thread {

    final TripSyncWorker client;

    public SyncThread(TripSyncWorker client) {
        super();
        this.client = client;
        client.hasMoreData = true;
    }

    @Override
    public final void run() {
        boolean doExit = false;
        do {
            try {
                if (client.syncType == 1) {
                    doExit = TripSyncWorker.syncNextPage(client);
                } else if (client.syncType == 2) {
                    TripSyncWorker.syncTripData(client);
                    client.hasMoreData = false;
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (client.hasMoreData);

        SdkLogger.debug("SyncUserData", "Thread down:" + doExit);

        // doExit is set only by the syncType 1 branch, from the last syncNextPage result, so a run
        // that only takes the syncType 2 branch skips notifySyncSuccess.
        if (doExit) {
            TripSyncWorker.notifySyncSuccess(client);
        }
    }

}
