package eu.ralvara.app.event;

/**
 * Posted after a new driver arrived; it is in Application.getDriver().
 */
public class DriverUpdatedEvent {
}
