package com.zenbenix.billing.util;

/**
 * The products (SKUs) the user owns, as the billing service reported them: none, as it answers unpaid.
 */
public class Inventory {
}
