/*
 * Lets a screen pick a phone contact. jumpContacts opens the system picker for phone rows with
 * request code 0x104. The caller then passes the returned Intent to getContactsData, which reads
 * the picked row's display name and number.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class DxUtils {

    public static void jumpContacts(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 0x104);
    }

    /** {name, phone} of the contact row picked. */
    public static String[] getContactsData(Intent data, Activity activity) {
        String[] contact = new String[2];
        try (Cursor cursor = activity.getContentResolver().query(data.getData(), new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            // If the query returns no cursor or no row, both entries stay null and no exception is
            // thrown.
            if (cursor != null && cursor.moveToFirst()) {
                contact[0] = cursor.getString(0);
                contact[1] = cursor.getString(1);
            }
        }
        return contact;
    }
}
