package events;

/**
 * Posted on the EventBus when RadioServiceManager has bound to the radio service.
 */
public class ServiceConnectedEvent {
}
