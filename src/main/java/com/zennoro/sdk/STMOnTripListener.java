package com.zennoro.sdk;

/**
 * This listener will be invoked when the driving behavior is changed.
 */

public interface STMOnTripListener {

    /**
     * This callback is invoked once the trip started.
     *
     * @param tripInfo The information of the current trip.
     */
    public void onTripStart(STMTrip tripInfo);

    /**
     * This callback is invoked once the trip stoped.
     *
     * @param tripInfo
     */
    public void onTripStop(STMTrip tripInfo);

    /**
     * This callback is invoked once any driving behavior or any other data is
     * changed.
     *
     * @param tripInfo The data of current trip.
     */
    public void onTripChanged(STMTrip tripInfo);

    /**
     * This callback is invoked once errors occur during the trip.
     *
     * @param code
     * @param message Error message.
     */
    public void onError(int code, String message);
}
