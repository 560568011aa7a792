/*
 * Empty Dagger module that only pulls in AdsModule's bindings and is exempt from Hilt's install
 * check.
 */
package me.sync.callerid;

import dagger.hilt.migration.DisableInstallInCheck;

import me.sync.admob.sdk.di.AdsModule;

@dagger.Module(includes = AdsModule.class)
@DisableInstallInCheck
public final class AdsDaggerModule {}
