package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
class FragmentModule5(@JvmField val fragment: BaseFragment)
