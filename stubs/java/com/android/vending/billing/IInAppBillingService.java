/*
 * Stand-in for com.android.vending.billing.IInAppBillingService (Play Billing v3 service
 * interface, not to be had here). The app uses it only as a field type.
 */
package com.android.vending.billing;

/**
 * Declares no methods, unlike the real interface.
 */
public interface IInAppBillingService {
}
