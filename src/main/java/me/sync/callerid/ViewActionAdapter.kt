package me.sync.callerid

import android.view.View

/**
 * Адаптер-обёртка: обработчик клика по View, вызывающий переданное действие.
 */
internal class ViewActionAdapter(
    private val onClick: () -> Unit
) : (View) -> Unit {

    /**
     * The view argument is ignored; the click is only forwarded.
     */
    override fun invoke(view: View) {
        onClick.invoke()
    }
}
