package me.sync.callerid

/**
 * The setup fragment a CidSetupFragment's injection component serves.
 */
internal class SetupFragmentModule(@JvmField val owner: CidSetupFragment)
