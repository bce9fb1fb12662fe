package heartbeat;

import q3.i_2;

public interface HeartBeatApi {
    i_2 fetch();
}
