/*
 * Lists social monitoring records in item_record rows. A tap copies the tapped record into a
 * Bundle and swaps SocialMonitoring into the activity's container. The swap is added to the back
 * stack, so Back returns to this list.
 */
package in.co.pelnero.ataljal.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import in.co.pelnero.ataljal.R;
import in.co.pelnero.ataljal.fragment.SocialMonitoring;
import in.co.pelnero.ataljal.model.SocialMonitoringModel;

import java.util.ArrayList;

/**
 * One row per social monitoring record. A tap opens SocialMonitoring with the record as arguments,
 * which puts the form in edit mode.
 */
public class SocialMonitoringAdapter extends RecyclerView.Adapter<RecordViewHolder> {

    private final Context context;
    private final ArrayList<SocialMonitoringModel> arrayList;

    /**
     * The context must be a FragmentActivity, because the click handler casts it to one. Any other
     * Context throws ClassCastException on the first tap, not when the adapter is built.
     */
    public SocialMonitoringAdapter(Context context, ArrayList<SocialMonitoringModel> arrayList) {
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
        // The click lambda captures this model. A holder reused for another position gets a new
        // listener with its new record.
        SocialMonitoringModel model = arrayList.get(position);
        holder.textViewTitle.setText(model.getEvent() + " - " + model.getDate());
        holder.textViewDetails.setText(model.getLocation() + "  Attendees: " + model.getNoOfAttendees());
        // Set on every bind, so it replaces the listener left from the holder's previous position.
        holder.itemView.setOnClickListener(view -> {
            // The keys are the ones SocialMonitoring reads from its arguments.
            Bundle b = new Bundle();
            // Only 18 of the model's 21 fields are passed: momFilename, imageFilename and datetime
            // are left out, so SocialMonitoring cannot read them from this Bundle. A null value is
            // stored as null under its key.
            b.putString("date", model.getDate());
            b.putString("image", model.getImagePath());
            b.putString("attendees", model.getNoOfAttendees());
            b.putString("mom", model.getMom());
            b.putString("gp", model.getGrampanchayat());
            b.putString("district", model.getDistrict());
            b.putString("block", model.getBlock());
            b.putString("location", model.getLocation());
            b.putString("state", model.getState());
            b.putString("id", model.getId());
            b.putString("female", model.getFemaleParticipants());
            b.putString("event", model.getEvent());
            b.putString("male", model.getMaleParticipants());
            b.putString("others", model.getOtherParticipants());
            b.putString("email", model.getEmail());
            b.putString("latitude", model.getLatitude());
            b.putString("longitude", model.getLongitude());
            b.putString("otherevent", model.getOtherEvent());
            SocialMonitoring fragment = new SocialMonitoring();
            fragment.setArguments(b);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).addToBackStack(null).commit();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
