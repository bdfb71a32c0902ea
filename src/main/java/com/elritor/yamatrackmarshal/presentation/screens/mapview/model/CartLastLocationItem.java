/*
 * Turns one raw server row into an immutable pair of cart id and Android Location, through the
 * Companion's transformToPresentation.
 */
package com.elritor.yamatrackmarshal.presentation.screens.mapview.model;

import android.location.Location;

import com.elritor.yamatrackmarshal.presentation.extensions.CoordinateParser;

import java.util.List;

/**
 * One cart's last reported position. The server row holds the cart id, then latitude and
 * longitude in degrees-and-minutes (ddmm.mmmm).
 */
public final class CartLastLocationItem {

    public static final Companion Companion = new Companion();

    private final Integer idCart;
    private final Location cartLocation;

    public CartLastLocationItem(Integer idCart, Location cartLocation) {
        this.idCart = idCart;
        this.cartLocation = cartLocation;
    }

    public final Integer getIdCart() {
        return this.idCart;
    }

    /**
     * Null when the row has no usable position.
     */
    public final Location getCartLocation() {
        return this.cartLocation;
    }

    public static final class Companion {

        private Companion() {
        }

        public final CartLastLocationItem transformToPresentation(List<String> row) {
            // Short rows give nulls instead of failing: an empty row gives a null id, and a row of
            // one or two fields gives a null location. A non-numeric first field throws
            // NumberFormatException from Integer.valueOf.
            Integer idCart = row.size() > 0 ? Integer.valueOf(row.get(0)) : null;
            // Index 2 must exist before either coordinate string is read. For example, ["17"]
            // yields id 17 with no location, and any fields past index 2 are ignored.
            Location location = row.size() > 2 ? CoordinateParser.parseLocation(row.get(1), row.get(2)) : null;
            return new CartLastLocationItem(idCart, location);
        }
    }
}
