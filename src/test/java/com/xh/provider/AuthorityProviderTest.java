/*
 * Exercises AuthorityProvider through the application's ContentResolver on its cache URI, whose
 * rows carry a _key and a text _value column. The first test takes one key through insert, query,
 * update and delete. The second starts the SchoolServer and the home screen via Screens, waits
 * until the app has stored its own settings, and checks that values kept as int or boolean come
 * back as text. valueOf reads the single row and closes every cursor it is given.
 */
package com.xh.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.xh.testsupport.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AuthorityProviderTest {

    @Test
    public void answersQueryInsertUpdateAndDeleteOnTheSettings() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.xh.smartclasstch.AuthorityProvider/cache");
        // The second test passes a null selection and still gets its rows, so the key travels in
        // selectionArgs; this one-element array serves both query and delete.
        String[] key = {"lastSubject"};

        ContentValues values = new ContentValues();
        values.put("_key", "lastSubject");
        values.put("_value", "{\"code\":2}");
        resolver.insert(uri, values);
        assertEquals("{\"code\":2}", valueOf(resolver.query(uri, null, "lastSubject", key, null)));

        values.put("_value", "{\"code\":3}");
        // update reports the rows it changed. Only the lastSubject row exists, so 1 is expected
        // even with a null selection and null arguments.
        assertEquals(1, resolver.update(uri, values, null, null));
        assertEquals("{\"code\":3}", valueOf(resolver.query(uri, null, "lastSubject", key, null)));

        resolver.delete(uri, null, key);
        // After the delete the cursor is empty, so valueOf returns null instead of reading a
        // column.
        assertEquals(null, valueOf(resolver.query(uri, null, "lastSubject", key, null)));
    }

    @Test
    public void answersTheAppsOwnSettingsThatAreNoTextAsText() throws Exception {
        SchoolServer server = Screens.startServer();
        List<ActivityController<?>> controllers = new ArrayList<>();
        try {
            // the start keeps teacher_userId (an int), the home screen the authority 23 (a boolean)
            Screens.home(controllers, 4);
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            Uri uri = Uri.parse("content://com.xh.smartclasstch.AuthorityProvider/cache");
            // The authority is stored some time after the home screen loads, so this polls instead
            // of asserting at once; the boolean true comes back as the string "true".
            Screens.await(() -> "true".equals(valueOf(resolver.query(uri, null, null, new String[]{"AppPermission_23"}, null))));
            // teacher_userId is kept as an int, and the provider hands it back as the text "1".
            assertEquals("1", valueOf(resolver.query(uri, null, null, new String[]{"teacher_userId"}, null)));
        } finally {
            // The controller at index 0 was added by Screens.home; it is torn down before the
            // server stops.
            controllers.get(0).pause().stop().destroy();
            Screens.stopServer(server);
        }
    }

    /** The value of the one row, or null when the cursor is empty. */
    private static String valueOf(Cursor cursor) {
        try {
            // getColumnIndexOrThrow fails at once if the cursor has no _value column, rather than
            // reading index -1.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_value")) : null;
        } finally {
            cursor.close();
        }
    }
}
