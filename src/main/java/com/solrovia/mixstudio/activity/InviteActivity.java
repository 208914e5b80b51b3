/*
 * Loads the device contacts into a checkbox list, with selection state kept on each ContactInfo.
 * Inviting sends the checked contacts to AddGuestTask. With the guests that come back, it builds
 * parallel lists of phones and invitation URLs, hands them to ThanksActivity as type 1, and closes
 * this screen.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ContactInfo;
import com.solrovia.mixstudio.entity.VisitorInfo;
import com.solrovia.mixstudio.network.AddGuestTask;
import com.solrovia.mixstudio.network.ImportContactsTask;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * Invites guests from the device's contacts: the chosen contacts are added as guests, then the
 * SMS screen (ThanksActivity type 1) invites them with their invitation links.
 */
public class InviteActivity extends BaseActivity {
    /**
     * This same list instance backs mAdapter, so it is refilled in place and never reassigned.
     */
    ArrayList<ContactInfo> mContacts = new ArrayList<>();
    ArrayAdapter<ContactInfo> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtToInvite);
        setTextOfView(R.id.btn_invite, WZApplication.photographerInfo.txtInviteTitleSMS);
        mAdapter = new ArrayAdapter<ContactInfo>(this, R.layout.item_invite_contact, R.id.tv_phone, mContacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final ContactInfo contact = mContacts.get(position);
                ((TextView) row.findViewById(R.id.tv_phone)).setText(contact.phone);
                CheckBox cb = (CheckBox) row.findViewById(R.id.cb_contact);
                // The old listener is removed before setChecked; otherwise a recycled row would
                // write the new contact's state onto the contact it showed before.
                cb.setOnCheckedChangeListener(null);
                cb.setText(contact.name);
                cb.setChecked(contact.selected);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        contact.selected = checked;
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.contact_list)).setAdapter(mAdapter);

        new ImportContactsTask(this, true, new ImportContactsTask.OnImportContactsListner() {
            @Override
            public void onDone(ArrayList<ContactInfo> contacts) {
                // Clearing and refilling, instead of swapping the list, keeps the adapter pointing
                // at the data it displays.
                mContacts.clear();
                mContacts.addAll(contacts);
                mAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    /** Nothing chosen does nothing. */
    public void onInvite(View view) {
        ArrayList<ContactInfo> chosen = new ArrayList<>();
        for (ContactInfo contact : mContacts) if (contact.selected) chosen.add(contact);
        if (chosen.isEmpty()) return;
        new AddGuestTask(this, chosen, true, new AddGuestTask.OnAddGuestListener() {
            @Override
            public void onAdded(ArrayList<VisitorInfo> added, String baseUrl) {
                // If the server added no guests, the screen stays open with nothing sent on.
                if (added.isEmpty()) return;
                ArrayList<String> phones = new ArrayList<>();
                ArrayList<String> urls = new ArrayList<>();
                for (VisitorInfo guest : added) {
                    phones.add(guest.phone);
                    // Each guest's invitation link is the shared base URL followed by that guest's
                    // postfix; phones[i] and urls[i] belong to the same guest.
                    urls.add(baseUrl + guest.postfix);
                }
                Intent intent = new Intent(InviteActivity.this, ThanksActivity.class);
                intent.putExtra("type", 1);
                intent.putStringArrayListExtra("phones", phones);
                intent.putStringArrayListExtra("urls", urls);
                startActivity(intent);
                // The custom slide-up animation replaces the default transition to the SMS screen;
                // finish keeps back from returning to the invite list.
                overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
                finish();
            }
        }).execute();
    }

    /**
     * Back closes the invite screen instead of opening the side menu.
     */
    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
