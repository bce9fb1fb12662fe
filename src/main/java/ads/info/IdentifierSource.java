package ads.info;

import tasks.CallHandle;

public interface IdentifierSource {
    /**
     * The registered callback receives the identifier through onIdentified.
     */
    void registerListener(IdCallback callback);

    CallHandle getInfo();

    String getId();

    public interface IdCallback {
        void onIdentified(String id);
    }
}
