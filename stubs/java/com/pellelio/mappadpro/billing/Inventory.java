/*
 * Stand-in for the Inventory class of the Play in-app billing helper (not to be had here):
 * the stand-in inventory holds no purchase.
 */
package com.pellelio.mappadpro.billing;

public class Inventory {
    /** Returns the purchase of the given SKU, or null: there is none here. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
