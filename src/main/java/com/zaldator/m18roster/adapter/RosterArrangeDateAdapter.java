/*
 * Binds each roster row of a list adapter. A row shows either up to three colored day slots built
 * from its DayRecord list, or only a status message when its title fails
 * RosterDayUtil.isValidTitle. convert resets the slots, then filters the records by type and by
 * the leave-edit permissions reported by the shared RosterActionHandler. It fills the slots in
 * list order, and once four or more records survive it shows two slots plus a count badge that
 * opens the full list. Every tap goes back to that handler as a one-item list holding the row's
 * ListItemBean, a DayRecordType number and, for type 1 records, the record's date.
 */
package com.zaldator.m18roster.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.DayRecord;
import com.zaldator.m18mobile.ListItemBean;
import com.zaldator.m18mobile.RosterDayUtil;
import com.zaldator.m18mobile.RosterActionHandler;
import com.zaldator.m18mobile.RosterPermission;
import com.zaldator.m18roster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter over ListItemBean. It keeps no per-row state of its own: selection, permissions and
 * every edit request go through the handler passed in, so the rendered row is only as current as
 * the handler's answers at bind time.
 */
public class RosterArrangeDateAdapter extends BaseAdapter<ListItemBean, BaseViewHolder> {

    /**
     * Shared handler read on every bind and captured by every click listener. It answers
     * isSelected and getPermission, and it receives updateDayRecords, showMore and setEmpty calls.
     * It must be non-null before the first bind, because convert dereferences it on the
     * valid-title path.
     */
    public final RosterActionHandler listener;

    /**
     * Inflates the same list-item layout for every row. The data list may be null and is handed
     * straight to the base adapter. The handler is stored once and never replaced, so a handler
     * swapped elsewhere later is not seen here.
     */
    public RosterArrangeDateAdapter(@Nullable List<ListItemBean> data, RosterActionHandler listener) {
        super(R.layout.m18roster_adapter_roster_arrange_date_list_item, data);
        this.listener = listener;
    }

