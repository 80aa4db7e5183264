/*
 * Shows DetailItem rows as a label and a value in the given layout. The value can have an icon to
 * its left and, for progress items, a bar drawn through PrefsUtil.applyProgress. A new row is
 * inflated on every call; convertView is not reused.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.syntheticlifenow.geneticempire.R;

import java.util.List;

public class DetailRowAdapter extends android.widget.ArrayAdapter<DetailItem> {
  private android.content.Context context;
  private int layoutResId;

  public DetailRowAdapter(android.content.Context context, int layoutResourceId,
                          List<DetailItem> data) {
    super(context, layoutResourceId, data);
    this.context = context;
    this.layoutResId = layoutResourceId;
  }

  @Override
  public android.view.View getView(int position, android.view.View convertView,
                                   android.view.ViewGroup parent) {

    DetailItem item = getItem(position);

    android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
    android.view.View rowView = inflater.inflate(layoutResId, parent, false);
    android.widget.TextView labelView = (android.widget.TextView) rowView.findViewById(R.id.textView1);
    android.widget.TextView valueView = (android.widget.TextView) rowView.findViewById(R.id.textView2);
    labelView.setText(item.label);
    if( item.value != null ) {
      if( item.value instanceof Double ) {
        // Doubles print rounded to no decimals in the default locale: 12.6 shows as 13.
        valueView.setText( String.format("%.0f", item.value) );
      } else {
        valueView.setText(item.value.toString());
      }
    } else {
      valueView.setText( context.getResources().getString(R.string.detailsNone) );
    }
    if (item.icon != null) {
      valueView.setCompoundDrawablesWithIntrinsicBounds(
          new android.graphics.drawable.BitmapDrawable(
              context.getResources(), item.icon), null, null, null);
    }

    // Only Double, Integer and Long values feed the bar; any other type, or null, leaves it at
    // 0.0.
    if (item.hasProgress) {
      double progressValue = 0.0;
      if( item.value instanceof Double ) {
        progressValue = (Double) item.value;
      } else if( item.value instanceof Integer ) {
        progressValue = (Integer) item.value;
      } else if( item.value instanceof Long ) {
        progressValue = (Long) item.value;
      }
      android.widget.TextView textViewProgress = (android.widget.TextView) rowView.findViewById(R.id.textViewProgress);
      PrefsUtil.applyProgress(progressValue, item.progressMin, item.progressMax,
          valueView, textViewProgress, context.getResources().getColor(item.colorResId), 0.6f );
    }

    return rowView;
  }
}
