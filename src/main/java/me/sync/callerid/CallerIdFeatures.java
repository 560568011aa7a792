/*
 * Joins the screen initializer, binder, view controller and consent presenter contracts into one
 * type and adds no members.
 */
package me.sync.callerid;

public interface CallerIdFeatures extends ScreenInitializer, ScreenBinder, ViewController, ConsentPresenter {
}
