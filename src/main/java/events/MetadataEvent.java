package events;

/**
 * Posted on the EventBus once the location config has been loaded into MyApplication.
 */
public class MetadataEvent {
}
