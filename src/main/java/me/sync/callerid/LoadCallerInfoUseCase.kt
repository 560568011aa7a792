package me.sync.callerid

/**
 * The caller lookup under the name the after-call data use case knows it by.
 */
typealias LoadCallerInfoUseCase = ContactProcessor
