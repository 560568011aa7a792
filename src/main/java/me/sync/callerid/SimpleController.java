/*
 * Controller subtype that adds no methods.
 */
package me.sync.callerid;

public interface SimpleController extends Controller {
}