    /**
     * Rebinds one possibly recycled holder to one item. All slot visibility is rebuilt from
     * scratch on each call. The order is fixed: reset, check the title, colour the empty area,
     * filter the records, fill the slots, and bind the empty-area tap last. The last step runs
     * whether or not any record was kept.
     */
    @Override
    public void convert(BaseViewHolder holder, ListItemBean item) {

        // A holder may still show slots from the row it displayed before, so all three start
        // hidden. Each branch below makes visible only the slots it actually fills, and a slot
        // with no record stays hidden.
        holder.getView(R.id.shift).setVisibility(View.GONE);
        holder.getView(R.id.holiday).setVisibility(View.GONE);
        holder.getView(R.id.leave).setVisibility(View.GONE);
        // Only the leave slot's tap handler is cleared here. In the four-or-more path this slot
        // carries the show-more handler, and without this line a later row with fewer records
        // could open another row's list.
        holder.getView(R.id.leave).setOnClickListener(null);

        // Default white text for all three slots. Branches that read a record's text colour
        // override it, and branches that set no text colour, such as the type 3 slots in the
        // four-or-more path, rely on this default.
        holder.setTextColor(R.id.shift, Color.parseColor("#FFFFFF"));
        holder.setTextColor(R.id.holiday, Color.parseColor("#FFFFFF"));
        holder.setTextColor(R.id.leave, Color.parseColor("#FFFFFF"));

        // Picks between the two row layouts. A valid title leads to day-slot rendering and an
        // active blank area. Otherwise the else branch near the end shows item.getStatus() in msg
        // and detaches the blank-area tap.
        if (RosterDayUtil.isValidTitle(item.getTitle())) {
            // Clears any status text left from a previous invalid-title binding of this holder.
            holder.setText(R.id.msg, "");
            // The empty area is drawn from the listener's selection. The read-only tap
            // toggle further down treats white as "not selected".
            holder.getView(R.id.empty).setBackgroundColor(Color.parseColor(listener.isSelected(item) ? "#EDEDB1" : "#FFFFFF"));
            // Iterated directly by the for-each below, so this list must be non-null whenever the
            // title is valid. An empty list is fine and leads to no slots being shown.
            List<DayRecord> datas = item.getItems();
            // Setup data
            List<DayRecord> dayRecordsTemp = new ArrayList<>();
            // Filter rules: records whose type is EMPTY are always dropped. Other non-leave
            // records are always kept. LEAVE records are kept only when the permission matching
            // their flag allows it.
            for (DayRecord dayRecord:datas) {
                if (dayRecord.getType() == DayRecord.DayRecordType.LEAVE.getNumber()) {
                    // A "Y"-flagged leave record needs isYesEditable. equals is called on the
                    // flag, so getFlag() must not return null for any LEAVE record. The inner
                    // EMPTY test keeps the same shape as the non-leave branch.
                    if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecord.getFlag().equals("Y")) {
                        if (dayRecord.getType() != DayRecord.DayRecordType.EMPTY.getNumber()) {
                            dayRecordsTemp.add(dayRecord);
                        }
                    } else if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecord.getFlag().equals("N")) {
                        if (dayRecord.getType() != DayRecord.DayRecordType.EMPTY.getNumber()) {
                            dayRecordsTemp.add(dayRecord);
                        }
                    }
                } else {
                    // Example: with only isYesEditable true, raw records [LEAVE "N", LEAVE "Y",
                    // EMPTY, SHIFT] become [LEAVE "Y", SHIFT]. That is two records, so the
                    // fewer-than-four path below renders them.
                    if (dayRecord.getType() != DayRecord.DayRecordType.EMPTY.getNumber()) {
                        dayRecordsTemp.add(dayRecord);
                    }
                }
            }
            // 4 or more items
            if (!dayRecordsTemp.isEmpty()) {
                // Threshold between the two layouts. Three kept records fill shift, holiday and
                // leave one each. Four or more show only the first two records, and the leave slot
                // becomes a counter instead.
                if (dayRecordsTemp.size() >= 4) {
                    // Fills just the shift slot (i == 0) and the holiday slot (i == 1). The leave
                    // slot is overwritten by the counter after this loop.
                    for (int i = 0; i < 2; i++) {
                        // Effectively final per iteration, so each lambda below captures its own
                        // record rather than the loop index.
                        DayRecord record = dayRecordsTemp.get(i);
                        // Dispatches on the raw type number. There is no default branch: a record
                        // with any other type leaves its slot hidden, but it still counts toward
                        // the badge total.
                        switch (record.getType()) {
                            // Type 1 records use their own display text and colours, and their tap
                            // sends the record's date with the SHIFT number.
                            case 1:
                                switch (i) {
                                    case 0:
                                        holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.shift, dayRecordsTemp.get(i).getDisplayText());
                                        TextView shift = holder.getView(R.id.shift);
                                        // An empty text colour keeps the white set during the
                                        // reset. getTextColor() and getBackgroundColor() must be
                                        // non-null here, since isEmpty is called on them directly.
                                        // A non-empty value must be a colour Color.parseColor
                                        // accepts, or binding throws IllegalArgumentException.
                                        if (!dayRecordsTemp.get(i).getTextColor().isEmpty())
                                            shift.setTextColor(Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                        // An empty background colour leaves whatever background
                                        // the view already had. Nothing in this branch restores a
                                        // default background.
                                        if (!dayRecordsTemp.get(i).getBackgroundColor().isEmpty())
                                            holder.getView(R.id.shift).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                        // Tap handlers are attached only for editable users. In
                                        // read-only mode the slot shows but does nothing unless an
                                        // earlier binding of this view attached a handler.
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            holder.getView(R.id.shift).setOnClickListener(v -> {
                                                // The handler API takes a list, so each tap wraps
                                                // the single row item in a new list. The record's
                                                // date is passed so the handler knows which entry
                                                // was tapped.
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.SHIFT.getNumber(), record.getDate());
                                            });
                                        break;
                                        case 1:
                                            // Second slot for a type 1 record. The tap goes
                                            // through onFirstHolidayClick, which makes the same
                                            // SHIFT request, with the record's date, as the lambda
                                            // on the shift slot.
                                            holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.holiday, dayRecordsTemp.get(i).getDisplayText());
                                            TextView holiday = holder.getView(R.id.holiday);
                                            if (!dayRecordsTemp.get(i).getTextColor().isEmpty())
                                                holiday.setTextColor(Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            if (!dayRecordsTemp.get(i).getBackgroundColor().isEmpty())
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                                holder.getView(R.id.holiday).setOnClickListener(v -> onFirstHolidayClick(item, record, v));
                                            break;
                                        case 2:
                                            holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.leave, dayRecordsTemp.get(i).getDisplayText());
                                            TextView leave = holder.getView(R.id.leave);
                                            if (!dayRecordsTemp.get(i).getTextColor().isEmpty())
                                                leave.setTextColor(Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            if (!dayRecordsTemp.get(i).getBackgroundColor().isEmpty())
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                                holder.getView(R.id.leave).setOnClickListener(v -> onFirstLeaveClick(item, record, v));
                                            break;
                                }
                                break;

                            // Type 2 records ignore the record's own text and colours. They show
                            // the rest-day string on a fixed blue-grey background, and the tap
                            // requests REST_DAY with an empty date.
                            case 2:
                                // Declared once for all three index cases because a Java switch
                                // shares one scope across its cases.
                                TextView day;
                                switch (i) {
                                    case 0:
                                        holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                        day = holder.getView(R.id.shift);
                                        // mContext comes from the base adapter and is used only to
                                        // resolve the localized string resource.
                                        day.setText(mContext.getString(R.string.m18roster_rest_day));
                                        // The text colour is not touched in this branch, so it
                                        // keeps the white from the reset.
                                        holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#92A8D1"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            day.setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                // REST_DAY requests carry an empty string as the
                                                // date, unlike type 1, which sends the record's
                                                // date.
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.REST_DAY.getNumber(), "");
                                            });
                                        break;
                                    case 1:
                                        holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                        day = holder.getView(R.id.holiday);
                                        day.setText(mContext.getString(R.string.m18roster_rest_day));
                                        holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#92A8D1"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            day.setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.REST_DAY.getNumber(), "");
                                            });
                                        break;
                                    case 2:
                                        holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                        day = holder.getView(R.id.leave);
                                        day.setText(mContext.getString(R.string.m18roster_rest_day));
                                        holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#92A8D1"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            day.setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.REST_DAY.getNumber(), "");
                                            });
                                        break;
                                }
                                break;
                            // Type 3 records show the holiday string on a fixed red background,
                            // and the tap requests HOLIDAY with an empty date. Their text stays
                            // the reset white, because this path sets no text colour.
                            case 3:
                                switch (i) {
                                    case 0:
                                        holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.shift, mContext.getString(R.string.m18roster_holiday));
                                        holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#FD888B"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                            holder.getView(R.id.shift).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                // Same single-item request shape as the other types.
                                                // Only the type number differs, and no date is sent.
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.HOLIDAY.getNumber(), "");
                                            });
                                        }
                                        break;
                                    case 1:
                                        holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.holiday, mContext.getString(R.string.m18roster_holiday));
                                        holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#FD888B"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                            holder.getView(R.id.holiday).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.HOLIDAY.getNumber(), "");
                                            });
                                        }
                                        break;
                                    case 2:
                                        holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.leave, mContext.getString(R.string.m18roster_holiday));
                                        holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#FD888B"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                            holder.getView(R.id.leave).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.HOLIDAY.getNumber(), "");
                                            });
                                        }
                                        break;
                                }
                                break;
                            // Type 4 records are shown only when the same permission-and-flag test
                            // used by the filter passes again. The two guarded blocks per slot
                            // exclude each other by flag value, so at most one of them runs.
                            case 4:
                                switch (i) {
                                    case 0:
                                        // A "Y" record with isYesEditable true makes the slot
                                        // visible. If neither block matches, for example after the
                                        // permission changes between filtering and here, the slot
                                        // stays hidden.
                                        if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecordsTemp.get(i).getFlag().equals("Y")) {
                                            holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                            // Type 4 records show getText() rather than
                                            // getDisplayText(), and a null text becomes an empty
                                            // label.
                                            holder.setText(R.id.shift, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            // Here a null or empty color falls back to the fixed
                                            // red background. Any other color goes through
                                            // Color.parseColor, which throws on a malformed
                                            // string.
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#FD888B"));
                                            // A null or empty text color falls back to white.
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.shift, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.shift, Color.parseColor("#FFFFFF"));
                                            // Editable users tapping a type 4 slot request LEAVE
                                            // with no date.
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.shift).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        // The "N"-flag counterpart of the block above. It uses the
                                        // same colour fallbacks and sends the same LEAVE request.
                                        if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecordsTemp.get(i).getFlag().equals("N")) {
                                            holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.shift, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.shift, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.shift, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.shift).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                    case 1:
                                        // Holiday-slot copy of the "Y" block: it applies the same
                                        // text, colour fallbacks and LEAVE request to the second
                                        // position.
                                        if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecordsTemp.get(i).getFlag().equals("Y")) {
                                            holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.holiday, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.holiday, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.holiday, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.holiday).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        // Holiday-slot copy of the "N" block. It renders only when
                                        // isNoEditable is true and the flag equals "N".
                                        if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecordsTemp.get(i).getFlag().equals("N")) {
                                            holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.holiday, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.holiday, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.holiday, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.holiday).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecordsTemp.get(i).getFlag().equals("Y")) {
                                            holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.leave, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.leave, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.leave, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.leave).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecordsTemp.get(i).getFlag().equals("N")) {
                                            holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.leave, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.leave, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.leave, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.leave).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                    // After the two slots are filled, the leave slot becomes a count badge. It is
                    // made visible even when the second record's type left the holiday slot
                    // hidden.
                    holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                    // Counts the records not shown in the two slots. Example: five kept records
                    // display "3+", and four display "2+".
                    holder.setText(R.id.leave, (dayRecordsTemp.size() - 2) + "+");
                    // Orange badge text. Its background is not set here.
                    holder.setTextColor(R.id.leave, Color.parseColor("#FFA500"));
                    // The show-more tap is attached whether or not the user is read-only, so any
                    // user can open the full list.
                    holder.getView(R.id.leave).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole filtered list, including the two records already
                            // shown, together with the row item.
                            listener.showMore(dayRecordsTemp, item);
                        }
                    });
                } else {
                    // less than 4 items
                    for (int i = 0; i < dayRecordsTemp.size(); i++) {
                        // Captured per iteration by the tap lambdas, just as in the four-or-more
                        // loop.
                        DayRecord record = dayRecordsTemp.get(i);
                        // As in the other path, an unmatched type number leaves its slot hidden.
                        // The next record still uses its own index, so a gap can appear between
                        // visible slots.
                        switch (record.getType()) {
                            // Type 1 again: the record's display text and colours, with a SHIFT
                            // request carrying its date.
                            case 1:
                                switch (i) {
                                    case 0:
                                        holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.shift, dayRecordsTemp.get(i).getDisplayText());
                                        TextView shift = holder.getView(R.id.shift);
                                        // Same non-null requirement as in the other path: an empty
                                        // text colour keeps the reset white, and a non-empty one
                                        // must parse.
                                        if (!dayRecordsTemp.get(i).getTextColor().isEmpty())
                                            shift.setTextColor(Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                        if (!dayRecordsTemp.get(i).getBackgroundColor().isEmpty())
                                            holder.getView(R.id.shift).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            holder.getView(R.id.shift).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.SHIFT.getNumber(), record.getDate());
                                            });
                                        break;
                                    case 1:
                                        holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.holiday, dayRecordsTemp.get(i).getDisplayText());
                                        TextView holiday = holder.getView(R.id.holiday);
                                        if (!dayRecordsTemp.get(i).getTextColor().isEmpty())
                                            holiday.setTextColor(Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                        if (!dayRecordsTemp.get(i).getBackgroundColor().isEmpty())
                                            holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            holder.getView(R.id.holiday).setOnClickListener(v -> onSecondHolidayClick(item, record, v));
                                        break;
                                    case 2:
                                        holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.leave, dayRecordsTemp.get(i).getDisplayText());
                                        TextView leave = holder.getView(R.id.leave);
                                        if (!dayRecordsTemp.get(i).getTextColor().isEmpty())
                                            leave.setTextColor(Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                        if (!dayRecordsTemp.get(i).getBackgroundColor().isEmpty())
                                            holder.getView(R.id.leave).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            holder.getView(R.id.leave).setOnClickListener(v -> onSecondLeaveClick(item, record, v));
                                        break;
                                }
                                break;

                            // Type 2 in the short path behaves as in the long one: a fixed
                            // rest-day label, a blue-grey background and a REST_DAY request with
                            // no date.
                            case 2:
                                TextView day;
                                switch (i) {
                                    case 0:
                                        holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                        day = holder.getView(R.id.shift);
                                        day.setText(mContext.getString(R.string.m18roster_rest_day));
                                        holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#92A8D1"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            day.setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.REST_DAY.getNumber(), "");
                                            });
                                        break;
                                    case 1:
                                        holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                        day = holder.getView(R.id.holiday);
                                        day.setText(mContext.getString(R.string.m18roster_rest_day));
                                        holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#92A8D1"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            day.setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.REST_DAY.getNumber(), "");
                                            });
                                        break;
                                    case 2:
                                        holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                        day = holder.getView(R.id.leave);
                                        day.setText(mContext.getString(R.string.m18roster_rest_day));
                                        holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#92A8D1"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly())
                                            day.setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.REST_DAY.getNumber(), "");
                                            });
                                        break;
                                }
                                break;
                            // Type 3 in the short path sets white text explicitly, unlike the
                            // four-or-more path, which relies on the reset. The visible result is
                            // the same.
                            case 3:
                                switch (i) {
                                    case 0:
                                        holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.shift, mContext.getString(R.string.m18roster_holiday));
                                        holder.setTextColor(R.id.shift, Color.parseColor("#FFFFFF"));
                                        holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#FD888B"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                            holder.getView(R.id.shift).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                // HOLIDAY requests carry no date, the same as in the
                                                // four-or-more path.
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.HOLIDAY.getNumber(), "");
                                            });
                                        }
                                        break;
                                    case 1:
                                        holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.holiday, mContext.getString(R.string.m18roster_holiday));
                                        holder.setTextColor(R.id.holiday, Color.parseColor("#FFFFFF"));
                                        holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#FD888B"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                            holder.getView(R.id.holiday).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.HOLIDAY.getNumber(), "");
                                            });
                                        }
                                        break;
                                    case 2:
                                        holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.leave, mContext.getString(R.string.m18roster_holiday));
                                        holder.setTextColor(R.id.leave, Color.parseColor("#FFFFFF"));
                                        holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#FD888B"));
                                        if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                            holder.getView(R.id.leave).setOnClickListener(v -> {
                                                List<ListItemBean> items = new ArrayList<>();
                                                items.add(item);
                                                listener.updateDayRecords(items, DayRecord.DayRecordType.HOLIDAY.getNumber(), "");
                                            });
                                        }
                                        break;
                                }
                                break;
                            // Type 4 in the short path repeats the permission-and-flag gate, the
                            // colour fallbacks and the LEAVE request from the four-or-more path.
                            case 4:
                                switch (i) {
                                    case 0:
                                        // The "Y" gate for the first slot. The fallbacks are a red
                                        // background and white text when the record's colours are
                                        // null or empty.
                                        if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecordsTemp.get(i).getFlag().equals("Y")) {
                                            holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.shift, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.shift, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.shift, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.shift).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        // The "N" gate for the first slot. It cannot run together
                                        // with the block above, since one flag value cannot equal
                                        // both "Y" and "N".
                                        if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecordsTemp.get(i).getFlag().equals("N")) {
                                            holder.getView(R.id.shift).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.shift, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.shift).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.shift, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.shift, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.shift).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                    case 1:
                                        // The second-slot "Y" block, identical in behaviour to the
                                        // first-slot one apart from the target view.
                                        if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecordsTemp.get(i).getFlag().equals("Y")) {
                                            holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.holiday, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.holiday, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.holiday, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.holiday).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecordsTemp.get(i).getFlag().equals("N")) {
                                            holder.getView(R.id.holiday).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.holiday, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.holiday).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.holiday, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.holiday, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.holiday).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                    case 2:
                                        // The third-slot "Y" block. This slot is reachable only
                                        // when exactly three records were kept.
                                        if (listener.getPermission(RosterPermission.class).isYesEditable() && dayRecordsTemp.get(i).getFlag().equals("Y")) {
                                            holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.leave, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.leave, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.leave, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.leave).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        // The third-slot "N" block, with the same LEAVE request
                                        // and no date.
                                        if (listener.getPermission(RosterPermission.class).isNoEditable() && dayRecordsTemp.get(i).getFlag().equals("N")) {
                                            holder.getView(R.id.leave).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.leave, dayRecordsTemp.get(i).getText() == null ? "" : dayRecordsTemp.get(i).getText());
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getBackgroundColor()))
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor(dayRecordsTemp.get(i).getBackgroundColor()));
                                            else
                                                holder.getView(R.id.leave).setBackgroundColor(Color.parseColor("#FD888B"));
                                            if (!TextUtils.isEmpty(dayRecordsTemp.get(i).getTextColor()))
                                                holder.setTextColor(R.id.leave, Color.parseColor(dayRecordsTemp.get(i).getTextColor()));
                                            else
                                                holder.setTextColor(R.id.leave, Color.parseColor("#FFFFFF"));
                                            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                                                holder.getView(R.id.leave).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        List<ListItemBean> items = new ArrayList<>();
                                                        items.add(item);
                                                        listener.updateDayRecords(items, DayRecord.DayRecordType.LEAVE.getNumber(), "");
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                }

                        }
                    }
                }
            }
            // The blank-area tap is bound for every valid-title row, including rows whose filtered
            // list is empty, and it replaces any handler left on a recycled holder.
            holder.getView(R.id.empty).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // Editable users get a request for the EMPTY type on this single row, with no
                    // date. The blank area's colour is not changed locally, so its look depends on
                    // the handler's next bind.
                    if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                        List<ListItemBean> items = new ArrayList<>();
                        items.add(item);
                        listener.updateDayRecords(items, DayRecord.DayRecordType.EMPTY.getNumber(), "");
                    } else {
                        // The cast holds because convert always calls setBackgroundColor on this
                        // view before binding the tap, and View.setBackgroundColor installs or
                        // updates a ColorDrawable. Any colour other than white counts as selected.
                        if (((ColorDrawable) holder.getView(R.id.empty).getBackground()).getColor() != Color.parseColor("#FFFFFF")) {
                            // Deselect: tells the handler first, then repaints the view directly
                            // instead of waiting for a rebind.
                            listener.setEmpty(item, DayRecord.DayRecordType.EMPTY.getNumber(), false);
                            holder.getView(R.id.empty).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            // Select: the handler is told the row is now marked, and the view
                            // turns the same yellow that isSelected produces at bind time.
                            listener.setEmpty(item, DayRecord.DayRecordType.EMPTY.getNumber(), true);
                            holder.getView(R.id.empty).setBackgroundColor(Color.parseColor("#EDEDB1"));
                        }
                    }
                }
            });
        } else {
            // An invalid-title row shows a white background and no day slots, since the reset
            // already hid all three.
            holder.getView(R.id.background).setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Detaches the blank-area tap so a recycled holder cannot keep a valid row's handler.
            holder.getView(R.id.empty).setOnClickListener(null);
            // The status value is shown as text through String.valueOf, replacing the empty msg
            // used for valid rows.
            holder.setText(R.id.msg, String.valueOf(item.getStatus()));
        }
    }

    /**
     * Shared request path for a slot tap. It wraps the row item in a new single-item list and asks
     * for the SHIFT type at the tapped record's date. The view argument is not read.
     */
    private void onFirstLeaveClick(ListItemBean item, DayRecord dayRecord, View view) {
        List<ListItemBean> items = new ArrayList<>();
        items.add(item);
        listener.updateDayRecords(items, DayRecord.DayRecordType.SHIFT.getNumber(), dayRecord.getDate());
    }

    /**
     * Makes exactly the same request as onFirstLeaveClick. It is bound to the holiday slot for
     * type 1 records in the four-or-more path.
     */
    private void onFirstHolidayClick(ListItemBean item, DayRecord dayRecord, View view) {
        List<ListItemBean> items = new ArrayList<>();
        items.add(item);
        listener.updateDayRecords(items, DayRecord.DayRecordType.SHIFT.getNumber(), dayRecord.getDate());
    }

    /**
     * Bound to the holiday slot for type 1 records when fewer than four were kept. It sends SHIFT
     * with the record's date.
     */
    private void onSecondHolidayClick(ListItemBean item, DayRecord dayRecord, View view) {
        List<ListItemBean> items = new ArrayList<>();
        items.add(item);
        listener.updateDayRecords(items, DayRecord.DayRecordType.SHIFT.getNumber(), dayRecord.getDate());
    }

    /**
     * Bound to the leave slot for a third type 1 record in the short path. It sends SHIFT with
     * that record's date through the shared handler.
     */
    private void onSecondLeaveClick(ListItemBean item, DayRecord dayRecord, View view) {
        List<ListItemBean> items = new ArrayList<>();
        items.add(item);
        listener.updateDayRecords(items, DayRecord.DayRecordType.SHIFT.getNumber(), dayRecord.getDate());
    }
}
