/*
 * Lists Child items for the signature screen, one row per entry in chList, each showing coil type,
 * ordered quantity, net weight and gross weight from that Child's getters. Row views are recycled
 * through a Holder kept in each view's tag.
 */
package com.rennolin.yusen_milestone.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolin.yusen_milestone.JobList.Child;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.Signature.CaptureSignature;

import java.util.ArrayList;

public class SignatureAdapter extends BaseAdapter {

    LayoutInflater inflater;
    CaptureSignature captureSignature;
    ArrayList<Child> chList;

    /**
     * The list is stored by reference rather than copied; the inflater uses the activity's
     * application context.
     */
    public SignatureAdapter(CaptureSignature captureSignature, ArrayList<Child> chList) {
        this.captureSignature = captureSignature;
        this.chList = chList;
        inflater = LayoutInflater.from(captureSignature.getApplicationContext());
    }

    @Override
    public int getCount() {
        // The row count follows chList's size each time the list view asks.
        return chList.size();
    }


    @Override
    public Object getItem(int i) {
        // Returns the position, not the Child at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        Holder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.signature_adapter, null);
            holder = new Holder();
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        holder.coils_type = (TextView) v.findViewById(R.id.coils_type);
        holder.order_qty = (TextView) v.findViewById(R.id.order_qty);
        holder.net_weight = (TextView) v.findViewById(R.id.net_weight);
        holder.gross_weight = (TextView) v.findViewById(R.id.gross_weight);


        // position indexes chList directly, with no header offset.
        holder.coils_type.setText(chList.get(position).getCoils_type());
        holder.order_qty.setText(chList.get(position).getOrder_qty());
        holder.net_weight.setText(chList.get(position).getNet_weight());
        holder.gross_weight.setText(chList.get(position).getGross_weight());


        return v;
    }

    public class Holder {

        TextView coils_type, order_qty, net_weight, gross_weight, lot_no, line_no;

    }
}
