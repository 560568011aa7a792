/*
 * RecyclerView adapter that shows one row per SimCard in a picker dialog and hands the chosen card
 * back through onSimCardSelected.
 */
package me.sync.callerid

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.sim.SimCard
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

/**
 * The SIM cards to call from: slot, carrier and number of each. A tap reports the card with its
 * slot index and closes the dialog.
 */
class SimCardAdapter(
    private val dialog: Dialog,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val simCards: List<SimCard>,
    private val onSimCardSelected: (Dialog, Int, SimCard) -> Unit,
) : RecyclerView.Adapter<SimCardAdapter.SimCardViewHolder>() {

    override fun getItemCount(): Int = simCards.size

    /**
     * attachToRoot is false because RecyclerView adds the row itself; parent is passed only for
     * its layout parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimCardViewHolder =
        SimCardViewHolder(parent.context.getInflater().inflate(R.layout.cid_item_view_sim_card_picker, parent, false))

    /**
     * A null display name shows as empty text. The carrier and number views go through hideIfEmpty
     * with the text they show. A blank number becomes null before formatting, so formatNumber only
     * ever sees non-blank input.
     */
    override fun onBindViewHolder(holder: SimCardViewHolder, position: Int) {
        val simCard = simCards[position]
        holder.titleText.text = simCard.displayName.orEmpty()
        holder.providerText.text = simCard.carrierName
        holder.providerText.hideIfEmpty(simCard.carrierName)
        val number = simCard.number.nullIfBlank()?.let { phoneNumberHelper.formatNumber(it, null) }
        holder.numberText.text = number
        holder.numberText.hideIfEmpty(number)
        // The callback runs before dismiss, so it receives the dialog while it is still showing.
        // The slot index is passed alongside the card it comes from.
        holder.itemView.setDebounceClickListener {
            onSimCardSelected(dialog, simCard.slotIndex, simCard)
            dialog.dismiss()
        }
    }

    /**
     * Looks up the three text views once per holder, so binding does no view search.
     */
    class SimCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.cid_sim_card_title)
        val providerText: TextView = view.findViewById(R.id.cid_sim_card_provider)
        val numberText: TextView = view.findViewById(R.id.cid_sim_card_number)
    }
}
