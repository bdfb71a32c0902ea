/*
 * A sort bar for a cart list. The user picks a sort rule under one of two groupings, and each pick
 * is reported to a listener. Each constructor inflates a fleet panel and a hole panel into this
 * layout, finds their sort labels, highlights the default pace-of-play labels and wires a click
 * handler to every label. A click updates fleetSortOrder or holeSortOrder, using the label's
 * String tag to remember whether that column is reversed; refreshFilterColors then repaints the
 * labels and filterListener receives filterType with the new rule. setFilterType chooses the
 * visible panel and the grouping that later callbacks report; until it is called, filterType stays
 * Fleet.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartSortRule
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.ListGrouping

/**
 * Holds the two panels as direct children and keeps one sort rule per grouping, so switching
 * groupings with setFilterType keeps each panel's last choice.
 */
class SortView : RelativeLayout {

    /**
     * Used when the view is built in code. In Kotlin the property initializers below run after the
     * super call and before this body, so the assignments made in this body are not overwritten by
     * them.
     */
    constructor(context: Context?) : super(context) {
        // Inflating with a null parent drops the layout params of each layout's root, which is why
        // both panels get explicit params below; the cast fails if a layout root is not a
        // RelativeLayout.
        val fleetView = LayoutInflater.from(this.context).inflate(R.layout.view_filter_fleet, null) as RelativeLayout
        val holeView = LayoutInflater.from(this.context).inflate(R.layout.view_filter_hole, null) as RelativeLayout
        // Width fills this view and height comes from R.dimen.filter_height, converted to whole
        // pixels by getDimensionPixelSize.
        fleetView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.filter_height))
        // setFilterType looks the panels up by these tags with findViewWithTag, so they must stay
        // distinct from each other and from the "0"/"1" tags on the sort labels.
        fleetView.tag = "fleet"
        holeView.tag = "hole"
        // Both panels share one LayoutParams object, so a later change to the params of either
        // panel changes the other's size as well.
        holeView.layoutParams = fleetView.layoutParams
        // With no positioning rules both panels sit at the top-left and overlap; fleetView is
        // added last and draws above holeView until setFilterType hides one of them.
        addView(holeView)
        addView(fleetView)

        // findViewById searches the panels just added, so these lookups must follow addView; an id
        // missing from both layouts leaves its field null and every ?. call on it is skipped.
        cartTextView = this.findViewById(R.id.cartTV)
        startTimeTextView = this.findViewById(R.id.startTimeTV)
        paceOfPlayTextView = this.findViewById(R.id.paceOfPlayTV)
        holeTextView = this.findViewById(R.id.holeTV)
        sortByHoleTextView = this.findViewById(R.id.sortByHoleTV)
        sortByPaceOfPlayTextView = this.findViewById(R.id.sortByPaceOfPlayTV)

        // The starting highlights match the starting orders: pace of play is selected in both
        // panels, with the hole panel using its own selected color.
        sortByPaceOfPlayTextView?.setTextColor(ContextCompat.getColor(this.context, R.color.filter_hole_selected_item_color))
        // Equal to the property default; after construction holeSortOrder is only changed by the
        // two hole-panel labels.
        holeSortOrder = CartSortRule.ByPaceOfPlay

        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(this.context, R.color.filter_selected_item_color))
        fleetSortOrder = CartSortRule.ByPaceOfPlay


        // Cart label handler. If cart name is already the fleet rule, the click flips the label's
        // tag and so its direction; if another rule is active, the click selects cart name in the
        // direction the tag last held, without flipping it.
        cartTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                // Example: with ByPaceOfPlay active and the cart tag "0", a first click gives
                // ByCartName, a second sets the tag to "1" and gives ByCartNameRevert, and after
                // switching away and back the rule is ByCartNameRevert again.
                when (fleetSortOrder)
                {
                    CartSortRule.ByCartName,
                    CartSortRule.ByCartNameRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByCartName
                        cartTextView?.let {
                            // The cast needs the tag to already be a String; any value other than
                            // "1", including "0", becomes "1" here.
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByCartNameRevert else CartSortRule.ByCartName
                        }
                    }

                    else ->
                    {
                        // The forward rule is written first and the let only switches it to the
                        // reverse form when the tag says "1".
                        fleetSortOrder = CartSortRule.ByCartName
                        cartTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByCartNameRevert else CartSortRule.ByCartName
                        }
                    }
                }

                // Colors are repainted before the listener runs; the callback carries filterType,
                // the grouping set by setFilterType, along with the new fleet rule.
                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }
        })
        // Start time handler, same scheme: a repeat click toggles the tag, a switch from another
        // rule restores the start-time direction saved in the tag.
        startTimeTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                // Example: from ByHole with the start-time tag "1", one click gives
                // ByStartTimeRevert without touching the tag; a second click sets the tag to "0"
                // and gives ByStartTime.
                when (fleetSortOrder)
                {
                    CartSortRule.ByStartTime,
                    CartSortRule.ByStartTimeRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByStartTime
                        startTimeTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByStartTimeRevert else CartSortRule.ByStartTime
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByStartTime
                        startTimeTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByStartTimeRevert else CartSortRule.ByStartTime
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })
        // Pace of play is the starting fleet rule, so the very first click on this label takes the
        // toggle branch: a tag of "0" becomes "1" and the rule becomes ByPaceOfPlayRevert at once.
        paceOfPlayTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByPaceOfPlay
                        paceOfPlayTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByPaceOfPlay
                        paceOfPlayTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })
        // This is the hole label inside the fleet panel; it drives fleetSortOrder, unlike
        // sortByHoleTextView, which belongs to the hole panel and drives holeSortOrder.
        holeTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByHole
                        holeTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByHole
                        holeTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })

        // Hole-panel handlers follow the same toggle-or-restore scheme but read and write
        // holeSortOrder, so fleet and hole choices never overwrite each other.
        sortByHoleTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (holeSortOrder)
                {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert ->
                    {
                        holeSortOrder = CartSortRule.ByHole
                        sortByHoleTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            holeSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }

                    else ->
                    {
                        holeSortOrder = CartSortRule.ByHole
                        sortByHoleTextView?.let {
                            holeSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }
                }

                refreshFilterColors()
                // The grouping sent is filterType, not the panel clicked; with Hole set via
                // setFilterType this reports Hole with ByHole or ByHoleRevert.
                filterListener?.onFilterChanged(filterType, holeSortOrder)
            }

        })
        // As in the fleet panel, pace of play starts selected here, so its first click reverses
        // the order rather than just selecting it.
        sortByPaceOfPlayTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (holeSortOrder)
                {
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert ->
                    {
                        holeSortOrder = CartSortRule.ByPaceOfPlay
                        sortByPaceOfPlayTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            holeSortOrder =
                                if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }

                    else ->
                    {
                        holeSortOrder = CartSortRule.ByPaceOfPlay
                        sortByPaceOfPlayTextView?.let {
                            holeSortOrder =
                                if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, holeSortOrder)
            }

        })
    }

    /**
     * Used when the view is inflated from XML; attrs go to RelativeLayout, and the body builds the
     * same panels, labels and handlers as the one-argument constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val fleetView = LayoutInflater.from(this.context).inflate(R.layout.view_filter_fleet, null) as RelativeLayout
        val holeView = LayoutInflater.from(this.context).inflate(R.layout.view_filter_hole, null) as RelativeLayout
        fleetView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.filter_height))
        fleetView.tag = "fleet"
        holeView.tag = "hole"
        holeView.layoutParams = fleetView.layoutParams
        addView(holeView)
        addView(fleetView)

        // Each label is stored in a field so the handlers and refreshFilterColors can reach it
        // later; the handlers read these fields, not the clicked view p0.
        cartTextView = this.findViewById(R.id.cartTV)
        startTimeTextView = this.findViewById(R.id.startTimeTV)
        paceOfPlayTextView = this.findViewById(R.id.paceOfPlayTV)
        holeTextView = this.findViewById(R.id.holeTV)
        sortByHoleTextView = this.findViewById(R.id.sortByHoleTV)
        sortByPaceOfPlayTextView = this.findViewById(R.id.sortByPaceOfPlayTV)

        sortByPaceOfPlayTextView?.setTextColor(ContextCompat.getColor(this.context, R.color.filter_hole_selected_item_color))
        holeSortOrder = CartSortRule.ByPaceOfPlay

        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(this.context, R.color.filter_selected_item_color))
        fleetSortOrder = CartSortRule.ByPaceOfPlay


        // Every fleet handler first checks whether its own rule, in either direction, is the
        // current fleetSortOrder; that check decides between flipping the direction and merely
        // selecting the column.
        cartTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByCartName,
                    CartSortRule.ByCartNameRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByCartName
                        cartTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByCartNameRevert else CartSortRule.ByCartName
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByCartName
                        cartTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByCartNameRevert else CartSortRule.ByCartName
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }
        })
        // The direction lives only in the label's tag, so it survives switching to another column
        // while fleetSortOrder holds some other rule.
        startTimeTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByStartTime,
                    CartSortRule.ByStartTimeRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByStartTime
                        startTimeTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByStartTimeRevert else CartSortRule.ByStartTime
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByStartTime
                        startTimeTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByStartTimeRevert else CartSortRule.ByStartTime
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })
        // paceOfPlayTextView keeps its tag across switches, so a reversed pace-of-play order comes
        // back reversed when the user returns to it.
        paceOfPlayTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByPaceOfPlay
                        paceOfPlayTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByPaceOfPlay
                        paceOfPlayTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })
        // Selecting hole in the fleet panel is independent of the hole panel's sortByHoleTextView;
        // each keeps its own tag and direction.
        holeTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByHole
                        holeTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByHole
                        holeTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })

        // Hole-panel hole label: a repeat click flips its tag, while a click after pace of play
        // restores the direction already in its tag.
        sortByHoleTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (holeSortOrder)
                {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert ->
                    {
                        holeSortOrder = CartSortRule.ByHole
                        sortByHoleTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            holeSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }

                    else ->
                    {
                        holeSortOrder = CartSortRule.ByHole
                        sortByHoleTextView?.let {
                            holeSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, holeSortOrder)
            }

        })
        // Second hole-panel label; together with sortByHoleTextView it is the only code that
        // changes holeSortOrder after construction.
        sortByPaceOfPlayTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (holeSortOrder)
                {
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert ->
                    {
                        holeSortOrder = CartSortRule.ByPaceOfPlay
                        sortByPaceOfPlayTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            holeSortOrder =
                                if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }

                    else ->
                    {
                        holeSortOrder = CartSortRule.ByPaceOfPlay
                        sortByPaceOfPlayTextView?.let {
                            holeSortOrder =
                                if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, holeSortOrder)
            }

        })
    }

    /**
     * Used for XML inflation with a default style attribute; defStyleAttr goes to RelativeLayout
     * and the body repeats the same setup.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val fleetView = LayoutInflater.from(this.context).inflate(R.layout.view_filter_fleet, null) as RelativeLayout
        val holeView = LayoutInflater.from(this.context).inflate(R.layout.view_filter_hole, null) as RelativeLayout
        // The fixed filter_height applies to both panels, since holeView receives this same params
        // object just below.
        fleetView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.filter_height))
        fleetView.tag = "fleet"
        holeView.tag = "hole"
        holeView.layoutParams = fleetView.layoutParams
        addView(holeView)
        addView(fleetView)

        cartTextView = this.findViewById(R.id.cartTV)
        startTimeTextView = this.findViewById(R.id.startTimeTV)
        paceOfPlayTextView = this.findViewById(R.id.paceOfPlayTV)
        holeTextView = this.findViewById(R.id.holeTV)
        sortByHoleTextView = this.findViewById(R.id.sortByHoleTV)
        sortByPaceOfPlayTextView = this.findViewById(R.id.sortByPaceOfPlayTV)

        // Only these two labels get a color at construction; the others keep the color their
        // layout gives them until the first refreshFilterColors call.
        sortByPaceOfPlayTextView?.setTextColor(ContextCompat.getColor(this.context, R.color.filter_hole_selected_item_color))
        holeSortOrder = CartSortRule.ByPaceOfPlay

        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(this.context, R.color.filter_selected_item_color))
        fleetSortOrder = CartSortRule.ByPaceOfPlay


        // ByCartName and ByCartNameRevert count as the same column for this check, so a click only
        // reverses the direction when cart name is already selected.
        cartTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByCartName,
                    CartSortRule.ByCartNameRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByCartName
                        cartTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByCartNameRevert else CartSortRule.ByCartName
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByCartName
                        cartTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByCartNameRevert else CartSortRule.ByCartName
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }
        })
        // Changes fleetSortOrder and never holeSortOrder, so the hole panel's rule and tags are
        // left as they are.
        startTimeTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByStartTime,
                    CartSortRule.ByStartTimeRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByStartTime
                        startTimeTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByStartTimeRevert else CartSortRule.ByStartTime
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByStartTime
                        startTimeTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByStartTimeRevert else CartSortRule.ByStartTime
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })
        // After any click fleetSortOrder is ByPaceOfPlay or ByPaceOfPlayRevert, decided by this
        // label's tag after the optional flip.
        paceOfPlayTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByPaceOfPlay
                        paceOfPlayTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByPaceOfPlay
                        paceOfPlayTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })
        // Example: with the tag "0" and rule ByStartTime, a click gives ByHole; clicking again
        // sets the tag to "1" and gives ByHoleRevert.
        holeTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (fleetSortOrder)
                {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert ->
                    {
                        fleetSortOrder = CartSortRule.ByHole
                        holeTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }

                    else ->
                    {
                        fleetSortOrder = CartSortRule.ByHole
                        holeTextView?.let {
                            fleetSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, fleetSortOrder)
            }

        })

        // Example: with holeSortOrder ByPaceOfPlay and this tag "0", a click gives ByHole; a
        // second click flips the tag to "1" and gives ByHoleRevert.
        sortByHoleTextView?.setOnClickListener( object: OnClickListener
        {
            override fun onClick(p0: View?)
            {
                when (holeSortOrder)
                {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert ->
                    {
                        holeSortOrder = CartSortRule.ByHole
                        sortByHoleTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            holeSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }

                    else ->
                    {
                        holeSortOrder = CartSortRule.ByHole
                        sortByHoleTextView?.let {
                            holeSortOrder = if ((it.tag as String) == "1") CartSortRule.ByHoleRevert else CartSortRule.ByHole
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, holeSortOrder)
            }

        })
        // Example: from ByHoleRevert with this label's tag "0", a click gives ByPaceOfPlay and
        // leaves sortByHoleTextView's tag at "1", so a later hole click comes back reversed.
        sortByPaceOfPlayTextView?.setOnClickListener( object: OnClickListener {
            override fun onClick(p0: View?)
            {
                when (holeSortOrder)
                {
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert ->
                    {
                        holeSortOrder = CartSortRule.ByPaceOfPlay
                        sortByPaceOfPlayTextView?.let {
                            it.tag = if (it.tag as String == "1") "0" else "1"
                            holeSortOrder =
                                if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }

                    else ->
                    {
                        holeSortOrder = CartSortRule.ByPaceOfPlay
                        sortByPaceOfPlayTextView?.let {
                            holeSortOrder =
                                if ((it.tag as String) == "1") CartSortRule.ByPaceOfPlayRevert else CartSortRule.ByPaceOfPlay
                        }
                    }
                }

                refreshFilterColors()
                filterListener?.onFilterChanged(filterType, holeSortOrder)
            }

        })
    }

    /**
     * Repaints the labels of the panel that matches filterType. The label for the current rule's
     * column gets the selected color and the rest get the default color, so the color shows the
     * column but not the direction. The other panel's labels are not touched, and setFilterType
     * does not call this, so a newly shown panel keeps its old colors until one of its labels is
     * clicked.
     */
    private fun refreshFilterColors() {
        when (filterType) {
            ListGrouping.Fleet -> {
                // Each fleet rule pair maps to one label, and each branch sets all four fleet
                // labels, so exactly one of them is highlighted afterwards.
                when (fleetSortOrder) {
                    CartSortRule.ByCartName,
                    CartSortRule.ByCartNameRevert -> {
                        cartTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_selected_item_color))
                        startTimeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        holeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                    }
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert -> {
                        holeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_selected_item_color))
                        startTimeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        cartTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                    }
                    CartSortRule.ByStartTime,
                    CartSortRule.ByStartTimeRevert -> {
                        startTimeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_selected_item_color))
                        cartTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        holeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                    }
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert -> {
                        paceOfPlayTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_selected_item_color))
                        startTimeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        cartTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                        holeTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_default_item_color))
                    }
                }
            }
            // The hole panel has two labels; a rule other than hole or pace of play falls into the
            // empty else and leaves both colors as they were.
            ListGrouping.Hole -> {
                when (holeSortOrder) {
                    CartSortRule.ByHole,
                    CartSortRule.ByHoleRevert -> {
                        // The hole panel uses its own pair of colors,
                        // filter_hole_selected_item_color and filter_hole_default_item_color,
                        // separate from the fleet panel's pair.
                        sortByHoleTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_hole_selected_item_color))
                        sortByPaceOfPlayTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_hole_default_item_color))
                    }
                    CartSortRule.ByPaceOfPlay,
                    CartSortRule.ByPaceOfPlayRevert -> {
                        sortByHoleTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_hole_default_item_color))
                        sortByPaceOfPlayTextView?.setTextColor(ContextCompat.getColor(context, R.color.filter_hole_selected_item_color))
                    }
                    else -> {}
                }
            }
        }
    }

    // Each sort label's tag is "1" when its order is reversed, "0" otherwise.
    private var cartTextView: AppCompatTextView? = null
    private var startTimeTextView: AppCompatTextView? = null
    private var paceOfPlayTextView: AppCompatTextView? = null
    private var holeTextView: AppCompatTextView? = null
    /**
     * The two hole-panel labels; the four fields above belong to the fleet panel.
     */
    private var sortByHoleTextView: AppCompatTextView? = null
    private var sortByPaceOfPlayTextView: AppCompatTextView? = null

    /**
     * Current rule for the fleet grouping; this view only assigns ByCartName, ByStartTime,
     * ByPaceOfPlay, ByHole and their Revert forms to it.
     */
    private var fleetSortOrder: CartSortRule = CartSortRule.ByPaceOfPlay
    /**
     * Current rule for the hole grouping; this view only assigns ByHole, ByPaceOfPlay and their
     * Revert forms to it.
     */
    private var holeSortOrder: CartSortRule = CartSortRule.ByPaceOfPlay

    /**
     * Grouping reported in every callback and used to pick the panel to repaint; it is Fleet until
     * setFilterType changes it.
     */
    private var filterType = ListGrouping.Fleet

    /**
     * Callback type for sort changes; callers subclass it, for example with an object expression,
     * and receive the grouping plus the full rule including its direction.
     */
    abstract class FilterChangeListener
    {
        abstract fun onFilterChanged(grouping: ListGrouping, sortRule: CartSortRule)
    }

    /**
     * At most one listener; while it is null, clicks still update the rules and colors but nothing
     * is notified.
     */
    private var filterListener: FilterChangeListener? = null

    /**
     * Replaces any earlier listener; setting it fires no callback for the current state.
     */
    fun setFilterChangeListener(listener: FilterChangeListener)
    {
        this.filterListener = listener
    }

    /**
     * Switches the grouping: stores it for later callbacks and color passes, shows the matching
     * panel and removes the other from layout with GONE. It calls neither refreshFilterColors nor
     * the listener, so the current rule for the new grouping is not reported until a label is
     * clicked.
     */
    fun setFilterType(grouping: ListGrouping)
    {
        filterType = grouping
        // Relies on the "fleet" and "hole" tags set on the panels in the constructor.
        findViewWithTag<RelativeLayout>("fleet").visibility = if (grouping == ListGrouping.Fleet) View.VISIBLE else View.GONE
        findViewWithTag<RelativeLayout>("hole").visibility = if (grouping == ListGrouping.Hole) View.VISIBLE else View.GONE
    }
}
