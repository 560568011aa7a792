/*
 * Empty interface that bounds the model types Bindable accepts.
 */
package me.sync.callerid;

public interface UiModel {
}
