package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The system notification list sent to the UI. */
public class SysNotifications implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<SystNotification> mSysNotes = new ArrayList<>();

    public void addSysNote(SystNotification note) {
        mSysNotes.add(note);
    }
}
