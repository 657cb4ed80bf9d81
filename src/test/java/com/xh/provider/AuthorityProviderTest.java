package com.xh.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthorityProviderTest {

    @Test
    public void answersQueryInsertUpdateAndDeleteOnTheSettings() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.xh.smartclasstch.AuthorityProvider/cache");
        String[] key = {"lastSubject"};

        ContentValues values = new ContentValues();
        values.put("_key", "lastSubject");
        values.put("_value", "{\"code\":2}");
        resolver.insert(uri, values);
        assertEquals("{\"code\":2}", valueOf(resolver.query(uri, null, "lastSubject", key, null)));

        values.put("_value", "{\"code\":3}");
        assertEquals(1, resolver.update(uri, values, null, null));
        assertEquals("{\"code\":3}", valueOf(resolver.query(uri, null, "lastSubject", key, null)));

        resolver.delete(uri, null, key);
        assertEquals(null, valueOf(resolver.query(uri, null, "lastSubject", key, null)));
    }

    /** The value of the one row, or null when the cursor is empty. */
    private static String valueOf(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_value")) : null;
        } finally {
            cursor.close();
        }
    }
}
