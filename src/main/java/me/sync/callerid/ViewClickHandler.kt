package me.sync.callerid

import android.view.View

/**
 * Обработчик клика, передающий пункт меню в onClick.
 */
internal class ViewClickHandler(
    private val onClick: (MenuAction) -> Unit,
    private val item: MenuAction.Custom,
) : (View) -> Unit {

    /**
     * The clicked view is ignored; the bound item is always passed.
     */
    override fun invoke(view: View) {
        onClick(item)
    }
}
