/*
 * Holds one CallerIdScope for the whole app as a Hilt singleton and closes it when the holder
 * itself is closed.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Closeable
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CallerIdScope

@Singleton
public class CallerIdScopeHolder2 @Inject constructor(

    @ApplicationContext

    private val context: Context,

    internal val sendFirstLaunchUseCase: CallerIdRegistrationChecker,

): Closeable {

    /**
     * Created eagerly when Hilt builds this singleton.
     */
    public val scope: CallerIdScope = CallerIdScope.create()

    override fun close() {

        scope.close()

    }

}
