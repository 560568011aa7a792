/*
 * Injectable holder that gives callers the application Context and the ActiveActivity through one
 * constructor-injected object.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.common.ActiveActivity

class ActiveActivityContext @Inject constructor (@ApplicationContext val context: Context,
                                                 val activeActivity: ActiveActivity)
