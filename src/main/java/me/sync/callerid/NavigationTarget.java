/*
 * Two navigation destinations: AfterCall and SetupResult.
 */
package me.sync.callerid;

public enum NavigationTarget {
    AfterCall,
    SetupResult
}
