package me.sync.callerid

/**
 * The delegate CidCallScreeningService hands its calls to, under the name the graph binds it by.
 */
typealias CallScreeningServiceDelegate = CallScreeningLifecycle
