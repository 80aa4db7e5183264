/*
 * Four row kinds; MixedItemAdapter takes its view type count from them.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

public enum RowType {
  LIST_ITEM, LIST_SUB_ITEM, HEADER_ITEM, SUB_HEADER_ITEM
}
