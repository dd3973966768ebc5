/*
 * Binds AppointmentReservation rows. Each recycled or newly inflated row gets the branch's Arabic
 * name, the service name, the reservation time parsed as UTC and formatted in the device's zone,
 * and a status text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentReservation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.experts.api.RequestStatus;
import app.util.AppUtils;

/**
 * List adapter for appointments: each row shows the court, the service, the day and time of the
 * appointment (its UTC start shown in the device's zone) and its status.
 */
public class AppointmentAdapter extends ArrayAdapter<AppointmentReservation> {

    /**
     * Marks the screens that show the list; rows pass nothing back.
     */
    public interface AppointmentListener {
    }

    private final int layoutResId;
    private final AppointmentListener listener;
    /**
     * One formatter serves every row. The pattern gives the full weekday name in Arabic, two
     * spaces, then year/month/day, a dash and the 24-hour time. With no zone set, SimpleDateFormat
     * writes in the device's default zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE  yyyy/MM/dd - HH:mm", new Locale("ar"));

    public AppointmentAdapter(Context context, int layoutResource, List<AppointmentReservation> data, AppointmentListener listener) {
        super(context, layoutResource, data);
        this.layoutResId = layoutResource;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);

        // getItem reads the list handed to super. Only the ARRIVED code maps to the arrived text;
        // every other status code shows as created.
        AppointmentReservation reservation = getItem(position);
        ((TextView) row.findViewById(R.id.txt_item_court)).setText(reservation.Branch.NameAr);
        ((TextView) row.findViewById(R.id.txt_item_service)).setText(reservation.Service.Name);
        // The stored value is read as UTC, so the formatter above shifts it into local time.
        Date date = AppUtils.parseUtcDate(reservation.DateTimeOfReservation);
        ((TextView) row.findViewById(R.id.txt_item_date)).setText(dateFormat.format(date));
        ((TextView) row.findViewById(R.id.txt_item_status)).setText(
                reservation.Status == RequestStatus.ARRIVED.getCode() ? R.string.appointment_status_arrived : R.string.appointment_status_created);
        return row;
    }
}
