package com.baidu.liantian.client;

import java.util.UUID;

// Hands out this client's id: one random id per process, which DeviceInfoCache then caches and stores.
public final class ClientIdProvider {

    /**
     * volatile makes the fully built instance visible to threads that skip the lock in the
     * double-checked test.
     */
    private static volatile ClientIdProvider instance = null;

    /**
     * A new random UUID per process, so it differs on each start unless a stored one is used
     * instead.
     */
    private final String clientId = UUID.randomUUID().toString();

    public static ClientIdProvider getInstance() {
        if (instance == null) {
            synchronized (ClientIdProvider.class) {
                if (instance == null) {
                    instance = new ClientIdProvider();
                }
            }
        }
        return instance;
    }

    public String getClientId() {
        return clientId;
    }
}
