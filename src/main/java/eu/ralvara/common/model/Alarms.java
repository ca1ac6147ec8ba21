package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The alarm list sent to the UI. */
public class Alarms implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Alarm> mAlarms = new ArrayList<>();

    public void addAlarm(Alarm alarm) {
        mAlarms.add(alarm);
    }
}
