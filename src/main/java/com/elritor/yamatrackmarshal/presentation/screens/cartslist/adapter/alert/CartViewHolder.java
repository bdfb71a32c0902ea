/*
 * Binds one cart's data to a swipeable list row and first resets every view it touches, so no
 * state from an earlier bind carries over. The constructor looks up the child views and caches
 * colors, strings and a padding dimension from resources. bind works out the hole text from the
 * return-area status and holes played. It switches to a shutdown layout when the cart is in
 * shutdown mode, shows either start time and pace or a not-in-use message, and hides the swipe
 * actions the cart cannot use. Each action's click toggles the swipe menu and reports the action
 * and cart to a callback the caller supplies.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.domain.timezone.DateFormat;
import com.elritor.yamatrackmarshal.domain.timezone.DateUtilsKt;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;
import com.elritor.yamatrackmarshal.presentation.platform.PlatformAction;
import com.daimajia.swipe.SwipeLayout;

import java.util.Date;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 *
 *  View holder of a cart row: cart number, hole, time and pace, with swipe actions
 *  (flag, message, view) bound to separate click listeners.
 *
 */
public final class CartViewHolder extends CartBaseViewHolder {

    private AppCompatTextView cartNumber;
    private AppCompatTextView cartHole;
    private SwipeLayout swipeView;
    private AppCompatTextView cartTime;
    private AppCompatTextView cartPace;
    private View rootView;
    private final View centralDivider;
    private final View rightDivider;
    private final AppCompatTextView cartNotInUse;
    private View flagBackground;
    private RelativeLayout restoreCart, shutdownCart, messageCart, viewCart, flagCart, emptyView, emptyView2;
    private RelativeLayout shutdownLay, dataLay;
    private AppCompatTextView shutDownTime;
    private int numberColor, holeColor;
    private String clubhouseText, cartNotInUseText, cartNotInUseEndedRoundText;
    private float contentPadding;

    public CartViewHolder(@NonNull View v) {
        super(v);

        cartNumber = v.findViewById(R.id.cartNumberTV);
        cartHole = v.findViewById(R.id.cartHoleTV);
        swipeView = v.findViewById(R.id.swipeLay);

        cartTime = v.findViewById(R.id.cartTimeTV);
        cartPace = v.findViewById(R.id.cartPaceTV);
        rootView = v.findViewById(R.id.shutdownBackground);
        shutdownCart = v.findViewById(R.id.shutdownCart);
        messageCart = v.findViewById(R.id.messageCart);
        flagCart = v.findViewById(R.id.flagCart);

        viewCart = v.findViewById(R.id.viewCart);
        restoreCart = v.findViewById(R.id.restoreCart);
        emptyView = v.findViewById(R.id.emptyView);
        emptyView2 = v.findViewById(R.id.emptyView2);

        centralDivider = v.findViewById(R.id.centralDivider);
        rightDivider = v.findViewById(R.id.rightDivider);
        cartNotInUse = v.findViewById(R.id.cartNotInUseTV);

        flagBackground = v.findViewById(R.id.flagBackground);
        dataLay = v.findViewById(R.id.dataLay);
        shutdownLay = v.findViewById(R.id.shutdownLay);
        shutDownTime = v.findViewById(R.id.shutDownTime);

        // Colors and strings are resolved once per holder; bind restores both text colors on every
        // call because shutdown mode turns them white.
        numberColor = ContextCompat.getColor(v.getContext(), R.color.list_cart_number_color);
        holeColor = ContextCompat.getColor(v.getContext(), R.color.list_cart_hole_color);
        clubhouseText = v.getContext().getResources().getString(R.string.clubhouse);
        cartNotInUseText = v.getContext().getResources().getString(R.string.cart_not_in_use);
        cartNotInUseEndedRoundText = v.getContext().getResources().getString(R.string.cart_not_in_use_ended_round);
        contentPadding = v.getContext().getResources().getDimension(R.dimen.list_item_content_padding);
    }

