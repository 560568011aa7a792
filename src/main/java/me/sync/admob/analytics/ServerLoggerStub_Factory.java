package me.sync.admob.analytics;

import dagger.internal.Factory;

public final class ServerLoggerStub_Factory implements Factory<ServerLoggerStub> {
    @Override
    public ServerLoggerStub get() {
        return newInstance();
    }

    /**
     * Returns one shared factory; the holder class is initialized only on first use. get() still
     * builds a new stub on every call.
     */
    public static ServerLoggerStub_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ServerLoggerStub newInstance() {
        return new ServerLoggerStub();
    }

    public static final class InstanceHolder {
        private static final ServerLoggerStub_Factory INSTANCE = new ServerLoggerStub_Factory();

        private InstanceHolder() {}
    }
}
