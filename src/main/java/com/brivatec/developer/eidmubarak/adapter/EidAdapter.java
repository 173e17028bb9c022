/*
 * Shows greeting texts in a shuffled list of selectable rows and tracks which ones the user picks
 * to send. Each position's checked flag lives in checkbox_staus, so state survives view recycling
 * and is restored on every bind. Checking a row appends its position and text to the static
 * sendTextList and reveals the shared send button with a slide-up. Unchecking removes that entry
 * and hides the button once nothing is left. Tapping a row toggles its checkbox, and a long press
 * copies its text to the clipboard.
 */
package com.brivatec.developer.eidmubarak.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatec.developer.eidmubarak.R;
import com.brivatec.developer.eidmubarak.model.CheckboxStatus;
import com.brivatec.developer.eidmubarak.model.EidTextModel;
import com.brivatec.developer.eidmubarak.model.Send_List;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so selections outlive this adapter and are shared by every instance; entries are
     * appended in the order rows are checked.
     */
    public static List<Send_List> sendTextList = new ArrayList<>();
    ClipboardManager clipboard;
    private Context context;
    private List<EidTextModel> eid_list;
    ClipData myClip;
    ImageView send_btn;
    Animation slide_down;
    Animation slide_up;
    /**
     * Indexed by adapter position, with one entry per list item built in the constructor; every
     * bind and listener reads and writes it by position.
     */
    private List<CheckboxStatus> checkbox_staus = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();

    public static class Items extends RecyclerView.ViewHolder {
        ImageView shareImage;
        TextView text;
        CheckBox send_checkbox;
        LinearLayout parent;
        LinearLayout row;

        Items(View view) {
            super(view);
            this.text = view.findViewById(R.id.eid_text);
            this.send_checkbox = view.findViewById(R.id.send_checkbox);
            this.parent = view.findViewById(R.id.parent);
            this.row = view.findViewById(R.id.row);
        }
    }

    /**
     * The shuffle reorders the caller's list in place, so positions, stored flags and sendTextList
     * ids all refer to the shuffled order.
     */
    public EidAdapter(Context context, List<EidTextModel> list, ImageView imageView) {
        Collections.shuffle(list);
        this.eid_list = list;
        this.context = context;
        for (int i = 0; i < list.size(); i++) {
            this.checkbox_staus.add(new CheckboxStatus(i, false));
        }
        this.send_btn = imageView;
        this.colorList.add("#6c1d4f");
        this.colorList.add("#ac769b");
        this.colorList.add("#2cc1ee");
        this.colorList.add("#d93955");
        this.colorList.add("#34495e");
        this.colorList.add("#16a085");
        this.colorList.add("#007ee5");
        this.colorList.add("#3949AB");
        this.slide_down = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        this.slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Items(LayoutInflater.from(this.context).inflate(R.layout.eid_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Items items = (Items) viewHolder;
        items.text.setText(this.eid_list.get(position).getText());
        // Stored on the adapter for the long-click listener, which reads it when it fires.
        this.clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Detach the listener so restoring the saved state does not trigger it
        items.send_checkbox.setOnCheckedChangeListener(null);
        // Restores the stored flag rather than trusting the recycled view's state. Checked rows
        // get black text, unchecked rows the dimmed colour.
        if (!this.checkbox_staus.get(position).getStatus()) {
            items.send_checkbox.setChecked(false);
            items.text.setTextColor(this.context.getResources().getColor(R.color.unselected_text));
        } else {
            items.send_checkbox.setChecked(true);
            items.text.setTextColor(this.context.getResources().getColor(R.color.colorBlack));
        }
        // The listener captures this bind's position, and rebinding replaces it, so a recycled
        // view always writes to the position it currently shows.
        items.send_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecked branch: clears the flag and drops this row from sendTextList. The loop
                // removes only the first entry whose id equals the position.
                if (!compoundButton.isChecked()) {
                    items.send_checkbox.setChecked(false);
                    items.text.setTextColor(EidAdapter.this.context.getResources().getColor(R.color.unselected_text));
                    EidAdapter.this.checkbox_staus.set(position, new CheckboxStatus(position, false));
                    for (int index = 0; index < EidAdapter.sendTextList.size(); index++) {
                        if (EidAdapter.sendTextList.get(index).getId() == position) {
                            EidAdapter.sendTextList.remove(index);
                            break;
                        }
                    }
                    // The button slides down and is hidden only when the last selection is
                    // removed; otherwise it stays visible.
                    if (EidAdapter.sendTextList.size() == 0) {
                        EidAdapter.this.send_btn.startAnimation(EidAdapter.this.slide_down);
                        EidAdapter.this.send_btn.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                // Checked branch: gives the tick a random tint and shows the button if it was
                // hidden. It then marks the position and appends a Send_List holding the position
                // and its text.
                items.text.setTextColor(EidAdapter.this.context.getResources().getColor(R.color.colorBlack));
                EidAdapter.this.changeCheckbocColor("", items.send_checkbox);
                if (EidAdapter.this.send_btn.getVisibility() == View.GONE) {
                    EidAdapter.this.send_btn.startAnimation(EidAdapter.this.slide_up);
                    EidAdapter.this.send_btn.setVisibility(View.VISIBLE);
                }
                EidAdapter.this.checkbox_staus.set(position, new CheckboxStatus(position, true));
                EidAdapter.sendTextList.add(new Send_List(position, EidAdapter.this.eid_list.get(position).getText()));
            }
        });
        items.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flips the checkbox; the change listener above does the state, list and
                // button updates.
                if (!EidAdapter.this.checkbox_staus.get(position).getStatus()) {
                    items.send_checkbox.setChecked(true);
                } else if (EidAdapter.this.checkbox_staus.get(position).getStatus()) {
                    items.send_checkbox.setChecked(false);
                }
            }
        });
        items.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(EidAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
                EidAdapter.this.myClip = ClipData.newPlainText("text", EidAdapter.this.eid_list.get(position).getText());
                EidAdapter.this.clipboard.setPrimaryClip(EidAdapter.this.myClip);
                // Returning false leaves the long press unconsumed, so releasing the finger can
                // also deliver the click that toggles the row.
                return false;
            }
        });
    }

    /**
     * A new Random on each call returns an index from 0 to 6 into colorList.
     */
    public int generateRandomNumber() {
        Random random = new Random();
        return random.nextInt(7);
    }

    /**
     * When the first draw is 0, a second draw is taken and kept even if it is 0 again, making
     * index 0 rarer. For example, draws of 0 then 3 tint the tick "#d93955". The checked state
     * uses that colour and every other state uses "#eeeeee".
     */
    public void changeCheckbocColor(String str, CheckBox checkBox) {
        int colorIndex = generateRandomNumber();
        if (colorIndex == 0) {
            colorIndex = generateRandomNumber();
        }
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{Color.parseColor(this.colorList.get(colorIndex)), Color.parseColor("#eeeeee")}));
    }

    @Override
    public int getItemCount() {
        return this.eid_list.size();
    }
}
