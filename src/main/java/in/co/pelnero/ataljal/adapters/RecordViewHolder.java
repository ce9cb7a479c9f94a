package in.co.pelnero.ataljal.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.pelnero.ataljal.R;

/**
 * One row of item_record, as both record lists show it: a title and a line of details.
 */
class RecordViewHolder extends RecyclerView.ViewHolder {

    final TextView textViewTitle, textViewDetails;

    RecordViewHolder(View itemView) {
        super(itemView);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewDetails = itemView.findViewById(R.id.textViewDetails);
    }
}
