package me.sync.admob.ads.db;

import androidx.room.RoomDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.sdk.AdUnitsDao;

/**
 * Dagger factory for AdUnitsRepository. Each get() builds a new repository around the DAO and
 * RoomDatabase its providers return.
 */
public final class AdUnitsRepository_Factory implements Factory<AdUnitsRepository> {

    public final Provider<AdUnitsDao> adUnitsDaoProvider;

    public final Provider<RoomDatabase> databaseProvider;

    public AdUnitsRepository_Factory(Provider<AdUnitsDao> adUnitsDaoProvider,
                                     Provider<RoomDatabase> databaseProvider) {
        this.adUnitsDaoProvider = adUnitsDaoProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public AdUnitsRepository get() {
        return newInstance(adUnitsDaoProvider.get(), databaseProvider.get());
    }

    public static AdUnitsRepository_Factory create(
            Provider<AdUnitsDao> adUnitsDaoProvider,
            Provider<RoomDatabase> databaseProvider) {
        return new AdUnitsRepository_Factory(adUnitsDaoProvider, databaseProvider);
    }

    /**
     * DAO comes first and database second, matching the constructor.
     */
    public static AdUnitsRepository newInstance(AdUnitsDao adUnitsDao, RoomDatabase database) {
        return new AdUnitsRepository(adUnitsDao, database);
    }
}
