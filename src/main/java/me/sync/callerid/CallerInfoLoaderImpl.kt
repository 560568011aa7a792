package me.sync.callerid

/**
 * The caller screens' caller-data loader.
 */
internal typealias CallerInfoLoaderImpl = CallInfoUseCase
