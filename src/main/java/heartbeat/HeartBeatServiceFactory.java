package heartbeat;

import t3.d_2;

public abstract class HeartBeatServiceFactory {
   public static d_2 provideService() {
      return d_2.i(new HeartBeatService() {}, HeartBeatService.class);
   }
}
