package me.sync.callerid

interface CidPowerManager {

    fun getPowerManagerState(): PowerManagerState
}
