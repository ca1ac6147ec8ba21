package com.idemtelematics.lib_telemetry.telemetry;

public interface ITelemetry
{
    /**
     * A UI event such as "gw_pro_change_config/click".
     */
    void addEvent(String event);

    /**
     * What the following events belong to, e.g. the address of the box being connected.
     */
    void updateLogTrigger(String trigger);
}
