package eu.ralvara.app.event;

import java.io.File;

/**
 * Posted when the camera has written a requested picture.
 */
public class MaintenancePictureEvent {
    public final File imageFile;

    public MaintenancePictureEvent(File imageFile) {
        this.imageFile = imageFile;
    }
}
