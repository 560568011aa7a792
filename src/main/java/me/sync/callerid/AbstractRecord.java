/*
 * Abstract activity base that adds nothing to CallerIdBaseActivity; subclasses supply all
 * behavior.
 */
package me.sync.callerid;

public abstract class AbstractRecord extends CallerIdBaseActivity {

}
