/*
 * Joins NamedItem and ListenerRegistry2 under one type, adding no members.
 */
package me.sync.callerid;

public interface LanguageRepository extends NamedItem, ListenerRegistry2 {
}
