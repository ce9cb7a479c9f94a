/*
 * Turns a list of RainfallModel into RecyclerView rows, inflating the shared item_record layout
 * into a RecordViewHolder and filling its title and detail text for each position.
 */
package in.co.pelnero.ataljal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.pelnero.ataljal.R;
import in.co.pelnero.ataljal.model.RainfallModel;

import java.util.ArrayList;

/**
 * One row per rainfall record of the region: site and rain gauge, then date and rainfall.
 */
public class RainfallAdapter extends RecyclerView.Adapter<RecordViewHolder> {

    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so after the caller changes it the adapter must
     * be notified before the rows update.
     */
    private final ArrayList<RainfallModel> arrayList;

    public RainfallAdapter(Context context, ArrayList<RainfallModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        RainfallModel rainfallModel = arrayList.get(position);
        // Values are joined as they are, so a null field prints as the word null: sitename "Site
        // A" with no gauge gives "Site A (null)".
        holder.textViewTitle.setText(rainfallModel.getSitename() + " (" + rainfallModel.getRainGauge() + ")");
        // The rainfall text is not parsed, so "12.5" shows as "... Rainfall: 12.5 mm".
        holder.textViewDetails.setText(rainfallModel.getDate() + "  Rainfall: " + rainfallModel.getRainfall() + " mm");
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
