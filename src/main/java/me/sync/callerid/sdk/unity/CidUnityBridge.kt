/*
 * Each method turns its arguments into one string and passes it to send. send finds UnityPlayer by
 * name at call time and calls its static UnitySendMessage with the game object, the method name
 * and that string; any exception is caught and logged.
 */
package me.sync.callerid.sdk.unity

import me.sync.callerid.calls.debug.Debug

/**
 * Sends the setup's results to a Unity game through UnityPlayer.UnitySendMessage, to the game
 * object [GAME_OBJECT]. Outside a Unity host there is no UnityPlayer and nothing is sent.
 */
object CidUnityBridge {

    /**
     * Unity delivers messages only to a game object with exactly this name.
     */
    const val GAME_OBJECT = "CallerIdSdk"
    private const val TAG = "CidUnityBridge"

    /**
     * The setup's result code: Activity.RESULT_OK, RESULT_CANCELED, or -2 on an error.
     */
    @JvmStatic
    fun onSetupResult(resultCode: Int) {
        send("OnSetupResult", resultCode.toString())
    }

    /**
     * A successful setup that also earned a gift: "resultCode,giftType".
     */
    @JvmStatic
    fun onSetupResultWithGift(resultCode: Int, giftType: Int) {
        // UnitySendMessage takes a single string, hence the comma join: RESULT_OK (-1) with
        // giftType 2 arrives as "-1,2".
        send("OnSetupResultWithGift", "$resultCode,$giftType")
    }

    /**
     * A step (1 to 3) of the steps setup was completed.
     */
    @JvmStatic
    fun onStepCompleted(step: Int) {
        send("OnStepCompleted", step.toString())
    }

    private fun send(method: String, message: String) {
        Debug.Log.v(TAG, "$method: $message")
        try {
            Class.forName("com.unity3d.player.UnityPlayer")
                .getMethod("UnitySendMessage", String::class.java, String::class.java, String::class.java)
                .invoke(null, GAME_OBJECT, method, message)
        } catch (e: ClassNotFoundException) {
            Debug.Log.v(TAG, "$method: not a Unity host")
        } catch (e: Exception) {
            // Other failures, such as a missing method, are logged and not rethrown.
            Debug.Log.e(TAG, "$method", e)
        }
    }
}