    /**
     * Returns the swipe layout so code outside the holder can act on this row's swipe menu.
     */
    public final SwipeLayout getSwipeView() {
        return swipeView;
    }

    /**
     * @param c is the cart to display
     * @param gmtOffset is a gmt offset appended to "GMT" for the start time zone, optional
     * @param use24Hour is passed to the time formatting
     * @param cartNotInUseText is not used, the text comes from resources
     * @param paceValueFormatter formats pace text and color
     * @param onCLick - action to be performed on cart menu button click
     */
    public final void bind(@NonNull CartData c, @Nullable String gmtOffset, @Nullable Boolean use24Hour, @NonNull String cartNotInUseText,
                           @NonNull PaceFormatter paceValueFormatter, @NonNull Function2<? super PlatformAction, ? super CartData, Unit> onCLick) {
        //
        // close an open swipe menu and reset actions
        //
        if(swipeView.getOpenStatus() != SwipeLayout.Status.Close){ swipeView.close(); }
        restoreCart.setVisibility(GONE);
        shutdownCart.setVisibility(GONE);
        messageCart.setVisibility(VISIBLE);
        flagCart.setVisibility(VISIBLE);
        viewCart.setVisibility(VISIBLE);

        //
        // reset visibility of regular data content views
        //
        shutdownLay.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        emptyView2.setVisibility(GONE);
        dataLay.setVisibility(VISIBLE);
        centralDivider.setVisibility(VISIBLE);
        rightDivider.setVisibility(VISIBLE);
        cartHole.setVisibility(VISIBLE);
        cartHole.setTextColor(holeColor);
        cartNumber.setTextColor(numberColor);
        cartTime.setVisibility(VISIBLE);
        cartNotInUse.setVisibility(GONE);

        //
        // Setup regular text information which does not depend on cart's factors and conditions
        //
        cartNumber.setText(c.getCartName());
        // Default message for a cart without a usable round; the ended-round branch further down
        // may replace it.
        cartNotInUse.setText(this.cartNotInUseText);

        //
        // depending on round status, either display current hole or round status text
        //
        boolean roundEnded = false;
        // A return-area status of 0 shows the cart's current hole, with -1 shown as "--"; any
        // other status starts from the clubhouse text.
        if(c.getReturnAreaStatus() == 0) {
            cartHole.setText((c.getCurrentHole() == -1) ? "--" : String.valueOf(c.getCurrentHole()));
        } else {
            cartHole.setText(clubhouseText);
            Integer totalHoles = c.getTotalHoles();
            // The ratio needs both counts and a non-zero total. If either count is null or the
            // total is 0, the hole keeps the clubhouse text.
            if (totalHoles != null) {
                int allHolesCount = totalHoles;
                Integer doneHolesCount = c.getHolesPlayed();
                if (doneHolesCount != null && allHolesCount != 0){
                    // Example: 12 of 18 holes gives 0.667, which is at or above 0.65, so the round
                    // counts as ended; 11 of 18 gives 0.611 and the clubhouse text stays.
                    float completedRatio = (float) doneHolesCount / allHolesCount;
                    if (completedRatio < .65) {
                        cartHole.setText(clubhouseText);
                    } else {
                        roundEnded = true;
                    }
                }
            }
        }

        //
        // Flag background
        //
        flagBackground.setVisibility(c.isFlagCart() ? VISIBLE : GONE);

        //
        // Shutdown mode state
        //
        if (c.isCartInShutdownMode()) {
            shutdownLay.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the data layout's space, so the row keeps its size
            // while the shutdown layout is shown.
            dataLay.setVisibility(INVISIBLE);
            shutDownTime.setVisibility(VISIBLE);
            Date date = c.getShutDownDate();
            String formattedDate = null;
            if (date != null) {
                // The shutdown time is formatted with a null time zone argument, unlike the start
                // time further down, which uses the zone built from gmtOffset.
                formattedDate = DateUtilsKt.formatDate(date, DateFormat.usTimeFull, null, use24Hour);
            }
            shutDownTime.setText(formattedDate);
            // With no shutdown date, the time view is hidden rather than left showing empty text.
            if(formattedDate == null){ shutDownTime.setVisibility(GONE); }
            // White text reads against the shutdown background that is set further down.
            cartNumber.setTextColor(Color.WHITE);
            cartHole.setTextColor(Color.WHITE);
        }

        //
        // prepare time and pace depending on cart state
        //
        TimeZone tz = null;
        // For example, an offset of "+05:00" gives the zone "GMT+05:00"; Java's getTimeZone falls
        // back to GMT for an ID it cannot parse, and a null offset leaves tz null.
        if(gmtOffset != null){ tz = TimeZone.getTimeZone("GMT" + gmtOffset); }
        centralDivider.setVisibility( c.isCartInShutdownMode() ? GONE : VISIBLE );
        // A cart that is not in use, or whose round was judged ended above, shows only its number
        // and the not-in-use message; hole, time, pace and both dividers are hidden, even in
        // shutdown mode.
        if(c.getState() != CartData.CartState.inUse || roundEnded){
            if(roundEnded) { cartNotInUse.setText(cartNotInUseEndedRoundText); }
            rightDivider.setVisibility(GONE);
            cartTime.setVisibility(GONE);
            cartNotInUse.setVisibility(VISIBLE);
            cartHole.setVisibility(GONE);
            centralDivider.setVisibility(GONE);
            cartPace.setVisibility(GONE);
        } else {
            String time = null;
            Date date = c.getStartTime();
            if(date != null) { time = DateUtilsKt.formatDate(date, DateFormat.usTime, tz, use24Hour); }
            // With no start time, or none the formatter could produce, the row gets the same
            // collapsed layout and keeps the default not-in-use text set earlier.
            if(time != null){
                cartTime.setText(time);
                // Pace text and pace color both come from the cart's net pace, through the
                // formatter passed in.
                cartPace.setText(paceValueFormatter.formatPace(c.getNetPace(), PaceFormatter.PaceStyle.Short));
                cartPace.setTextColor(paceValueFormatter.colorForPace(c.getNetPace()));
                cartPace.setVisibility(VISIBLE);
            } else {
                centralDivider.setVisibility(GONE);
                rightDivider.setVisibility(GONE);
                cartTime.setVisibility(GONE);
                cartNotInUse.setVisibility(VISIBLE);
                cartHole.setVisibility(GONE);
                cartPace.setVisibility(GONE);
            }
        }

        if(c.isCartInShutdownMode()) {
            // Set or cleared on each bind so a shutdown background does not stay on a cart that
            // has left shutdown mode.
            rootView.setBackgroundResource(R.color.shutdown_cart_bg_color);
        } else {
            rootView.setBackground(null);
        }

        //
        // prepare actions for this particular cart
        //
        int hiddenActions = 1;
        if(!c.isMessagingAvailable()){
            messageCart.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            messageCart.setVisibility(VISIBLE);
            hiddenActions = 0;
        }
        if(c.getIdDevice() == null){
            viewCart.setVisibility(GONE);
            emptyView2.setVisibility(VISIBLE);
            hiddenActions += 1;
        } else {
            viewCart.setVisibility(VISIBLE);
        }
        swipeView.setDragDistance(hiddenActions);

        //
        // Setup click listeners for buttons
        //
        flagCart.setOnClickListener((View view)->{
            swipeView.toggle();
            onCLick.invoke(PlatformAction.FLAG, c);
        });

        messageCart.setOnClickListener((View view)->{
            swipeView.toggle();
            onCLick.invoke(PlatformAction.MESSAGE, c);
        });

        viewCart.setOnClickListener((View view)->{
            swipeView.toggle();
            onCLick.invoke(PlatformAction.VIEW, c);
        });
    }
}
