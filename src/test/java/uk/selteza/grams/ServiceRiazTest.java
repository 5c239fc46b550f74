/*
 * Checks ServiceRiaz's phone, SMS, camera, contact and device-info calls by looking at what
 * reaches Android and the game. It reads the intents that the activity's shadow records as
 * started, the shadow SMS manager's last message, and the maps and async events kept in
 * RunnerJNILib's static lists. Each test builds and sets up a fresh RunnerActivity before making
 * the service. The contact test feeds results back through the activity, whose onActivityResult
 * hands them to every RunnerSocial registered in this run.
 */
package uk.selteza.grams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.yoyogames.runner.RunnerJNILib;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceRiazTest {
    private Activity activity;
    private ShadowActivity shadowActivity;
    private ServiceRiaz service;

    @Before
    public void startRunner() {
        activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        // Made after setup, because onCreate empties RunnerActivity.Socials, the list that
        // RunnerSocial constructors join and that activity results are handed to.
        service = new ServiceRiaz();
    }

    /**
     * Registers an activity of a made-up phone app whose filter takes the given action with the
     * DEFAULT category and the tel scheme, so an intent such as ACTION_DIAL with tel:5550100
     * resolves to it. startActivity adds CATEGORY_DEFAULT when resolving, so a filter without it
     * would match nothing.
     */
    private void installPhoneApp(String action) throws Exception {
        ComponentName app = new ComponentName("com.example.phone", "com.example.phone." + action);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        packageManager.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void phoneCallOpensTheDialerOnlyWhenOneIsInstalled() throws Exception {
        // No app handles ACTION_DIAL yet, so the expected outcome is that no activity is started
        // at all.
        service.Phone_Call("5550100");
        assertNull(shadowActivity.getNextStartedActivity());

        installPhoneApp(Intent.ACTION_DIAL);
        service.Phone_Call("5550100");
        // The number arrives as the intent's data, so "5550100" becomes the URI tel:5550100.
        Intent dial = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550100"), dial.getData());
    }

    @Test
    public void phoneCallDirectPlacesTheCall() throws Exception {
        installPhoneApp(Intent.ACTION_CALL);
        service.Phone_Call_Direct("5550101");
        Intent call = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550101"), call.getData());
    }

    @Test
    public void phoneMessageSendGivesNumberAndTextToTheSmsManager() {
        service.PhoneMessage_Send("5550102", "see you at eight");
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550102", sent.getDestinationAddress());
        assertEquals("see you at eight", sent.getText());
    }

    @Test
    public void cameraStartAsksForAPhotoNamedAfterTheGivenName() {
        service.CameraClass_Start("snap");
        Intent capture = shadowActivity.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo path is the external storage directory plus the given name and ".jpg", so
        // "snap" gives .../snap.jpg as EXTRA_OUTPUT.
        Uri expected = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "snap.jpg"));
        assertEquals(expected, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void pickedContactNumberReachesTheGameAsEvent70() {
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // The cursor answers only the Phone.NUMBER column, at index 0 with "5550103"; every other
        // column is -1, and close does nothing.
        shadowOf(activity.getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) {
                return ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? 0 : -1;
            }
            @Override public String getString(int column) { return column == 0 ? "5550103" : null; }
            @Override public void close() { }
        });
        // asyncEvents is a static list that earlier tests may have added to, so the counts below
        // are taken relative to its size now.
        int eventsBefore = RunnerJNILib.asyncEvents.size();

        service.Phone_SearchNum();
        ShadowActivity.IntentForResult pick = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());

        shadowActivity.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(eventsBefore, RunnerJNILib.asyncEvents.size());

        // receiveResult calls the activity's onActivityResult, which passes the result to each
        // registered RunnerSocial; the data URI matches the cursor set above.
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(eventsBefore + 1, RunnerJNILib.asyncEvents.size());
        // Each entry is {map index, event id}, so event[0] finds the map in dsMaps and event[1] is
        // the id.
        int[] event = RunnerJNILib.asyncEvents.get(eventsBefore);
        assertEquals(70, event[1]);
        Map<String, String> map = RunnerJNILib.dsMaps.get(event[0]);
        assertEquals("phone", map.get("type"));
        assertEquals("5550103", map.get("number"));
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setModel("Pixel 9");
        assertEquals("Pixel 9", service.getdevicemodel());

        // getdeviceman capitalises the first letter: "samsung" becomes "Samsung", "Google" stays
        // the same, and an empty name stays empty.
        ShadowBuild.setManufacturer("samsung");
        assertEquals("Samsung", service.getdeviceman());
        ShadowBuild.setManufacturer("Google");
        assertEquals("Google", service.getdeviceman());
        ShadowBuild.setManufacturer("");
        assertEquals("", service.getdeviceman());

        // The device name is read from the secure setting bluetooth_name.
        Settings.Secure.putString(activity.getContentResolver(), "bluetooth_name", "Kitchen phone");
        assertEquals("Kitchen phone", service.getdevicename());

        assertEquals(Environment.getExternalStorageDirectory().toString(), service.getExternalPath());
    }
}
