package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Used in action dialog control creation, to find icon and title and details resource ids
 */
class ActionItem {
    /**
     * Wraps a single resource id, either a view id or a string id, returned unchanged.
     */
    final ActionDialogFragment2 fragment;
    private int resId;

    public ActionItem(ActionDialogFragment2 fragment, int resId) {
        this.fragment = fragment;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
