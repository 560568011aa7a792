package me.sync.caller_id_sdk.publics

/**
 * The SDK side handed to the host through CallerIdSdk.mediator.
 */
interface ISdkMediator
