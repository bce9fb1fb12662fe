package heartbeat;

/**
 * The service type that HeartBeatServiceFactory registers its component under.
 */
public interface HeartBeatService {
}
