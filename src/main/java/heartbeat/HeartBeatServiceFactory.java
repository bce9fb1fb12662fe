/*
 * Registers a HeartBeatService instance as a Firebase component contributed into a set.
 */
package heartbeat;

import com.google.firebase.components.Component;

public abstract class HeartBeatServiceFactory {
   public static Component<HeartBeatService> provideService() {
      return Component.intoSet(new HeartBeatService() {}, HeartBeatService.class);
   }
}
