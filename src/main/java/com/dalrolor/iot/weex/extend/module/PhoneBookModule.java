/*
 * Lets the JS side pick a contact and get back its phone number and name. open starts the system
 * contact picker with request code 0. onActivityResult then queries that contact's phone rows,
 * strips "+86", spaces and dashes, and fires "phoneBookLocation" with phone and name. A pick with
 * no contact row or no number shows a toast instead of an event.
 */
package com.dalrolor.iot.weex.extend.module;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.dalrolor.iot.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class PhoneBookModule extends WXModule {

    /**
     * Hold the last lookup's values; both are reset before each lookup.
     */
    String phoneNumber = "";
    String _name = "";

    /**
     * The Weex context must be an Activity to start the picker for a result.
     */
    @JSMethod(uiThread = false)
    public void open(){
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // A cancelled pick gives null data, and the method returns without an event.
            case 0:
            {
                try {
                    ContentResolver contentResolver = mWXSDKInstance.getContext().getContentResolver();
                    if (data == null)
                        return;
                    Uri contactData = data.getData();
                    Cursor cursor = ((Activity) mWXSDKInstance.getContext()).managedQuery(contactData, null, null, null, null);
                    if (cursor == null)
                        return;
                    cursor.moveToFirst();

                    // A contact URI that matches no row shows a toast and stops.
                    if (cursor.getCount() == 0) {
                        Toast.makeText(mWXSDKInstance.getContext(), R.string.app_no_contact_pro, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The contact's _id filters the phone data rows to this contact.
                    String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                    try {

                    phoneNumber = "";
                    _name = "";
                    // When a contact has several numbers, only the last row's number and name are
                    // kept. For example, "+86 138-0000-0000" becomes "13800000000".
                    while (phone.moveToNext())
                    {
                        phoneNumber = phone.getString(phone.getColumnIndex("data1"));
                        phoneNumber = phoneNumber.replace("+86", "");
                        phoneNumber = phoneNumber.replace(" ", "");
                        phoneNumber = phoneNumber.replace("-", "");
                        phoneNumber = phoneNumber.replace("——", "");
                        _name = phone.getString(phone.getColumnIndex("display_name"));

                    }
                    } finally {
                        phone.close();
                    }

                    // A contact with no phone rows leaves the number "" and gets a toast.
                    if("".equals(phoneNumber)) {
                        Toast.makeText(mWXSDKInstance.getContext(), mWXSDKInstance.getContext().getString(R.string.app_no_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Map<String, Object> retData = new HashMap<String, Object>();
                    retData.put("phone", phoneNumber);
                    retData.put("name", _name);
                    mWXSDKInstance.fireGlobalEventCallback("phoneBookLocation", retData);
                }
                catch (Exception e)
                {
                    // Any exception is only logged, and no event fires.
                    e.printStackTrace();
                }

            }
            break;
        }
    }
}
