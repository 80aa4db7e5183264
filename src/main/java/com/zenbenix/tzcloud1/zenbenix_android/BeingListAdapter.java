/*
 * Binds a list of ItemRecord beings into RecyclerView rows. createBeingHolder inflates
 * row_being_snapshot, makes the adapter the click listener of each row, and wraps the row in a
 * BeingViewHolder. bindBeing then fills that holder from the record at the position. Clicks and
 * avatar loading go out through the BeingListListener: it gets either the clicked row view, or the
 * beingId together with the avatar view.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syntheticlifenow.geneticempire.R;

public class BeingListAdapter extends
    android.support.v7.widget.RecyclerView.Adapter implements
    android.view.View.OnClickListener {

  /**
   * The list is held by reference, not copied, so getItemCount reads its current size. After
   * changing it, RecyclerView still needs a notify call to redraw.
   */
  private java.util.List<ItemRecord> beings;

  private Context context;
  private BeingListListener listener;

  @Override
  public BeingViewHolder onCreateViewHolder(android.view.ViewGroup parent,
                                            int viewType) {

    return createBeingHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns BeingViewHolder instances.
    bindBeing((BeingViewHolder) holder, position);
  }

  public BeingListAdapter(java.util.List<ItemRecord> beings, Context context,
                          BeingListListener listener) {
    super();
    this.beings = beings;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return beings.size();
  }

  /**
   * The record beingId is set as ageView's tag and is also the key passed to loadBeingImage.
   */
  public void bindBeing(BeingViewHolder beingViewHolder, int position) {
    ItemRecord itemRecord = beings.get(position);
    beingViewHolder.ageView.setTag(itemRecord.getBeingId());

    // getSex must be non-null, since it is both the shown text and the receiver of equals below.
    beingViewHolder.sexView.setText(itemRecord.getSex());

    Drawable image;
    MarkerIcons icons = MarkerIcons.getInstance(context);
    // Only a sex equal to the localized female string gets clanMarkerIcon; any other sex gets
    // clanMarkerSelectedIcon.
    if (itemRecord.getSex().equals(context.getString(R.string.female))) {
      image = icons.clanMarkerIcon;
    } else {
      image = icons.clanMarkerSelectedIcon;
    }
    beingViewHolder.sexView.setCompoundDrawablesWithIntrinsicBounds(image,
        null, null, null);

    // Progress ranges: age 0 to 90, resources 0 to 10000, strength 0 to 100. All use factor 1.0f, where
    // DetailRowAdapter uses 0.6f.
    PrefsUtil.applyProgress(itemRecord.getAge(), 0.0, 90.0, beingViewHolder.ageView,
        beingViewHolder.ageRightView, context.getResources().getColor(R.color.p11), 1.0f);

    PrefsUtil.applyProgress(itemRecord.getResources(), 0.0, 10000.0, beingViewHolder.resourcesView,
        beingViewHolder.resourcesRightView, context.getResources().getColor(R.color.p12), 1.0f);

    PrefsUtil.applyProgress(itemRecord.getStrength(), 0.0, 100, beingViewHolder.strengthView,
        beingViewHolder.strengthRightView, context.getResources().getColor(R.color.p15), 1.0f);

    // The avatar is not set here; filling the ImageView is left to the listener.
    listener.loadBeingImage(itemRecord.getBeingId(), beingViewHolder.avatar);

  }

  public BeingViewHolder createBeingHolder(android.view.ViewGroup parent,
                                           int viewType) {
    android.view.LayoutInflater layoutInflater = android.view.LayoutInflater
        .from(parent.getContext());
    android.view.View beingItemView = layoutInflater.inflate(
        R.layout.row_being_snapshot, parent, false);
    // The adapter handles every row click itself and hands the row view unchanged to the listener.
    beingItemView.setOnClickListener(this);
    return new BeingViewHolder(beingItemView);
  }

  @Override
  public void onClick(android.view.View v) {
    listener.onItemViewClick(v);
  }

}
