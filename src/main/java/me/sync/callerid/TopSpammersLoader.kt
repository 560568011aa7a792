package me.sync.callerid

/**
 * The top-spammers file reader, under the name its users know it by.
 */
typealias TopSpammersLoader = ApiService
