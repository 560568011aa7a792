/*
 * Binds the CardView theme styleable and colour scheme, delegating the actual colour application
 * to CardViewColorMapper.
 */
package me.sync.callerid

import androidx.cardview.widget.CardView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

internal class CardViewColorDecorator(
    colorScheme: CidColorScheme
) : ThemedViewBinder<CardView>(
    R.styleable.Cid_Theme_CardView,
    colorScheme,
    onTint = CardViewColorMapper
)
