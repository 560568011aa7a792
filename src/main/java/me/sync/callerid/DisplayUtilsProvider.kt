/*
 * Injectable wrapper that exposes a single ContactDisplayHelper through a constructor-injected
 * property.
 */
package me.sync.callerid

import javax.inject.Inject

class DisplayUtilsProvider  @Inject constructor(val displayUtils: ContactDisplayHelper)
