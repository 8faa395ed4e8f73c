package com.dalnera.layout.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.R;

import java.util.List;
import java.util.Map;

// One row a contact point: the name over the e-mail address or phone number; sections by first letter.
final class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    private final LayoutInflater inflater;
    List contacts;
    Map<String, Integer> sectionIndices;
    String[] sections = new String[0];

    ContactsAdapter(Context context, List<ContactRow> contacts) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    @Override
    public final int getCount() {
        return this.contacts.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : this.inflater.inflate(R.layout.contacts_import_row, parent, false);
        ContactRow contact = (ContactRow) this.contacts.get(position);
        ((TextView) row.findViewById(R.id.contact_name)).setText(contact.name);
        ((TextView) row.findViewById(R.id.contact_address)).setText(contact.address);
        return row;
    }

    @Override
    public final Object[] getSections() {
        return this.sections;
    }

    @Override
    public final int getPositionForSection(int section) {
        return this.sectionIndices.get(this.sections[section]);
    }

    @Override
    public final int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < this.sections.length; i++) {
            if (this.sectionIndices.get(this.sections[i]) <= position) {
                section = i;
            }
        }
        return section;
    }
}
